/*
 * Runs a trade cycle about every 1.65 seconds while the coroutine is active and the store is
 * armed, then stops the service.
 */
package app.quantum.ui

import android.app.Service
import com.valsaria.quantum.QuantumAutoTradeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class AutoTradeServiceLoop(private val service: QuantumAutoTradeService) {
    suspend fun run(scope: CoroutineScope) {
        // A missing Job counts as active, so only cancellation or disarming ends the loop.
        while (scope.coroutineContext[Job]?.isActive != false && service.store.isArmed) {
            service.runTradeCycle()
            delay(1650)
        }
        service.monitorStarted = false
        service.releaseWakeLock()
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        service.stopSelf()
    }
}
