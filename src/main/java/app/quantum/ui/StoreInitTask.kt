/*
 * Runs AutoPilotSyncJob with the activity on the IO dispatcher and discards its result.
 */
package app.quantum.ui

import com.valsaria.quantum.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreInitTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            (AutoPilotSyncJob(activity, null) as suspend (CoroutineScope) -> Boolean)(this)
        }
    }
}
