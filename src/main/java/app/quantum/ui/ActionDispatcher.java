/*
 * Dispatches a one-argument callback to one of three behaviours chosen by the action code given at
 * construction; target holds the object each branch works on. Codes 0 and 1 post work to the
 * activity's UI thread, and any other code slices a character sequence.
 */
package app.quantum.ui;

import app.quantum.util.NullChecks;

import com.valsaria.quantum.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

public final class ActionDispatcher extends Lambda<Object> implements Function1<Object, Object> {
    public final int action;
    public final Object target;

    public ActionDispatcher(int action, Object target) {
        super(1);
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (action) {
        case 0:
        // Action 0 expects obj to be a Boolean; AutoTradeToggleTask applies it as the armed flag
        // on the UI thread.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        MainActivity owner = (MainActivity) this.target;
        owner.runOnUiThread(new AutoTradeToggleTask(owner, booleanValue));
        return Unit.INSTANCE;
        case 1:
        String str = (String) obj;
        NullChecks.checkNotNullParameter(str, "reason");
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.runOnUiThread(new DeferredAction(mainActivity, str, 1));
        return Unit.INSTANCE;
        default:
        // Any other code expects target to be a CharSequence and obj an IntRange whose last index
        // is inclusive, hence the +1: range 2..4 on "abcdef" yields "cde".
        IntRange range = (IntRange) obj;
        NullChecks.checkNotNullParameter(range, "it");
        return ((CharSequence) this.target).subSequence(range.getFirst(), range.getLast() + 1).toString();
        }
    }
}
