/*
 * Runs one of two deferred actions, chosen by `action`, with `text` as the URL or the stop reason.
 * Action 0 opens the Quotex view at `text`, or at `getFastAffUrl()` when `text` is blank.
 * Any other value stops auto-trading with `text` as the reason, shows it as a long toast and then
 * calls `previewVoice` with "risk_shield".
 */
package app.quantum.ui;

import android.widget.Toast;

import com.valsaria.quantum.MainActivity;

import app.quantum.BotSettings;
import app.quantum.util.NullChecks;
import kotlin.text.StringsKt;

public final class DeferredAction implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int action;

    public DeferredAction(MainActivity activity, String text, int action) {
        this.action = action;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        String text = this.text;
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                NullChecks.checkNotNullParameter(text, "$url");
                String url = text;
                // When the given URL is blank, the stored `getFastAffUrl()` is opened
                // instead, and a missing store ends in `throw null`.
                if (StringsKt.isBlank(text)) {
                    BotSettings botSettings = activity.store;
                    if (botSettings == null) {
                        NullChecks.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    url = botSettings.getFastAffUrl();
                }
                activity.showQuotex(url);
                return;
            }
            default: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                NullChecks.checkNotNullParameter(text, "$reason");
                // Trading is stopped before the toast and before `previewVoice`, so the
                // stop has already been requested when those run. The toast is
                // `Toast.LENGTH_LONG`.
                activity.stopAutoTrade(text);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                MainActivity.previewVoice(activity, "risk_shield");
                return;
            }
        }
    }
}
