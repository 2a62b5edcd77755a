package app.quantum.ui;

import com.valsaria.quantum.MainActivity;

public final class ActionDispatcher extends c0.f implements b0.l_2 {
    public final int action;
    public final Object target;

    public ActionDispatcher(int action, Object target) {
        super(1);
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object c(Object obj) {
        switch (action) {
        case 0:
        boolean booleanValue = ((Boolean) obj).booleanValue();
        MainActivity owner = (MainActivity) this.target;
        owner.runOnUiThread(new AutoTradeToggleTask(owner, booleanValue));
        return R.e_2.c;
        case 1:
        String str = (String) obj;
        c0.e_2.e(str, "reason");
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.runOnUiThread(new DeferredAction(mainActivity, str, 1));
        return R.e_2.c;
        default:
        f0.a_2 range = (f0.c_2) obj;
        c0.e_2.e(range, "it");
        return ((CharSequence) this.target).subSequence(range.a, range.b + 1).toString();
        }
    }
}
