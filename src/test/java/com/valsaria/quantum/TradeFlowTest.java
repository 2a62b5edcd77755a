/*
 * Drives a trade from the static QuantumBridge callbacks through scripts evaluated in the trading
 * WebView. Each step's script carries one of ScreenKit's markers. The test checks the marker in
 * the last script and replies through ScreenKit.answer, which calls that script's callback with a
 * JSON-quoted string and idles. The order is: balance read, pair check, an optional pair switch,
 * then the trade. idleMs advances main-looper time to fire delayed steps. The midday rule stops
 * the daily trade count from resetting mid-test.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import bridge.QuantumBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 (trade in the trading page) and 15 (service to screen), entered where the service calls in. */
@RunWith(RobolectricTestRunner.class)
public class TradeFlowTest {
    @Rule
    public final TestRule midday = ScreenKit.midday();
    MainActivity a;
    WebView page;
    SharedPreferences prefs;

    @Before
    public void launchArmed() {
        a = ScreenKit.launch();
        page = a.quotexWeb;
        prefs = ScreenKit.prefs(a);
        prefs.edit().putBoolean("voice_enabled", false).apply();
        // The store starts armed; serviceEventsReachTheScreen disarms it first so it can watch
        // onArmedChanged arm it again.
        a.store.setArmed(true);
    }

    /**
     * Sends a signal and answers the balance read, leaving the flow waiting on the pair-check
     * reply, or on the trade reply when pair switching is off.
     */
    void signal() {
        QuantumBridge.onExecuteTrade.invoke("EUR/USD", "CALL", 5.0, "DEMO", 87.0);
        ScreenKit.idle();
        assertTrue(ScreenKit.js(page).contains(ScreenKit.BAL));
        ScreenKit.answer(page, "BAL:100.00");
    }

    @Test
    public void aSignalIsTradedInTheTradingPage() {
        QuantumBridge.onExecuteTrade.invoke("EUR/USD", "CALL", 5.0, "DEMO", 87.0);
        ScreenKit.idle();
        assertEquals(View.VISIBLE, a.cockpitWrap.getVisibility());
        assertTrue(ScreenKit.js(page).contains(ScreenKit.BAL));
        ScreenKit.answer(page, "BAL:100.00");
        assertTrue(ScreenKit.js(page).contains(ScreenKit.CHECK));
        ScreenKit.answer(page, "MATCHED:EUR/USD");
        String trade = ScreenKit.js(page);
        assertTrue(trade.contains(ScreenKit.TRADE));
        // The trade script is built with the signal's mode and stake as literals.
        assertTrue(trade.contains("var wantMode = \"DEMO\";") && trade.contains("String(5)"));
        long before = System.currentTimeMillis();
        ScreenKit.answer(page, "OK:DEMO");
        long stamp = prefs.getLong("last_trade_exec_ms", 0);
        assertTrue(before <= stamp && stamp <= System.currentTimeMillis());
        assertEquals(1, prefs.getInt("trades_today", 0));
        assertEquals("OK:CALL EUR/USD", prefs.getString("last_exec_status", ""));
        String banner = ScreenKit.text(a.txtCockpitBanner);
        assertTrue(banner, banner.startsWith("\u26a1 ") && banner.contains(": CALL $5 (EUR/USD \u2022 87%)"));
        ValueCallback<String> tradeReply = shadowOf(page).getLastEvaluatedJavascriptCallback();
        // The next balance read is scheduled 64000 ms after the OK reply: at 63999 ms the last
        // callback is still the trade's, and at 64000 a new BAL script has replaced it.
        ScreenKit.idleMs(63_999);
        assertSame(tradeReply, shadowOf(page).getLastEvaluatedJavascriptCallback());
        ScreenKit.idleMs(1);
        assertNotSame(tradeReply, shadowOf(page).getLastEvaluatedJavascriptCallback());
        assertTrue(ScreenKit.js(page).contains(ScreenKit.BAL));
    }

