/*
 * Receives the string results of JavaScript run in the activity's quotexWeb view and picks the
 * next trading step from them, with kind choosing which reply is expected. Kind 0 answers an asset
 * check by trading at once or posting a TradeTask to switch pairs first. Kind 2 answers that
 * switch by posting the delayed trade or recording a skip. Kind 1 answers the trade click itself
 * by updating the stored time, count and status, announcing the trade and scheduling a balance
 * refresh. All branches share the activity's store and quotexWeb, which must be set before any
 * reply arrives.
 */
package app.quantum.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.ValueCallback;

import app.quantum.BotSettings;
import app.quantum.util.NullChecks;
import app.quantum.util.StringHelper;
import app.quantum.util.StringUtils;
import com.valsaria.quantum.MainActivity;

/** Handles the results of scripts evaluated in the Quotex web view; {@code kind} selects the step being answered. */
public final class ScriptResultCallback implements ValueCallback {
    /**
     * Selects the branch of onReceiveValue: 0 for the asset check, 1 for the trade result, and any
     * other value for the asset-switch result; the six-argument constructor always sets 1.
     */
    public final int kind;
    public final MainActivity activity;
    public final String asset;
    public final String direction;
    /**
     * Stake passed on to placeTrade and TradeTask; the kind 1 banner shows it through an int cast,
     * so 12.75 appears as 12.
     */
    public final double amount;
    /**
     * Passed to placeTrade and playSignalVoice, and shown truncated the same way as amount, so
     * 87.9 appears as 87.
     */
    public final double percent;
    public final String mode;

