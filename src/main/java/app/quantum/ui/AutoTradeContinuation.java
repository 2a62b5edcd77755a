/*
 * Holds the suspended state of QuantumAutoTradeService.runTradeCycle between resumptions: the
 * service, the label of the next step and the saved locals symbol, side and amount.
 */
package app.quantum.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.valsaria.quantum.QuantumAutoTradeService;

public final class AutoTradeContinuation extends ContinuationImpl {
    public QuantumAutoTradeService pendingService;
    public String symbol;
    public String side;
    public double amount;
    public Object result;
    public int label;
    public final QuantumAutoTradeService service;

    public AutoTradeContinuation(QuantumAutoTradeService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label while keeping the step number in its lower bits. It then
        // re-enters runTradeCycle with this object, passing back the resumed result.
        this.label |= Integer.MIN_VALUE;
        return QuantumAutoTradeService.runTradeCycle(this.service, this);
    }
}
