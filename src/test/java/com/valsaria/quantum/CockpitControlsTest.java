/*
 * Exercises MainActivity's cockpit controls under Robolectric: back navigation between the trading
 * WebView and the portal, the partner link, the DEMO/LIVE switch, the stake button, the settings
 * dialog and the arm/stop button. Each test launches the activity through ScreenKit and reads the
 * same SharedPreferences the store writes. After clicks that post work or open dialogs, it calls
 * ScreenKit.idle before asserting. The last test installs stub servers so that arming can make its
 * network check.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

/** Jobs 6 (back navigation), 7 (partner link), 8 (account mode), 9 (stake), 10 (settings), 11 (arm / stop). */
@RunWith(RobolectricTestRunner.class)
public class CockpitControlsTest {
    MainActivity a;
    SharedPreferences prefs;

    @Before
    public void launch() {
        a = ScreenKit.launch();
        prefs = ScreenKit.prefs(a);
    }

    /**
     * A full back press, down then up, then idles so any posted work runs before the asserts.
     */
    void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ScreenKit.idle();
    }

    @Test
    public void backWalksTradingHistoryThenPortalThenPortalHistoryThenCloses() {
        // The trading view gets two history entries, so it can go back once; the portal gets the
        // same two under its own host.
        a.showQuotex("https://qxbroker.com/en/demo-trade");
        for (String entry : new String[] {"https://qxbroker.com/en/demo-trade", "https://qxbroker.com/en/trade"}) {
            shadowOf(a.quotexWeb).pushEntryToHistory(entry);
            shadowOf(a.valsaRiaWeb).pushEntryToHistory(entry.replace("qxbroker.com/en", "portal.example"));
        }
        // The first back goes back in the trading view's history and keeps the cockpit shown.
        back();
        assertEquals(1, shadowOf(a.quotexWeb).getGoBackInvocations());
        assertEquals(View.VISIBLE, a.cockpitWrap.getVisibility());
        // With no more trading history, back hides the cockpit and shows the portal.
        back();
        assertEquals(View.GONE, a.cockpitWrap.getVisibility());
        assertEquals(View.VISIBLE, a.valsaRiaWeb.getVisibility());
        // Next, back walks the portal's history, and only when that is used up does the activity
        // finish.
        back();
        assertEquals(1, shadowOf(a.valsaRiaWeb).getGoBackInvocations());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backHomeShowsThePortalAndAsksItToRefresh() {
        a.showQuotex("https://qxbroker.com/en/demo-trade");
        // Going home hides the cockpit and asks the portal to refresh. The typeof guard means the
        // script does nothing on a page that lacks refreshAccountAndOverview.
        a.btnBackHome.performClick();
        assertEquals(View.GONE, a.cockpitWrap.getVisibility());
        assertEquals(View.VISIBLE, a.valsaRiaWeb.getVisibility());
        assertEquals("if(typeof refreshAccountAndOverview==='function')refreshAccountAndOverview();", ScreenKit.js(a.valsaRiaWeb));
    }

    @Test
    public void partnerButtonLoadsTheAffiliateUrlWithABanner() {
        // The partner button loads whatever URL is stored under fast_aff_url.
        prefs.edit().putString("fast_aff_url", "https://broker-qx.pro/sign-up/fast/?lid=77").apply();
        a.btnOpenPartner.performClick();
        assertEquals("https://broker-qx.pro/sign-up/fast/?lid=77", shadowOf(a.quotexWeb).getLastLoadedUrl());
        // It also shows the cockpit banner with a given prefix.
        assertEquals(View.VISIBLE, a.txtCockpitBanner.getVisibility());
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\u26a1 "));
    }

    @Test
    public void demoToLiveAsksFirstAndLiveToDemoSwitchesAtOnce() {
        prefs.edit().putFloat("session_start_bal", 50f).apply();
        // DEMO to LIVE opens a confirmation dialog, and the mode stays DEMO until its positive
        // button is pressed.
        a.btnModeLock.performClick();
        ScreenKit.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("DEMO", a.store.getAccountMode());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenKit.idle();
        assertEquals("LIVE", a.store.getAccountMode());
        // A mode switch resets session_start_bal to -1, so the next balance read starts a new
        // session. It also starts a balance read in the trading view.
        assertEquals(-1f, prefs.getFloat("session_start_bal", 0f), 0);
        assertEquals("\ud83d\udd34 LIVE", ScreenKit.text(a.btnModeLock));
        assertTrue(ScreenKit.js(a.quotexWeb).contains(ScreenKit.BAL));
        // Kept to show that the switch back starts a new balance read with its own callback.
        ValueCallback<String> liveRead = shadowOf(a.quotexWeb).getLastEvaluatedJavascriptCallback();

        prefs.edit().putFloat("session_start_bal", 50f).apply();
        a.btnModeLock.performClick();
        ScreenKit.idle();
        // LIVE to DEMO shows no new dialog: the latest dialog is still the first one, and the
        // switch takes effect at once.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertEquals("DEMO", a.store.getAccountMode());
        assertEquals(-1f, prefs.getFloat("session_start_bal", 0f), 0);
        assertEquals("\ud83d\udfe1 DEMO", ScreenKit.text(a.btnModeLock));
        assertNotSame(liveRead, shadowOf(a.quotexWeb).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void stakeButtonCyclesThePresetsAndWraps() {
        StringBuilder seen = new StringBuilder();
        // The presets run $1, $2, $5, $10, $20, starting from the default $1, so the fifth click
        // wraps back to $1.
        for (int i = 0; i < 5; i++) {
            a.btnStakeCycle.performClick();
            seen.append(ScreenKit.text(a.btnStakeCycle)).append(' ');
        }
        assertEquals("$2 $5 $10 $20 $1 ", seen.toString());
        assertEquals(1.0, a.store.getStakeUsd(), 0);
    }

    @Test
    public void anUnknownStakeGoesToTheFirstPreset() {
        // A stake that is not a preset goes to the first preset on the next click.
        a.store.setStakeUsd(7.5);
        a.btnStakeCycle.performClick();
        assertEquals(1.0, a.store.getStakeUsd(), 0);
        assertEquals("$1", ScreenKit.text(a.btnStakeCycle));
    }

    AlertDialog openSettings() {
        a.btnSettings.performClick();
        ScreenKit.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The profile button is the first child of the layout that holds the dialog's EditTexts.
     */
    static Button profileButton(List<EditText> fields) {
        return (Button) ((ViewGroup) fields.get(0).getParent()).getChildAt(0);
    }

    /**
     * Fills the fields in the order they were found; any extra fields are left as they are.
     */
    static void fill(List<EditText> fields, String... values) {
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }

    @Test
    public void settingsAreSavedClampedAndTheBannerShowsWhatWasKept() {
        AlertDialog d = openSettings();
        List<EditText> fields = ScreenKit.find(d.getWindow().getDecorView(), EditText.class);
        List<CheckBox> boxes = ScreenKit.find(d.getWindow().getDecorView(), CheckBox.class);
        // One click takes the profile from the default BALANCED to TURBO.
        profileButton(fields).performClick();
        // In field order: stake, compound percent, daily loss, take-profit, trades per day.
        fill(fields, "700", "25", "1", "abc", "7.5");
        // Clearing the second checkbox turns voice off.
        boxes.get(1).setChecked(false);
        // The voice generation counter grows by one when the voice setting changes.
        AtomicLong generation = (AtomicLong) a.voice.generationCounter;
        long g = generation.get();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenKit.idle();
        assertEquals("TURBO", a.store.getSpeedProfile());
        // 700 is clamped to the 500 maximum, 25 to the compound maximum of 10 and 1 to the loss
        // minimum of 2.
        assertEquals(500.0, a.store.getStakeUsd(), 0);
        assertEquals(10f, prefs.getFloat("auto_compound_pct", -1f), 0);
        assertEquals(2.0, a.store.getMaxDailyLoss(), 0);
        // "abc" and "7.5" are not read, so the stored take-profit 25 and the limit of 40 trades
        // stay.
        assertEquals(25.0, a.store.getTakeProfit(), 0);
        assertEquals(40, a.store.getMaxTradesPerDay());
        assertFalse(prefs.getBoolean("voice_enabled", true));
        // With voice unchanged the counter stays the same, as the next test shows.
        assertEquals(g + 1, generation.get());
        assertEquals("$500", ScreenKit.text(a.btnStakeCycle));
        String banner = ScreenKit.text(a.txtCockpitBanner);
        assertTrue(banner, banner.startsWith("\u2705 "));
        // The banner gives the values actually kept after clamping, not the ones typed in.
        assertTrue(banner, banner.endsWith(": TURBO \u2022 $500 \u2022 Max 40t \u2022 SL -$2 / TP +$25"));
    }

    @Test
    public void profileButtonCyclesAndTheOtherClampEndsHold() {
        AlertDialog d = openSettings();
        List<EditText> fields = ScreenKit.find(d.getWindow().getDecorView(), EditText.class);
        Button profile = profileButton(fields);
        // The profile button cycles BALANCED, TURBO, SAFE, and then back to BALANCED.
        profile.performClick();
        profile.performClick();
        assertTrue(ScreenKit.text(profile).contains("SAFE"));
        profile.performClick();
        assertTrue(ScreenKit.text(profile).contains("BALANCED"));
        profile.performClick();
        // Five clicks from BALANCED end on SAFE.
        profile.performClick();
        // Values below or above each range: the stake goes to 1 and the compound percent to 0,
        // while the loss, take-profit and trades limits go to 5000, 10000 and 250.
        fill(fields, "0", "-3", "9000", "20000", "300");
        long g = ((AtomicLong) a.voice.generationCounter).get();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenKit.idle();
        assertEquals("SAFE", a.store.getSpeedProfile());
        assertEquals(1.0, a.store.getStakeUsd(), 0);
        assertEquals(0f, prefs.getFloat("auto_compound_pct", -1f), 0);
        assertEquals(5000.0, a.store.getMaxDailyLoss(), 0);
        assertEquals(10000.0, a.store.getTakeProfit(), 0);
        assertEquals(250, a.store.getMaxTradesPerDay());
        // The voice box was not touched, so the counter does not change.
        assertEquals(g, ((AtomicLong) a.voice.generationCounter).get());

        // A stored SAFE opens the dialog on SAFE again, so saving untouched keeps it.
        assertTrue(ScreenKit.text(profileButton(ScreenKit.find(openSettings().getWindow().getDecorView(), EditText.class))).contains("SAFE"));
    }

    @Test
    public void stopWhenArmedTellsTheServiceAndDisarms() {
        a.store.setArmed(true);
        // Updates the button from the armed store, so the click acts as stop.
        a.refreshControls();
        // Stop sends ACTION_STOP to QuantumAutoTradeService, disarms, sets the button back to ARM
        // and shows a banner.
        a.btnArmStop.performClick();
        Intent stop = ScreenKit.nextService();
        assertEquals("com.valsaria.quantum.ACTION_STOP", stop.getAction());
        assertEquals(QuantumAutoTradeService.class.getName(), stop.getComponent().getClassName());
        assertFalse(a.store.isArmed());
        assertEquals("\u25b6 ARM", ScreenKit.text(a.btnArmStop));
        assertEquals(View.VISIBLE, a.txtCockpitBanner.getVisibility());
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\u23f9 "));
    }

    @Test
    public void armWithoutTokenOrLicenceSendsTheUserToThePortal() {
        a.showQuotex("https://qxbroker.com/en/demo-trade");
        // Without an API token, arming shows a toast, switches to the portal and neither arms nor
        // starts the service.
        a.btnArmStop.performClick();
        assertEquals("\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0995\u09cb\u09af\u09bc\u09be\u09a8\u09cd\u099f\u09be\u09ae \u098f\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7 \u09b2\u0997\u0987\u09a8 \u0995\u09b0\u09c1\u09a8\u0964",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.cockpitWrap.getVisibility());
        assertEquals(View.VISIBLE, a.valsaRiaWeb.getVisibility());
        assertFalse(a.store.isArmed());
        assertNull(ScreenKit.nextService());
    }

    @Test
    public void armWithTokenRunsTheRefusedCheckAndShowsTheLock() throws Exception {
        Servers.install();
        // With a token, arming shows a first banner at once. It then makes an autopilot_auth
        // request.
        prefs.edit().putString("api_token", "tok-arm").apply();
        long before = Servers.requests().size();
        a.btnArmStop.performClick();
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\ud83d\udee1\ufe0f "));
        // The stub server refuses, so the banner changes to the lock after the answer arrives off
        // the UI thread; waitFor polls until it does.
        ScreenKit.waitFor(() -> ScreenKit.text(a.txtCockpitBanner).startsWith("\ud83d\udd12"));
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\ud83d\udd12 "));
        assertTrue(Servers.requests().stream().skip(before).anyMatch(r -> r.contains("action=autopilot_auth")));
        // Exactly one toast, ending in "!", and the app stays unarmed with no service started.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("!"));
        assertFalse(a.store.isArmed());
        assertNull(ScreenKit.nextService());
    }
}
