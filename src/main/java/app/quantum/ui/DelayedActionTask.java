/*
 * Posted actions on the activity, chosen by kind: kind 0 refreshes the balance with no callback,
 * as ScriptResultCallback schedules after a successful trade; kind 1 stops the voice in
 * valsaRiaWeb; any other kind refreshes the controls.
 */
package app.quantum.ui;

import android.webkit.WebView;

import app.quantum.util.ErrorLogger;
import app.quantum.util.NullChecks;
import com.valsaria.quantum.MainActivity;

public final class DelayedActionTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public DelayedActionTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                NullChecks.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.fetchBalance(false, null);
                return;
            }
            case 1: {
                NullChecks.checkNotNullParameter(mainActivity, "this$0");
                // A failure here, an unset valsaRiaWeb included, is logged through ErrorLogger
                // and never rethrown.
                try {
                    WebView webView = mainActivity.valsaRiaWeb;
                    if (webView == null) {
                        NullChecks.throwUninitialized("valsaRiaWeb");
                        throw null;
                    }
                    // The typeof guard turns the script into a no-op when the page has no
                    // stopQuantumVoice function, and no result callback is passed.
                    webView.evaluateJavascript("if(typeof stopQuantumVoice==='function')stopQuantumVoice();", null);
                    return;
                } catch (Throwable error) {
                    ErrorLogger.log(error);
                    return;
                }
            }
            default: {
                NullChecks.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.refreshControls();
                return;
            }
        }
    }
}
