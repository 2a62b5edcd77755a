/*
 * Keeps a foreground service running that repeatedly polls a live tick feed and asks a bridge
 * callback to place trades. On start it marks the store as armed, holds a partial wake lock and
 * launches one coroutine loop that calls runTradeCycle every 2.5 s. Each cycle checks the daily
 * limits, sends a heartbeat about every 28 s, fetches a tick and refreshes the notification. It
 * then picks a direction from three sources in priority order and removes duplicates through a key
 * saved in prefs before firing QuantumBridge.onExecuteTrade. State in BotSettings and its prefs
 * is shared between the cycle, the STOP action and the bridge listeners.
 */
package com.valsaria.quantum

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import app.quantum.BotSettings
import app.quantum.ui.AppNotifications
import app.quantum.util.ErrorLogger
import bridge.QuantumBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import kotlin.random.Random

/** The store's armed flag and preferences under the names this service reads. */
private var BotSettings.armed: Boolean
    get() = isArmed
    set(value) { isArmed = value }
private val BotSettings.prefs: SharedPreferences get() = delegate as SharedPreferences

class QuantumAutoTradeService : Service() {

    /**
     * SupervisorJob means a failing child coroutine does not cancel the scope, and the IO
     * dispatcher keeps network calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Assigned in onCreate, which Android runs before any onStartCommand, so onStartCommand and
     * the loop can use it directly.
     */
    lateinit var store: BotSettings

    /**
     * Guards against a second monitor loop when the service receives several start commands.
     */
    internal var monitorStarted = false
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Only the loop coroutine reads or writes lastFetchMs and failCount.
     */
    private var lastFetchMs = 0L
    private var failCount = 0

