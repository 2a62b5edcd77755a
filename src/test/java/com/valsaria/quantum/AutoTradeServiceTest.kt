/*
 * Drives QuantumAutoTradeService under Robolectric against stub servers whose tick feed is set per
 * test as JSON. Every QuantumBridge callback is captured as a space-joined string, so an asserted
 * trade reads as "asset action stake mode score". One test starts the service and lets its loop
 * trade on its own. The others call runTradeCycle directly through cycle, with the clock set and
 * the service armed, and check which trade fires, if any. The tests cover signal choice,
 * active-trade mapping, minute timing, cooldown, daily guards, the licence heartbeat and reconnect
 * reporting.
 */
package com.valsaria.quantum

import android.app.Notification
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import app.quantum.BotSettings
import bridge.QuantumBridge
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import stubs.Servers
import java.util.concurrent.CopyOnWriteArrayList

// Robolectric rewrites System.currentTimeMillis only in instrumented classes (a name prefix): the
// service's `now` then follows SystemClock. The rest of the package (ScreenKit) keeps the wall clock.
@Config(instrumentedPackages = ["com.valsaria.quantum.QuantumAutoTradeService"])
@RunWith(RobolectricTestRunner::class)
class AutoTradeServiceTest {
    @get:Rule val midday = ScreenKit.midday()
    /**
     * Copy-on-write lists, because the started service calls back from its own threads while the
     * test thread polls their sizes.
     */
    private val trades = CopyOnWriteArrayList<String>()
    private val armed = CopyOnWriteArrayList<Boolean>()
    private val messages = CopyOnWriteArrayList<String>()
    private val ticks = CopyOnWriteArrayList<String>()
    /**
     * The controller is replaced in each setUp, so service, store and prefs always refer to the
     * current test's service.
     */
    private lateinit var controller: ServiceController<QuantumAutoTradeService>
    private val service get() = controller.get()
    private val store: BotSettings get() = service.store
    /**
     * The raw SharedPreferences under BotSettings, so tests can seed and read keys directly.
     */
    private val prefs get() = store.delegate as SharedPreferences

    @Before
    fun setUp() {
        // The default feed has no signals and a WAIT consensus at score 50, so nothing fires until
        // a test sets a feed.
        Servers.install()
        Servers.setFeed(tick())
        SystemClock.setCurrentTimeMillis(MINUTE)
        // A trade at stake 1 in DEMO on score 90 is recorded as "EUR/USD CALL 1.0 DEMO 90.0".
        QuantumBridge.onExecuteTrade = { asset, action, stake, mode, score -> trades += "$asset $action $stake $mode $score" }
        QuantumBridge.onArmedChanged = { armed += it }
        QuantumBridge.onStatusMessage = { messages += it }
        QuantumBridge.onTickUpdate = { asset, payout, dir, score, ok -> ticks += "$asset $payout $dir $score $ok" }
        val intent = Intent(RuntimeEnvironment.getApplication(), QuantumAutoTradeService::class.java)
        // The service is only created here, not started, so it is unarmed until a test arms it.
        controller = Robolectric.buildService(QuantumAutoTradeService::class.java, intent).create()
        // Starts each test with fresh daily counters.
        store.resetDailyStatsIfNewDay()
    }

    @After
    fun tearDown() {
        controller.destroy()
        // QuantumBridge is process-wide, so the callbacks are cleared to keep them from reaching a
        // later test.
        QuantumBridge.onExecuteTrade = null
        QuantumBridge.onArmedChanged = null
        QuantumBridge.onStatusMessage = null
        QuantumBridge.onTickUpdate = null
    }

