/*
 * Arms automatic trading after an authorization check. AutoPilotSyncJob runs on the IO dispatcher,
 * and a false result shows a banner and a toast, then stops. Otherwise it resets the session
 * profit and loss, requests a balance, and starts the trade service. It then sets the armed flag,
 * refreshes the controls, shows a summary banner and triggers a welcome trade.
 */
package app.quantum.ui

import android.content.Intent
import android.os.Build
import android.widget.Toast
import com.valsaria.quantum.MainActivity
import com.valsaria.quantum.QuantumAutoTradeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoTradeStarter(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val authorized = withContext(Dispatchers.IO) {
            (AutoPilotSyncJob(activity, null) as suspend (CoroutineScope) -> Boolean)(this)
        }
        if (!authorized) {
            activity.showBanner("🔒 আগে Quotex পার্টনার লিংকে একাউন্ট খুলে $10+ ডিপোজিট করে ফ্রি আনলক করুন।")
            Toast.makeText(activity, "ফ্রি পার্টনার ভেরিফিকেশন বাকি আছে!", Toast.LENGTH_LONG).show()
            return
        }

        // init session
        activity.store.setSessionPnlUsd(0.0)
        activity.fetchBalance(true, null)

        val serviceIntent = Intent(activity, QuantumAutoTradeService::class.java)
        // From Android O onward the service start goes through AppNotifications, while older
        // versions call startService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppNotifications.startService(activity, serviceIntent)
        } else {
            activity.startService(serviceIntent)
        }

        activity.store.isArmed = true
        activity.refreshControls()

        activity.showBanner(
            "🟢 কোয়ান্টাম অটো-ট্রেড ARMED (${activity.store.accountMode} • $" +
                "${activity.store.stakeUsd.toInt()} • SL -$${activity.store.maxDailyLoss.toInt()} / TP +$${activity.store.takeProfit.toInt()})"
        )
        MainActivity.previewVoice(activity, "welcome")
    }
}
