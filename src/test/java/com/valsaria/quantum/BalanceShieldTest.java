/*
 * Checks how MainActivity reads the balance from the trading WebView, keeps the session PnL and
 * applies the daily loss and profit limits. read starts fetchBalance the way a trade does, answers
 * the page's script with a given reply through ScreenKit, and records the callback's boolean in
 * told. When the service is armed, a balance past a limit makes the callback report false, sends
 * the stop intent and disarms with a banner. Otherwise the callback gets true and no service
 * intent is sent.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: balance reads, session PnL and the risk shield. */
@RunWith(RobolectricTestRunner.class)
public class BalanceShieldTest {
    @Rule
    public final TestRule midday = ScreenKit.midday();
    MainActivity a;
    WebView page;
    SharedPreferences prefs;
    /**
     * The values passed to fetchBalance's callback, in order: true lets the trade go on, false
     * stops it.
     */
    final List<Object> told = new ArrayList<>();

    @Before
    public void launch() {
        a = ScreenKit.launch();
        page = a.quotexWeb;
        prefs = ScreenKit.prefs(a);
    }

    /** A balance read as a trade asks for it, answered by the page. */
    void read(String reply) {
        a.fetchBalance(false, ok -> {
            told.add(ok);
            return Unit.INSTANCE;
        });
        ScreenKit.answer(page, reply);
    }

    /**
     * Arms the store and sets the session's starting balance, so the next read's PnL is measured
     * from start.
     */
    void armedFrom(float start) {
        a.store.setArmed(true);
        prefs.edit().putFloat("session_start_bal", start).apply();
    }

    @Test
    public void finishedTradingPageReadsBalanceAndTracksTheSessionPnl() {
        prefs.edit().putFloat("session_pnl_usd", 3f).apply();
        // When a trading URL finishes loading, the page is asked for its balance by running the
        // BAL script.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://qxbroker.com/en/demo-trade");
        assertTrue(ScreenKit.js(page).contains(ScreenKit.BAL));
        // The first balance of a session becomes both last_known_bal and session_start_bal, so the
        // stored PnL of 3 is replaced by +$0.00.
        ScreenKit.answer(page, "BAL:120.50");
        assertEquals(120.5f, prefs.getFloat("last_known_bal", -1f), 0);
        assertEquals(120.5f, prefs.getFloat("session_start_bal", -1f), 0);
        assertEquals("PnL: +$0.00 \u2022 Bal $120.50 \u2022 1m", ScreenKit.text(a.txtSessionPnl));
        // 100.00 minus the 120.50 start gives -20.50. The service is unarmed, so nothing stops.
        read("BAL:100.00");
        assertEquals(-20.5f, prefs.getFloat("session_pnl_usd", 0f), 0);
        assertEquals("PnL: -$20.50 \u2022 Bal $100.00 \u2022 1m", ScreenKit.text(a.txtSessionPnl));
        assertEquals(List.of(true), told);
        assertNull(ScreenKit.nextService());
    }

    @Test
    public void armedStopLossStopsAtTheLimit() {
        // From 100, a balance of 90 gives -10, which meets the default $10 stop-loss.
        armedFrom(100f);
        read("BAL:90.00");
        // The callback gets false, the stop intent is sent and the store is disarmed.
        assertEquals(List.of(false), told);
        assertEquals("com.valsaria.quantum.ACTION_STOP", ScreenKit.nextService().getAction());
        assertFalse(a.store.isArmed());
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\ud83d\udee1\ufe0f Daily Stop-Loss (-$10) "));
    }

    @Test
    public void armedTakeProfitStopsAtTheLimit() {
        armedFrom(100f);
        // 125 from 100 gives +25, which meets the default $25 take-profit.
        read("BAL:125.00");
        assertEquals(List.of(false), told);
        assertEquals("com.valsaria.quantum.ACTION_STOP", ScreenKit.nextService().getAction());
        assertFalse(a.store.isArmed());
        assertTrue(ScreenKit.text(a.txtCockpitBanner).startsWith("\ud83c\udfaf Daily Take-Profit (+$25) "));
    }

    @Test
    public void stopLossIsCheckedBeforeTakeProfit() {
        // With these stored limits, a PnL of +3 meets both; the stop-loss banner shows, so that
        // check runs first.
        prefs.edit().putFloat("max_daily_loss", -5f).putFloat("take_profit", 2f).apply();
        armedFrom(100f);
        read("BAL:103.00");
        assertTrue(ScreenKit.text(a.txtCockpitBanner).contains("Stop-Loss"));
    }

    @Test
    public void withinLimitsOrWithoutABalanceTradingGoesOn() {
        armedFrom(100f);
        // -5 is within both default limits.
        read("BAL:95.00");
        // A NO_BAL reply still lets trading go on, and keeps the last balance and the PnL from the
        // read before it.
        read("NO_BAL");
        assertEquals(List.of(true, true), told);
        assertEquals(95f, prefs.getFloat("last_known_bal", -1f), 0);
        assertEquals(-5f, prefs.getFloat("session_pnl_usd", 0f), 0);
        assertTrue(a.store.isArmed());
        assertNull(ScreenKit.nextService());
    }
}
