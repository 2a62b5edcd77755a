/*
 * Switches the bot to the live account mode when the user confirms the dialog, then refreshes the
 * screen and reloads the balance.
 */
package app.quantum.ui;

import android.content.DialogInterface;

import app.quantum.util.NullChecks;
import app.quantum.BotSettings;

import com.valsaria.quantum.MainActivity;

public final class ConfirmLiveClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmLiveClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        NullChecks.checkNotNullParameter(mainActivity, "this$0");
        BotSettings botSettings = mainActivity.store;
        if (botSettings == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // The mode is set first, then the session start balance is overwritten with -1. The
        // control refresh and the balance fetch run after both writes, so they read the updated
        // settings.
        botSettings.setAccountMode("LIVE");
        BotSettings botSettings2 = mainActivity.store;
        if (botSettings2 != null) {
            botSettings2.setSessionStartBalance(-1.0d);
            mainActivity.refreshControls();
            mainActivity.fetchBalance(true, null);
        } else {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
    }
}