    override fun onCreate() {
        super.onCreate()
        store = BotSettings(this, 5)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            AppNotifications.prepare()
            nm.createNotificationChannel(AppNotifications.createChannel())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Stop action from notification
        if (intent?.action == ACTION_STOP) {
            // Disarming comes before stopSelf so that listeners and a loop already in its trade
            // delay see armed = false.
            store.armed = false
            QuantumBridge.onArmedChanged?.invoke(false)
            releaseWakeLock()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            // NOT_STICKY means the system will not recreate a service the user stopped on purpose.
            return START_NOT_STICKY
        }

        // ARMED + keep screen-off safe
        store.armed = true
        QuantumBridge.onArmedChanged?.invoke(true)
        try {
            if (wakeLock == null) {
                val pm = getSystemService(POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TradePilot:QuantumAutoTrade")
                // With reference counting off, a single release frees the lock however many times
                // onStartCommand ran.
                wakeLock?.setReferenceCounted(false)
            }
            // The lock is acquired only when not held and times out after 4 hours, so a lock that
            // was never released cannot stay held forever.
            if (wakeLock?.isHeld != true) wakeLock?.acquire(4 * 60 * 60 * 1000L) // 4 hours
        } catch (_: Exception) {}

        val stake = store.autoCompoundStake
        val mode  = store.accountMode
        val prof  = store.speedProfile
        startForeground(NOTIF_ID, buildNotification("$prof • $mode • $${stake.toInt()}"))

        // Start single monitor loop
        if (!monitorStarted) {
            monitorStarted = true
            // The loop catches every exception from a cycle, so one bad tick or network error does
            // not end the loop. Only scope.cancel in onDestroy stops it.
            scope.launch {
                while (isActive) {
                    try {
                        runTradeCycle()
                    } catch (_: Exception) {}
                    delay(2_500L)
                }
            }
        }

        return START_STICKY
    }

    /** Called by the monitor loop on every iteration. */
    suspend fun runTradeCycle() {
        val now = System.currentTimeMillis()

        // Daily safety guards
        store.resetDailyStatsIfNewDay()
        // All three guards return before any network work. A limit that has been reached disarms
        // the store again on every cycle until the store's own daily reset changes its stats.
        val pnl = store.prefs.getFloat("session_pnl_usd", 0f).toDouble()
        if (pnl <= -store.maxDailyLoss) {
            store.armed = false
            QuantumBridge.onArmedChanged?.invoke(false)
            QuantumBridge.onStatusMessage?.invoke("🛡️ Daily Stop-Loss (-$${store.maxDailyLoss.toInt()}) পূর্ণ! পুঁজি রক্ষায় অটো-ট্রেড বন্ধ।")
            return
        }
        if (pnl >= store.takeProfit) {
            store.armed = false
            QuantumBridge.onArmedChanged?.invoke(false)
            QuantumBridge.onStatusMessage?.invoke("🎯 Daily Take-Profit (+$${store.takeProfit.toInt()}) অর্জিত! লাভ সুরক্ষায় অটো-ট্রেড বন্ধ।")
            return
        }
        if (store.tradesToday >= store.maxTradesPerDay) {
            store.armed = false
            QuantumBridge.onArmedChanged?.invoke(false)
            QuantumBridge.onStatusMessage?.invoke("✅ দৈনিক ট্রেড লিমিট (${store.tradesToday}/${store.maxTradesPerDay}) পূর্ণ! অটো-ট্রেড নিরাপদে বন্ধ।")
            return
        }

        // Read once here and used for the heartbeat and the notification. The trade itself reads
        // autoCompoundStake again when it executes.
        val stake = store.autoCompoundStake

        // (A) Heartbeat ping every ~28s
        if (now - lastFetchMs > 28_000L) {
            val key = store.licenseKey
            // lastFetchMs is updated only when a usable key exists. Without a key, the ping is
            // simply tried again on the next cycle.
            if (key.length >= 10) {
                lastFetchMs = now
                val payload = JSONObject().apply {
                    put("license_key", key)
                    put("armed", store.armed)
                    put("mode", store.accountMode)
                    put("speed_profile", store.speedProfile)
                    put("stake", stake)
                    put("trades_today", store.tradesToday)
                    put("daily_pnl", String.format(Locale.US, "%.2f", pnl).toDouble())
                    put("last_exec", store.prefs.getString("last_exec_status", "WAIT_SIGNAL") ?: "WAIT_SIGNAL")
                    put("version", "apk-1.2.2")
                }
                val code = ErrorLogger.postJson(
                    "https://trade-backend.example/api.php?action=autopilot_ping",
                    payload,
                    ""
                ).first
                // Both codes mark the store as no longer entitled and disarm it, and the cycle
                // stops before fetching a tick.
                if (code == 401 || code == 403) {
                    store.prefs.edit().putBoolean("entitled", false).apply()
                    store.armed = false
                    QuantumBridge.onArmedChanged?.invoke(false)
                    return
                }
            }
        }

        // (B) Direct tick
        val obj = ErrorLogger.fetchJson("https://trade-backend.example/live/tick?_t=$now", "")

        if (obj == null || !obj.optBoolean("ok", false)) {
            // The first failed fetch is ignored. From the second failure in a row, the UI and the
            // notification show a reconnecting state, and one good tick resets the counter.
            failCount++
            if (failCount >= 2) {
                QuantumBridge.onTickUpdate?.invoke("Reconnecting", "--", "WAIT", 0.0, false)
                // show light status in notification
                val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(NOTIF_ID, buildNotification("🟡 নেটওয়ার্ক রিকানেক্ট হচ্ছে..."))
            }
            return
        } else {
            failCount = 0
        }

        val asset = obj.optString("asset", "EUR/GBP")
        val payout = obj.optString("payout", "86%")
        val score = obj.optDouble("consensus_score", 50.0)
        val dir = obj.optString("consensus_signal", "WAIT").uppercase()

        // Update UI listener, if any
        QuantumBridge.onTickUpdate?.invoke(asset, payout, dir, score, true)

        // Update notification with running PnL
        val pnlTxt = if (pnl >= 0) "+$${String.format(Locale.US, "%.2f", pnl)}" else "-$${String.format(Locale.US, "%.2f", -pnl)}"
        // For example, pnl = -3.456 gives "-$3.46" at the end of the notification text.
        val notif = "${store.speedProfile} • ${store.tradesToday}/${store.maxTradesPerDay}t • ${store.accountMode} $${stake.toInt()} • $pnlTxt"
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID, buildNotification(notif))

        // Cooldown: 1 trade per ~60s
        val lastExec = store.prefs.getLong("last_trade_exec_ms", 0L)
        // The cycle returns unless at least 58 s have passed since the time stored under
        // last_trade_exec_ms. This method only reads that key.
        if (now - lastExec < 58_000L) return

        // Threshold by speed profile (default 76)
        val threshold = when (store.speedProfile) {
            "SAFE" -> 82.0
            "TURBO" -> 71.0
            else -> 76.0
        }

        // -----------------------------
        // TRIPLE-SYNC LOGIC (3 sources)
        // signals_feed + active_trade + consensus_signal
        // -----------------------------
        var action = ""
        var triggerAsset = asset
        var triggerScore = score
        var sigKey = ""

        // 1) signals_feed — pick the strongest valid entry candidate
        val feed = obj.optJSONArray("signals_feed")
        // bestScore starts at 0, and only entries that pass the threshold can replace it. On equal
        // scores the earlier entry wins because the comparison is strict. For example, under TURBO
        // (71), scores 70, 74 and 74 select the first 74.
        var bestScore = 0.0
        var bestDir = ""
        var bestAsset = ""
        var bestBucket = ""

        if (feed != null) {
            for (i in 0 until feed.length()) {
                val s = feed.optJSONObject(i) ?: continue
                val sDir = s.optString("direction", "").uppercase()
                val sScore = s.optDouble("score", 0.0)
                val entryOpen = s.optBoolean("entry_window_open", false)
                val sAsset = s.optString("asset", "")
                // The bucket falls back to the current minute index, so a feed key without a
                // bucket changes once per minute.
                val sBucket = s.optLong("bucket", now / 60_000L)

                if (sAsset.isBlank()) continue
                if (sDir != "CALL" && sDir != "PUT") continue
                if (!entryOpen) continue
                if (sScore < threshold) continue

                if (sScore > bestScore) {
                    bestScore = sScore
                    bestDir = sDir
                    bestAsset = sAsset
                    bestBucket = sBucket.toString()
                }
            }
            if (bestDir.isNotEmpty()) {
                action = bestDir
                triggerAsset = bestAsset
                triggerScore = bestScore
                sigKey = "FEED:${triggerAsset}:${action}:${bestBucket}"
            }
        }

        // 2) active_trade (when server already picked an active asset + direction + id)
        if (action.isEmpty()) {
            val at = obj.optJSONObject("active_trade")
            if (at != null) {
                val atDir = at.optString("direction", "").uppercase()
                // BUY and SELL are mapped to CALL and PUT so every source produces the same two
                // actions.
                val atDecoded = when (atDir) {
                    "CALL", "BUY" -> "CALL"
                    "PUT", "SELL" -> "PUT"
                    else -> ""
                }
                if (atDecoded.isNotEmpty()) {
                    action = atDecoded
                    triggerAsset = at.optString("asset", asset)
                    triggerScore = at.optDouble("consensus_score", score)
                    // The id falls back through trade_id, id and opened_at, then to now / 55_000.
                    // The last one changes only once per that period, which keeps the key stable
                    // for repeated ticks in between.
                    val tradeId = at.optString("trade_id", "")
                        .ifBlank { at.optString("id", "") }
                        .ifBlank { at.optString("opened_at", "") }
                        .ifBlank { (now / 55_000L).toString() }
                    sigKey = "AT:${triggerAsset}:${action}:${tradeId}"
                }
            }
        }

        // 3) consensus_signal fallback, only in the first 23s or the last 6s of a minute
        if (action.isEmpty()) {
            if ((dir == "CALL" || dir == "PUT") && score >= threshold) {
                // For example, a tick at hh:mm:30 gives sec = 30 and is skipped, while hh:mm:55
                // gives 55 and is allowed.
                val sec = ((now / 1000L) % 60L).toInt()
                if (sec <= 22 || sec >= 54) {
                    action = dir
                    triggerAsset = asset
                    triggerScore = score
                    // The key ends with the minute index, so the same consensus call on the same
                    // asset can fire again only in the next minute.
                    sigKey = "CONS:${triggerAsset}:${action}:${(now / 60_000L)}"
                }
            }
        }

        if (action.isEmpty()) return
        // The key is saved before the trade is sent, so each signal is tried at most once, even if
        // the service is disarmed before execution.
        if (sigKey == (store.prefs.getString("last_sig_key", "") ?: "")) return
        store.prefs.edit().putString("last_sig_key", sigKey).apply()

        // A short jitter, well inside the 2.5 s cycle.
        delay(Random.nextLong(800L))

        // Armed is checked again after the delay because STOP or a guard may have disarmed the
        // store in the meantime.
        if (!store.armed) return
        QuantumBridge.onExecuteTrade?.invoke(triggerAsset, action, store.autoCompoundStake, store.accountMode, triggerScore)
    }

