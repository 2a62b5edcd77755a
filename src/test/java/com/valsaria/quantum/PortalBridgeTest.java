/*
 * Tests the NativeBridge that the portal WebView exposes as ValsaRiaNative, the update dialog, and
 * the portal WebViewClient's link routing. The setup launches a fresh activity and takes the
 * bridge and the SharedPreferences behind the activity's store. It also clears started activities
 * so intent checks see only what each test causes. Bridge writes land in prefs at once: the clamp
 * test reads them back without idling. View redraws need the main looper idled first.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.quantum.ui.BackgroundTask;
import app.quantum.ui.NativeBridge;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Device;

/** Jobs 3 (update offer), 4 (portal settings) and 5 (open the trading cockpit). */
@RunWith(RobolectricTestRunner.class)
public class PortalBridgeTest {
    MainActivity a;
    NativeBridge bridge;
    SharedPreferences prefs;

    @Before
    public void launch() {
        a = ScreenKit.launch();
        bridge = ScreenKit.bridge(a);
        prefs = ScreenKit.prefs(a);
        // Without this, intents started during launch would be returned by getNextStartedActivity,
        // and the final assertNull in the link test would fail.
        shadowOf(a).clearNextStartedActivities();
    }

    // The version comparison sits inside AutoPilotSyncJob after a granted licence answer, which the
    // stand-ins never give; the offer is posted here the way that job posts it.
    @Test
    public void updateOfferNamesTheVersionAndItsButtonOpensTheLink() {
        a.runOnUiThread(new BackgroundTask(a, "1.3.0", "https://service.example/downloads/new.apk", 0));
        ScreenKit.idle();
        // Both the title (appcompat's alertTitle id) and the message must carry the version in
        // brackets; the positive button then starts a VIEW intent for the download link.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ScreenKit.text((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).endsWith("(v1.3.0)"));
        assertTrue(ScreenKit.text((TextView) d.findViewById(android.R.id.message)).contains("(v1.3.0)"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenKit.idle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://service.example/downloads/new.apk", view.getDataString());
    }

    @Test
    public void portalSettingsAreStoredClampedAndRedrawn() throws Exception {
        // Out-of-range values are clamped on store: autoCompoundPct 50 becomes 10, sl 1 becomes 2,
        // tp 20000 becomes 10000 and maxTrades 1 becomes 5. "turbo" is upper-cased, while stake 5
        // and autoPair false are kept as sent.
        bridge.syncAutoPilotPrefs("{\"mode\":\"LIVE\",\"speedProfile\":\"turbo\",\"stake\":5,\"autoCompoundPct\":50,"
                + "\"sl\":1,\"tp\":20000,\"maxTrades\":1,\"autoPair\":false}");
        ScreenKit.idle();
        assertEquals("\ud83d\udd34 LIVE", ScreenKit.text(a.btnModeLock));
        assertEquals("$5", ScreenKit.text(a.btnStakeCycle));
        JSONObject got = new JSONObject(bridge.getAutoPilotPrefs());
        assertEquals("LIVE", got.getString("mode"));
        assertEquals("TURBO", got.getString("speedProfile"));
        assertEquals(5.0, got.getDouble("stake"), 0);
        assertEquals(10.0, got.getDouble("autoCompoundPct"), 0);
        assertEquals(2.0, got.getDouble("sl"), 0);
        assertEquals(10000.0, got.getDouble("tp"), 0);
        assertEquals(5, got.getInt("maxTrades"));
        assertFalse(got.getBoolean("autoPair"));
        assertTrue(bridge.isNativeApk());
        assertEquals("1.2.2", bridge.getAppVersion());
    }

    @Test
    public void portalSettingsClampAtTheOtherEndsAndBadJsonChangesNothing() throws Exception {
        // The opposite limits: autoCompoundPct -1 becomes 0, sl 9000 becomes 5000, tp 1 becomes 2
        // and maxTrades 999 becomes 250. Together with the test above, this gives the ranges 0–10,
        // 2–5000, 2–10000 and 5–250.
        bridge.syncAutoPilotPrefs("{\"autoCompoundPct\":-1,\"sl\":9000,\"tp\":1,\"maxTrades\":999}");
        JSONObject got = new JSONObject(bridge.getAutoPilotPrefs());
        assertEquals(0.0, got.getDouble("autoCompoundPct"), 0);
        assertEquals(5000.0, got.getDouble("sl"), 0);
        assertEquals(2.0, got.getDouble("tp"), 0);
        assertEquals(250, got.getInt("maxTrades"));
        String before = bridge.getAutoPilotPrefs();
        // This JSON is truncated. The stored prefs string must come back identical and the mode
        // label must stay on DEMO, so a failed parse applies nothing, not even the fields before
        // the break.
        bridge.syncAutoPilotPrefs("{\"mode\":\"LIVE\",");
        ScreenKit.idle();
        assertEquals(before, bridge.getAutoPilotPrefs());
        assertEquals("\ud83d\udfe1 DEMO", ScreenKit.text(a.btnModeLock));
    }

    @Test
    public void voiceSwitchIsStoredAndTurningItOffStopsTheVoice() {
        // Turning the voice off advances this counter by exactly one; turning it back on leaves it
        // alone. The two getBoolean defaults are the opposite of the expected value, so each
        // assertion proves a real write.
        AtomicLong generation = (AtomicLong) a.voice.generationCounter;
        long g = generation.get();
        bridge.setVoiceEnabled(false);
        assertFalse(prefs.getBoolean("voice_enabled", true));
        assertEquals(g + 1, generation.get());
        bridge.setVoiceEnabled(true);
        assertTrue(prefs.getBoolean("voice_enabled", false));
        assertEquals(g + 1, generation.get());
    }

    @Test
    public void cockpitOpensAtTheUrlOrAtTheStoredAffiliateUrlWhenBlank() {
        bridge.openQuotexCockpit("https://qxbroker.com/en/demo-trade");
        ScreenKit.idle();
        assertEquals(View.VISIBLE, a.cockpitWrap.getVisibility());
        assertEquals(View.GONE, a.valsaRiaWeb.getVisibility());
        assertEquals("https://qxbroker.com/en/demo-trade", shadowOf(a.quotexWeb).getLastLoadedUrl());
        // A whitespace-only argument counts as blank, so the cockpit loads this stored
        // fast_aff_url instead.
        prefs.edit().putString("fast_aff_url", "https://broker-qx.pro/sign-up/fast/?lid=77").apply();
        bridge.openQuotexCockpit("  ");
        ScreenKit.idle();
        assertEquals("https://broker-qx.pro/sign-up/fast/?lid=77", shadowOf(a.quotexWeb).getLastLoadedUrl());
    }

    @Test
    public void portalLinksToTheBrokerOpenTheCockpitAndContactLinksLeaveTheApp() {
        WebViewClient client = shadowOf(a.valsaRiaWeb).getWebViewClient();
        // Returning true keeps the broker sign-in link out of the portal; it opens in the cockpit
        // WebView, which is shown.
        assertTrue(client.shouldOverrideUrlLoading(a.valsaRiaWeb, Device.request("https://market-qx.pro/en/sign-in")));
        assertEquals(View.VISIBLE, a.cockpitWrap.getVisibility());
        assertEquals("https://market-qx.pro/en/sign-in", shadowOf(a.quotexWeb).getLastLoadedUrl());
        // Each contact link (chat, mailto, tel) is overridden and handed out as a VIEW intent
        // carrying the exact URL; each pass consumes one started activity.
        for (String url : new String[] {"https://wa.me/8801700000000", "mailto:help@portal.example", "tel:+8801700000000"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(a.valsaRiaWeb, Device.request(url)));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // A link on the portal's own host returns false, so the portal WebView loads it itself and
        // no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(a.valsaRiaWeb, Device.request("https://portal.example/plans")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
