/*
 * Runnable with two behaviours chosen by the action code; its three Object slots hold different
 * types in each branch. Action 0 expects the activity, a version string and a download URL. It
 * shows an update dialog whose positive button hands the URL to ApkDownloadClickListener. Any
 * other code expects a settings store, an error logger and a thread pool, and loads the emoji font
 * provider on that pool. If loading fails, it logs the failure and shuts the pool down.
 */
package app.quantum.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.emoji2.text.m_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.t_2;

import app.quantum.BotSettings;
import app.quantum.util.ErrorLogger;
import app.quantum.util.NullChecks;

import com.valsaria.quantum.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundTask implements Runnable {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.action) {
        case 0:
        Object obj = this.second;
        // Both strings must be non-null; a null throws before any dialog is built.
        NullChecks.checkNotNull(obj);
        String str = (String) obj;
        Object obj2 = this.third;
        NullChecks.checkNotNull(obj2);
        String str2 = (String) obj2;
        MainActivity mainActivity = (MainActivity) this.first;
        // Skips the dialog while the activity is finishing, because a dialog cannot be shown on a
        // closing window.
        if (!mainActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            String str3 = "\u2b06\ufe0f \u09a8\u09a4\u09c1\u09a8 Nova \u0986\u09aa\u09a1\u09c7\u099f (v" + str + ")";
            AlertDialog.Builder params = builder;
            params.setTitle(str3);
            params.setMessage("Nova Trader \u0985\u09cd\u09af\u09be\u09aa\u09c7\u09b0 \u09a8\u09a4\u09c1\u09a8 \u09ad\u09be\u09b0\u09cd\u09b8\u09a8 (v" + str + ") \u09aa\u09be\u0993\u09df\u09be \u0997\u09c7\u099b\u09c7\u0964 \u09b8\u09c7\u09b0\u09be \u0985\u099f\u09cb-\u099f\u09cd\u09b0\u09c7\u09a1 \u09aa\u09be\u09b0\u09ab\u09b0\u09ae\u09cd\u09af\u09be\u09a8\u09cd\u09b8\u09c7\u09b0 \u099c\u09a8\u09cd\u09af \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8\u0964");
            ApkDownloadClickListener listener = new ApkDownloadClickListener(mainActivity, str2);
            params.setPositiveButton("\u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8", listener);
            // The negative button has no listener, so it only dismisses the dialog.
            params.setNegativeButton("\u09aa\u09b0\u09c7", null);
            builder.create().show();
        }
        return;
        default:
        BotSettings botSettings = (BotSettings) this.first;
        ErrorLogger errorLogger = (ErrorLogger) this.second;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
        // Fails fast with a NullPointerException if no store was passed.
        botSettings.getClass();
        try {
            Context context = (Context) botSettings.delegate;
            t_2 emojiProvider = ErrorLogger.getEmojiProvider(context);
            // With no provider, the RuntimeException is caught below and handled like any other
            // failure.
            if (emojiProvider == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            } else {
                s_2 s2 = (s_2) emojiProvider.a;
                // The pool is assigned while holding the d monitor, before loading is started with
                // it.
                synchronized (s2.d) {
                    s2.f = threadPoolExecutor;
                }
                emojiProvider.a.n(new m_2(errorLogger, threadPoolExecutor));
            }
        } catch (Throwable th) {
            // Shutting the pool down on failure keeps its threads from idling on.
            errorLogger.logFailure(th);
            threadPoolExecutor.shutdown();
        }
        return;
        }
    }
}
