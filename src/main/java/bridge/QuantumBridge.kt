/*
 * Hands the auto-trade service's events to whoever shows them: MainActivity sets these in
 * onCreate, and the service calls each one if it is set.
 */
package bridge

object QuantumBridge {
    @JvmField var onArmedChanged: ((Boolean) -> Unit)? = null
    @JvmField var onStatusMessage: ((String) -> Unit)? = null
    /** asset, payout, direction, score, ok */
    @JvmField var onTickUpdate: ((String, String, String, Double, Boolean) -> Unit)? = null
    /** asset, action, stake, mode, score */
    @JvmField var onExecuteTrade: ((String, String, Double, String, Double) -> Unit)? = null
}