    // Used for trade execution results, where the first string holds the direction and the second the asset.
    public ScriptResultCallback(double amount, double percent, MainActivity activity, String direction, String asset, String mode) {
        this.kind = 1;
        this.activity = activity;
        // Kind 1 reads asset back as the direction and direction as the asset, so the crosswise
        // stores here round-trip to the values the caller meant.
        this.asset = direction;
        this.direction = asset;
        this.amount = amount;
        this.percent = percent;
        this.mode = mode;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.kind) {
            case 0: {
                // evaluateJavascript hands back the script value JSON-encoded, so a returned
                // string arrives wrapped in quotes, e.g. "MATCHED:EURUSD"; the quote removal below
                // turns it into MATCHED:EURUSD before the prefix checks.
                String result = (String) obj;
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                String asset = this.asset;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String direction = this.direction;
                NullChecks.checkNotNullParameter(direction, "$direction");
                double amount = this.amount;
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                double percent = this.percent;
                // A null result becomes an empty reply, which matches no prefix and so ends in the
                // direct placeTrade call.
                String reply = StringUtils.replace(result != null ? result : "", "\"", "");
                // A MATCHED: reply means the trade can go ahead without switching pairs.
                if (reply.startsWith("MATCHED:")) {
                    activity.placeTrade(asset, direction, amount, mode, percent);
                } else if (reply.startsWith("OPENED_DD:")) {
                    // An OPENED_DD: reply shows a banner naming the asset and then runs the
                    // pair-switch step of TradeTask kind 0 after a 420 ms delay instead of trading
                    // now.
                    activity.showBanner("\ud83d\udd04 \u09b8\u09a0\u09bf\u0995 \u09aa\u09c7\u09df\u09be\u09b0 (" + asset
                            + ") \u0985\u099f\u09cb-\u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7...");
                    View webView = activity.quotexWeb;
                    if (webView == null) {
                        // The throw null that follows ends this branch for the compiler, and
                        // raises NullPointerException if control ever reaches it.
                        NullChecks.throwUninitialized("quotexWeb");
                        throw null;
                    }
                    // Pick the right pair in the asset list before trading.
                    webView.postDelayed(new TradeTask(activity, asset, direction, amount, mode, percent, 0), 420L);
                } else {
                    // Any other reply, including an empty one, still trades directly, so a failed
                    // asset check never stops the trade.
                    activity.placeTrade(asset, direction, amount, mode, percent);
                }
                return;
            }
            case 1: {
                String result = (String) obj;
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                // Reads the fields crosswise to undo the swapped assignments of the six-argument
                // constructor.
                String direction = this.asset;
                NullChecks.checkNotNullParameter(direction, "$direction");
                String asset = this.direction;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                String reply = StringUtils.replace(result != null ? result : "", "\"", "");
                // Only an OK: reply touches the stored time and daily count and schedules the
                // balance refresh.
                if (reply.startsWith("OK:")) {
                    BotSettings lastExecStore = activity.store;
                    if (lastExecStore == null) {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences prefs = (SharedPreferences) lastExecStore.delegate;
                    // Stores the execution time in milliseconds under last_trade_exec_ms; apply
                    // writes the preference asynchronously.
                    prefs.edit().putLong("last_trade_exec_ms", currentTimeMillis).apply();
                    BotSettings countStore = activity.store;
                    if (countStore == null) {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                    // trades_today is written back as the value read here plus one, e.g. 3 becomes
                    // 4.
                    int tradesToday = countStore.getTradesToday();
                    countStore.resetDailyStatsIfNewDay();
                    SharedPreferences countPrefs = (SharedPreferences) countStore.delegate;
                    countPrefs.edit().putInt("trades_today", tradesToday + 1).apply();
                    BotSettings statusStore = activity.store;
                    if (statusStore == null) {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                    // The status puts direction before asset, e.g. OK:CALL EURUSD.
                    statusStore.setLastExecStatus("OK:" + direction + " " + asset);
                    activity.showBanner("\u26a1 \u099f\u09cd\u09b0\u09c7\u09a1 \u098f\u0995\u09cd\u09b8\u09bf\u0995\u09bf\u0989\u099f \u09b9\u09df\u09c7\u099b\u09c7: "
                            + direction + " $" + ((int) amount) + " (" + asset + " \u2022 " + ((int) percent)
                            + "%) \u2022 \u09ec\u09e6 \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1 \u09b2\u0995");
                    activity.playSignalVoice("signal", asset, percent, direction);
                    View webView = activity.quotexWeb;
                    if (webView == null) {
                        NullChecks.throwUninitialized("quotexWeb");
                        throw null;
                    }
                    // Refresh the balance once the trade has had time to settle.
                    webView.postDelayed(new DelayedActionTask(activity, 0), 64000L);
                } else if (reply.startsWith("BLOCKED_MODE:")) {
                    BotSettings botSettings = activity.store;
                    if (botSettings != null) {
                        botSettings.setLastExecStatus(reply);
                        activity.showBanner("\ud83d\udee1\ufe0f \u09b8\u09c7\u09ab\u099f\u09bf \u09b2\u0995: Quotex-\u098f "
                                + StringHelper.substringAfter(reply, ":")
                                + " \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7, \u0995\u09bf\u09a8\u09cd\u09a4\u09c1 \u0997\u09be\u09b0\u09cd\u09a1 "
                                + mode + "-\u098f \u09b2\u0995!");
                    } else {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                } else if (NullChecks.areEqual(reply, "NO_BUTTON")) {
                    BotSettings botSettings = activity.store;
                    if (botSettings != null) {
                        botSettings.setLastExecStatus("NO_BUTTON");
                        activity.showBanner("\u26a0\ufe0f Quotex \u099f\u09cd\u09b0\u09c7\u09a1\u09bf\u0982 \u099a\u09be\u09b0\u09cd\u099f \u0993\u09aa\u09c7\u09a8 \u09b0\u09be\u0996\u09c1\u09a8 \u09af\u09be\u09a4\u09c7 \u0985\u099f\u09cb-\u099f\u09cd\u09b0\u09c7\u09a1 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964");
                    } else {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                } else {
                    // Any other reply, empty ones included, is only recorded, shortened by
                    // StringHelper.truncate with limit 40, and no banner is shown.
                    BotSettings botSettings = activity.store;
                    if (botSettings != null) {
                        botSettings.setLastExecStatus(StringHelper.truncate(reply, 40));
                    } else {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                }
                return;
            }
            // Reached for kind 2, which TradeTask kind 0 creates for the reply of its pair-switch
            // script.
            default: {
                String result = (String) obj;
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                String asset = this.asset;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String direction = this.direction;
                NullChecks.checkNotNullParameter(direction, "$direction");
                double amount = this.amount;
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                double percent = this.percent;
                // Only an exact SWITCHED reply leads on to the trade; PAIR_NOT_FOUND, ERR:
                // messages and empty replies all take the skip branch.
                if (NullChecks.areEqual(StringUtils.replace(result != null ? result : "", "\"", ""), "SWITCHED")) {
                    View webView = activity.quotexWeb;
                    if (webView == null) {
                        NullChecks.throwUninitialized("quotexWeb");
                        throw null;
                    }
                    // TradeTask kind 1 calls placeTrade with the same values after 620 ms.
                    webView.postDelayed(new TradeTask(activity, asset, direction, amount, mode, percent, 1), 620L);
                } else {
                    BotSettings botSettings = activity.store;
                    if (botSettings == null) {
                        NullChecks.throwUninitialized("store");
                        throw null;
                    }
                    // Records PAIR_SKIP: followed by the asset, e.g. PAIR_SKIP:EURUSD, and warns
                    // with a banner instead of trading.
                    botSettings.setLastExecStatus("PAIR_SKIP:".concat(asset));
                    activity.showBanner("\u26a0\ufe0f " + asset
                            + " \u09aa\u09c7\u09df\u09be\u09b0 Quotex-\u098f \u098f\u0996\u09a8 \u09ac\u09a8\u09cd\u09a7 \u2014 \u09ad\u09c1\u09b2 \u099f\u09cd\u09b0\u09c7\u09a1 \u098f\u09dc\u09be\u09a4\u09c7 \u09a8\u09bf\u09b0\u09be\u09aa\u09a6\u09c7 \u09b8\u09cd\u0995\u09bf\u09aa \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                }
                return;
            }
        }
    }

    /**
     * General constructor, used with kind 0 or 2; unlike the six-argument one, each field keeps
     * its plain meaning.
     */
    public ScriptResultCallback(MainActivity activity, String asset, String direction, double amount, String mode, double percent, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.asset = asset;
        this.direction = direction;
        this.amount = amount;
        this.mode = mode;
        this.percent = percent;
    }
}
