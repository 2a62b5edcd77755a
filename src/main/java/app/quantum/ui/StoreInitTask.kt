/*
 * Runs VipBouncerGate with the activity on the IO dispatcher and discards its result.
 */
package app.quantum.ui

import com.valsaria.quantum.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreInitTask(private val activity: MainActivity) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            VipBouncerGate(activity)
        }
    }
}