    @Test
    public void theWrongPairIsSwitchedOrSkippedAndOtherCheckRepliesTradeAnyway() {
        signal();
        ScreenKit.answer(page, "OPENED_DD:EUR/USD");
        assertTrue(ScreenKit.text(a.txtCockpitBanner).contains("(EUR/USD)"));
        // OPENED_DD delays the next step by 420 ms. At 419 ms the last script is still the pair
        // check; at 420 ms the switch script runs. After SWITCHED, the trade follows 620 ms later.
        ScreenKit.idleMs(419);
        assertTrue(ScreenKit.js(page).contains(ScreenKit.CHECK));
        ScreenKit.idleMs(1);
        assertTrue(ScreenKit.js(page).contains(ScreenKit.SWITCH));
        ScreenKit.answer(page, "SWITCHED");
        ScreenKit.idleMs(620);
        assertTrue(ScreenKit.js(page).contains(ScreenKit.TRADE));

        signal();
        ScreenKit.answer(page, "OPENED_DD:EUR/USD");
        ScreenKit.idleMs(420);
        // A switch reply of PAIR_NOT_FOUND records PAIR_SKIP with the pair and shows a warning
        // banner instead of trading.
        ScreenKit.answer(page, "PAIR_NOT_FOUND");
        assertEquals("PAIR_SKIP:EUR/USD", prefs.getString("last_exec_status", ""));
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\u26a0\ufe0f EUR/USD "));

        signal();
        // A pair-check reply other than the handled ones goes straight to the trade. trades_today
        // is still 0 because no OK reply came in this test.
        ScreenKit.answer(page, "NO_DROPDOWN");
        assertTrue(ScreenKit.js(page).contains(ScreenKit.TRADE));
        assertEquals(0, prefs.getInt("trades_today", 0));
    }

    @Test
    public void withoutPairSwitchTradeRepliesOtherThanOkAreOnlyRecorded() {
        prefs.edit().putBoolean("auto_pair_switch", false).apply();
        String err = "ERR:Cannot read properties of null (reading 'click')";
        // Each row is a reply and the status it should store; the ERR text is cut to its first 40
        // characters.
        String[][] cases = {{"BLOCKED_MODE:LIVE", "BLOCKED_MODE:LIVE"}, {"NO_BUTTON", "NO_BUTTON"}, {err, err.substring(0, 40)}};
        for (String[] c : cases) {
            signal();
            // With auto_pair_switch off, the pair check is skipped, so the script after the
            // balance read is the trade itself.
            assertTrue(ScreenKit.js(page).contains(ScreenKit.TRADE));
            ScreenKit.answer(page, c[0]);
            assertEquals(c[1], prefs.getString("last_exec_status", ""));
            if (c[0].startsWith("BLOCKED")) {
                assertTrue(ScreenKit.text(a.txtCockpitBanner).contains(" LIVE ") && ScreenKit.text(a.txtCockpitBanner).contains(" DEMO-"));
            }
        }
        // None of these replies counts a trade or stamps last_trade_exec_ms.
        assertEquals(0, prefs.getInt("trades_today", 0));
        assertEquals(0L, prefs.getLong("last_trade_exec_ms", 0L));
    }

    @Test
    public void serviceEventsReachTheScreen() {
        a.store.setArmed(false);
        QuantumBridge.onArmedChanged.invoke(true);
        ScreenKit.idle();
        assertTrue(a.store.isArmed());
        assertEquals("\u23f9 STOP", ScreenKit.text(a.btnArmStop));
        // The tick's text fields are joined with the confidence, 81.4 shown as 81; a tick with the
        // false flag shows only its first text.
        QuantumBridge.onTickUpdate.invoke("EUR/USD (OTC)", "92%", "CALL", 81.4, true);
        ScreenKit.idle();
        assertEquals("EUR/USD (OTC) \u2022 92% \u2022 CALL 81%", ScreenKit.text(a.txtStatus));
        QuantumBridge.onTickUpdate.invoke("Reconnecting", "", "", 0.0, false);
        ScreenKit.idle();
        assertEquals("Reconnecting", ScreenKit.text(a.txtStatus));
        // This message stops the service with ACTION_STOP, disarms the store, resets the arm
        // button, and shows the text both as the banner and as a toast.
        QuantumBridge.onStatusMessage.invoke("Daily trade cap reached");
        ScreenKit.idle();
        assertEquals("com.valsaria.quantum.ACTION_STOP", ScreenKit.nextService().getAction());
        assertFalse(a.store.isArmed());
        assertEquals("\u25b6 ARM", ScreenKit.text(a.btnArmStop));
        assertEquals("Daily trade cap reached", ScreenKit.text(a.txtCockpitBanner));
        assertEquals("Daily trade cap reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreenLetsGoOfTheServiceEvents() {
        // Destroying a second instance clears all four static callbacks, even while the activity
        // from setup is still alive.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertNull(QuantumBridge.onArmedChanged);
        assertNull(QuantumBridge.onStatusMessage);
        assertNull(QuantumBridge.onTickUpdate);
        assertNull(QuantumBridge.onExecuteTrade);
    }
}
