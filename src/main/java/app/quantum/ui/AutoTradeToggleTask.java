/*
 * Runnable posted to the UI thread; it stores the armed flag in settings and then refreshes the
 * activity's controls.
 */
package app.quantum.ui;

import app.quantum.util.NullChecks;

import com.valsaria.quantum.MainActivity;

public final class AutoTradeToggleTask implements Runnable {
    public final boolean enabled;
    public final MainActivity activity;

    public AutoTradeToggleTask(MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        NullChecks.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.store.setArmed(enabled);
        // Runs after the store update so that the refresh sees the new armed state.
        mainActivity.refreshControls();
    }
}
