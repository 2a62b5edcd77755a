package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.quantum.ui.NativeBridge;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class PortalSyncTest {
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenIsStoredAndTheRefusedEntitlementCheckUnlocksNothing() throws Exception {
        Servers.install();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeBridge bridge = (NativeBridge) shadowOf(a.valsaRiaWeb).getJavascriptInterface("ValsaRiaNative");
        bridge.syncToken("  ");
        assertEquals("", a.store.getApiToken());
        int before = Servers.requests().size();
        bridge.syncToken("tok-123");
        assertEquals("tok-123", a.store.getApiToken());
        waitFor(() -> Servers.requests().stream().skip(before).anyMatch(r -> r.contains("action=autopilot_auth")));
        assertTrue(Servers.requests().stream().skip(before).anyMatch(r -> r.contains("action=me")));
        assertTrue(Servers.requests().stream().skip(before).anyMatch(r -> r.contains("action=autopilot_auth")));
        assertFalse(((SharedPreferences) a.store.delegate).getBoolean("entitled", false));
        assertEquals("", a.store.getLicenseKey());
    }
}