    override fun onDestroy() {
        releaseWakeLock()
        // Cancelling the scope ends the monitor loop. The wake lock is released first so it is not
        // left held.
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    internal fun releaseWakeLock() {
        try {
            // isHeld is checked so release is called only on a held lock, and any exception from
            // the lock is swallowed.
            if (wakeLock?.isHeld == true) wakeLock?.release()
        } catch (_: Exception) {}
    }

    private fun buildNotification(text: String): Notification {
        // The different request codes, 1 and 2, keep the two PendingIntents from replacing each
        // other. FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
        val restoreIntent = PendingIntent.getActivity(
            this, 1,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopIntent = PendingIntent.getService(
            this, 2,
            Intent(this, QuantumAutoTradeService::class.java).apply { action = ACTION_STOP },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setOngoing keeps the notification from being swiped away. The STOP action sends
        // ACTION_STOP back into onStartCommand.
        return NotificationCompat.Builder(this, "valsaria_quantum_autotrade")
            .setContentTitle("TradePilot Quantum ARMED")
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(restoreIntent)
            .setOngoing(true)
            .addAction(0, "STOP", stopIntent)
            .build()
    }

    companion object {
        /** The cycle as a static call, for AutoTradeContinuation. */
        @JvmStatic suspend fun runTradeCycle(service: QuantumAutoTradeService) = service.runTradeCycle()

        /**
         * The same id is used for startForeground and for every later notify call, so updates
         * replace the foreground notification instead of adding new ones.
         */
        private const val NOTIF_ID = 7071
        private const val ACTION_STOP = "com.valsaria.quantum.ACTION_STOP"
    }
}