    @Test
    fun startedServiceArmsHoldsWakeLockTradesFeedSignalsAndStops() {
        // Starting the service arms it, takes a wake lock and shows a foreground notification; its
        // text gives the default profile, mode and stake.
        controller.startCommand(0, 1)
        assertTrue(store.isArmed)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals("BALANCED • DEMO • $1", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Several signals in a row: an unbounded trade delay stalls the loop on one of them.
        for (n in 1..5) {
            // Each pass uses a new bucket, making a new signal the service has not traded yet; it
            // waits up to 8 s of real time for the nth trade.
            Servers.setFeed(tick(sig("EUR/USD", "CALL", 90, bucket = n)))
            val deadline = System.nanoTime() + 8_000_000_000L
            while (trades.size < n && System.nanoTime() < deadline) Thread.sleep(50)
            assertEquals(n, trades.size)
        }
        assertEquals("EUR/USD CALL 1.0 DEMO 90.0", trades[0])
        // The stop action disarms, reports false through onArmedChanged, releases the wake lock
        // and stops the service.
        controller.withIntent(Intent(ACTION_STOP)).startCommand(0, 2)
        assertFalse(store.isArmed)
        assertEquals(false, armed.last())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun strongestOpenFeedEntryAtTheProfileThresholdWins() {
        // Skipped entries: a blank asset, a closed entry window, a WAIT direction, and 75.9, which
        // is below BALANCED's 76. USD/JPY and EUR/JPY tie at 80, and the earlier entry wins. Its
        // lower-case "put" is reported as PUT.
        val feed = listOf(sig("", "CALL", 95), sig("AUD/CAD", "CALL", 95, open = false), sig("CHF/JPY", "WAIT", 95),
            sig("USD/JPY", "put", 80), sig("EUR/JPY", "CALL", 80), sig("GBP/USD", "CALL", 75.9))
        // A qualifying feed signal beats the active_trade entry in the same tick.
        assertEquals("USD/JPY PUT 1.0 DEMO 80.0", cycle(tick(*feed.toTypedArray(), active = """{"direction":"CALL","trade_id":"t"}""")))
        // A feed trade's key is FEED:asset:direction:bucket.
        assertEquals("FEED:USD/JPY:PUT:1", prefs.getString("last_sig_key", ""))
        for ((profile, threshold) in listOf("SAFE" to 82.0, "BALANCED" to 76.0, "TURBO" to 71.0)) {
            store.setSpeedProfile(profile)
            // Half a point under the profile's threshold fires nothing.
            assertEquals(null, cycle(tick(sig("NZD/USD", "PUT", threshold - 0.5, bucket = 7))))
            // Exactly at the threshold fires. The bucket changes with each profile (82, 76, 71),
            // so each passing signal has a new key.
            assertEquals("NZD/USD PUT 1.0 DEMO $threshold", cycle(tick(sig("NZD/USD", "PUT", threshold, bucket = threshold.toInt()))))
        }
    }

    @Test
    fun activeTradeMapsBuySellAndFallsBackThroughItsIds() {
        // "buy" maps to CALL, and the active trade's own consensus_score 77 replaces the tick's
        // 50; its key is AT:asset:direction:id.
        assertEquals("GBP/JPY CALL 1.0 DEMO 77.0", cycle(tick(active = """{"asset":"GBP/JPY","direction":"buy","trade_id":"t1","consensus_score":77}""")))
        assertEquals("AT:GBP/JPY:CALL:t1", prefs.getString("last_sig_key", ""))
        val now = MINUTE + 3_000
        // The id falls back from a blank trade_id to id, then to opened_at, then to now / 55_000.
        // With now = 1_700_000_043_000 the last case is 30909091. Each new id makes a new key, so
        // each case fires again.
        for ((fields, id) in listOf(""""trade_id":" ","id":"i9"""" to "i9", """"opened_at":"o5"""" to "o5", """"id":""""" to "${now / 55_000}")) {
            // Without an asset or score, the active trade takes the tick's EUR/USD and 50, and
            // "SELL" maps to PUT.
            assertEquals("EUR/USD PUT 1.0 DEMO 50.0", cycle(tick(active = """{"direction":"SELL",$fields}"""), now))
            assertEquals("AT:EUR/USD:PUT:$id", prefs.getString("last_sig_key", ""))
        }
        // A HOLD direction fires nothing.
        assertEquals(null, cycle(tick(active = """{"direction":"HOLD","trade_id":"t2"}"""), now))
    }

    @Test
    fun consensusFiresOnlyAtTheMinuteEdgesOncePerMinute() {
        val call = tick(dir = "call", score = 80)
        // A consensus CALL fires at second 22 of a minute.
        assertEquals("EUR/USD CALL 1.0 DEMO 80.0", cycle(call, MINUTE + 22_000))
        // It does not fire at second 23 or second 53 of the next minute.
        assertEquals(null, cycle(call, MINUTE + 60_000 + 23_000))
        assertEquals(null, cycle(call, MINUTE + 60_000 + 53_000))
        // It fires at second 54.
        assertEquals("EUR/USD CALL 1.0 DEMO 80.0", cycle(call, MINUTE + 60_000 + 54_000))
        // Second 59 of that same minute, after its trade, fires nothing.
        assertEquals(null, cycle(call, MINUTE + 60_000 + 59_000))
        // A PUT consensus at score 75, at second 0, fires nothing.
        assertEquals(null, cycle(tick(dir = "PUT", score = 75), MINUTE + 120_000))
    }

    @Test
    fun cooldownHolds58SecondsAfterTheLastTrade() {
        // The last trade is put at MINUTE, so the cooldown ends at MINUTE + 58_000.
        prefs.edit().putLong("last_trade_exec_ms", MINUTE).apply()
        val signal = tick(sig("EUR/USD", "CALL", 90))
        assertEquals(null, cycle(signal, MINUTE + 57_999))
        // 58_000 ms after the last trade is already past the cooldown, so it fires.
        assertEquals("EUR/USD CALL 1.0 DEMO 90.0", cycle(signal, MINUTE + 58_000))
    }

    @Test
    fun dailyGuardsDisarmInOrderBeforeAnyNetworkWork() {
        // The feed holds a qualifying signal, so only the guards can stop a trade.
        Servers.setFeed(tick(sig("EUR/USD", "CALL", 90)))
        val guards = listOf(
            Triple(-10f, 40, "Daily Stop-Loss (-$10)"),
            Triple(25f, 40, "Daily Take-Profit (+$25)"),
            Triple(0f, 40, "(40/40)"))
        // Each case sets 40 trades, yet the loss and profit texts show first, so stop-loss and
        // take-profit are checked before the trade count. An unchanged request count shows that
        // each guard acts before any network call.
        for ((pnl, count, text) in guards) {
            prefs.edit().putFloat("session_pnl_usd", pnl).putInt("trades_today", count).apply()
            val before = Servers.requests().size
            assertEquals(null, cycle(null))
            assertTrue(messages.last(), messages.last().contains(text))
            assertFalse(store.isArmed)
            assertEquals(false, armed.last())
            assertEquals(before, Servers.requests().size)
        }
        // Exactly one status message per guard.
        assertEquals(3, messages.size)
    }

    @Test
    fun refusedHeartbeatRevokesEntitlementAndDisarms() {
        val signal = tick(sig("EUR/USD", "CALL", 90))
        // A nine-character key sends no autopilot_ping, and this cycle trades.
        store.setLicenseKey("ABCDEFGHI")
        val before = Servers.requests().size
        assertEquals("EUR/USD CALL 1.0 DEMO 90.0", cycle(signal))
        assertFalse(Servers.requests().drop(before).any { it.contains("action=autopilot_ping") })
        // Setting a new key removes the stored entitlement flag.
        store.setLicenseKey("ABCDEFGHIJ")
        assertFalse(prefs.contains("entitled"))
        // A new bucket makes this a new signal, yet no trade fires: a ping is sent, entitled is
        // set false and the service disarms.
        assertEquals(null, cycle(tick(sig("EUR/USD", "CALL", 90, bucket = 2))))
        val after = Servers.requests().drop(before)
        assertTrue(after.last().contains("action=autopilot_ping"))
        assertFalse(prefs.getBoolean("entitled", true))
        assertFalse(store.isArmed)
        assertEquals(false, armed.last())
    }

    @Test
    fun secondTickFailureInARowReportsReconnecting() {
        // A failed tick is reported in place of the asset, with the direction WAIT, score 0.0 and
        // false.
        val reconnecting = "Reconnecting -- WAIT 0.0 false"
        cycle("""{"ok":false}""")
        // A single failed tick reports nothing.
        assertEquals(listOf<String>(), ticks)
        // null keeps the failing feed, so this is the second failure in a row.
        cycle(null)
        assertEquals(listOf(reconnecting), ticks)
        cycle(tick())
        assertEquals("EUR/USD 88% WAIT 50.0 true", ticks.last())
        // The successful tick reset the count, so one new failure adds no tick.
        cycle("""{"ok":false}""")
        assertEquals(2, ticks.size)
    }

    /** Runs one cycle armed on the given feed (null keeps it) at the given time; the trade it fired, if any. */
    private fun cycle(feed: String?, at: Long = MINUTE + 1_000): String? {
        // Arms the service and clears trades before each run, so the returned trade belongs to
        // this cycle. The default time is second 1 of a minute.
        feed?.let { Servers.setFeed(it) }
        SystemClock.setCurrentTimeMillis(at)
        store.isArmed = true
        trades.clear()
        // The trade delay is a short jitter; an unbounded one (about half of all draws) never ends.
        runBlocking { withTimeout(5_000) { service.runTradeCycle() } }
        // One cycle fires at most one trade.
        assertTrue(trades.toString(), trades.size <= 1)
        return trades.firstOrNull()
    }

    /**
     * One signals_feed entry; bucket is part of a feed trade's key.
     */
    private fun sig(asset: String, dir: String, score: Number, open: Boolean = true, bucket: Int = 1) =
        """{"asset":"$asset","direction":"$dir","score":$score,"entry_window_open":$open,"bucket":$bucket}"""

    /**
     * A successful tick for EUR/USD at 88%; active_trade is added only when given.
     */
    private fun tick(vararg signals: String, active: String? = null, dir: String = "WAIT", score: Int = 50) =
        """{"ok":true,"asset":"EUR/USD","payout":"88%","consensus_signal":"$dir","consensus_score":$score,""" +
            """"signals_feed":[${signals.joinToString(",")}]${active?.let { ""","active_trade":$it""" } ?: ""}}"""

    companion object {
        /** Second 0 of a minute, far past the 58 s cooldown from 0. */
        const val MINUTE = 1_700_000_040_000L
        /**
         * The action that MainActivity sends to stop the service, as the stop-button test checks.
         */
        const val ACTION_STOP = "com.valsaria.quantum.ACTION_STOP"
    }
}
