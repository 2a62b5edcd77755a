/*
 * Launches the activity through a full Robolectric setup with empty storage and checks the state
 * it starts in: the URL loaded in the portal WebView, the NativeBridge registered as
 * ValsaRiaNative, the hidden cockpit, the control labels drawn from the store's defaults, and the
 * notification permission request.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.quantum.ui.NativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchLoadsPortalWithBridgeAndDrawsControlsFromStore() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://portal.example/?apk=1", shadowOf(a.valsaRiaWeb).getLastLoadedUrl());
        // The cast fails the test if the registered object has another type, not only if it is
        // missing.
        assertNotNull((NativeBridge) shadowOf(a.valsaRiaWeb).getJavascriptInterface("ValsaRiaNative"));
        assertEquals(View.GONE, a.cockpitWrap.getVisibility());
        assertEquals("\ud83d\udfe1 DEMO", a.btnModeLock.getText().toString());
        assertEquals("$1", a.btnStakeCycle.getText().toString());
        assertEquals("\u25b6 ARM", a.btnArmStop.getText().toString());
        assertEquals("PnL: +$0.00 \u2022 1m", a.txtSessionPnl.getText().toString());
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }
}
