/*
 * Cycles the stored stake through a fixed list of five presets on each tap. The next preset is
 * written to `activity.store` and the cockpit controls are then redrawn.
 */
package app.quantum.ui;

import android.view.View;

import com.valsaria.quantum.MainActivity;

import app.quantum.BotSettings;
import app.quantum.util.NullChecks;

public final class StakeCycleListener implements View.OnClickListener {
    public final double[] stakes;
    public final MainActivity activity;

    public StakeCycleListener(double[] stakes, MainActivity activity) {
        this.stakes = stakes;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        double[] stakes = this.stakes;
        NullChecks.checkNotNullParameter(stakes, "$stakes");
        MainActivity activity = this.activity;
        NullChecks.checkNotNullParameter(activity, "this$0");
        // Exact `double` comparison against the first five presets, so `stakes` must hold at least
        // five entries. A stake that matches none of them, such as 7.5 when it is not a preset,
        // leaves `i2` at -1.
        int i2 = 0;
        while (true) {
            if (i2 >= 5) {
                i2 = -1;
                break;
            }
            double d = stakes[i2];
            BotSettings botSettings = activity.store;
            if (botSettings == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            } else if (d == botSettings.getStakeUsd()) {
                break;
            } else {
                i2++;
            }
        }
        // Move to the next preset stake, wrapping around; an unknown stake starts at the first preset
        int next = (i2 + 1) % 5;
        BotSettings botSettings2 = activity.store;
        if (botSettings2 != null) {
            // Example: at index 4, `(4 + 1) % 5` is 0, so the cycle wraps to the first preset. An
            // unmatched -1 also gives 0. The controls are refreshed only after the new stake is
            // stored.
            botSettings2.setStakeUsd(stakes[next]);
            activity.refreshControls();
            return;
        }
        NullChecks.throwUninitializedPropertyAccessException("store");
        throw null;
    }
}
