/*
 * Handles the result of a WebView script that reports the balance as "BAL:<number>". A valid
 * balance is saved as the last known balance. It then either starts a new session at that balance
 * or updates the session P&L against the stored start. When the bot is armed and the P&L reaches
 * the daily stop-loss or take-profit, auto-trading is stopped. The optional `callback` is told the
 * outcome through `invoke`: false when trading was stopped here, true in every other case, even for
 * replies that are not a balance.
 */
package app.quantum.ui;

import android.content.SharedPreferences;
import android.webkit.ValueCallback;

import com.valsaria.quantum.MainActivity;

import app.quantum.BotSettings;
import app.quantum.util.NullChecks;
import app.quantum.util.StringHelper;
import app.quantum.util.StringUtils;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class BalanceCallback implements ValueCallback {
    public final MainActivity activity;
    /**
     * When true, the balance received always becomes the new session start, whatever start was
     * stored before.
     */
    public final boolean resetSession;
    /**
     * May be null. Every exit checks it before calling `invoke`.
     */
    public final Function1 callback;

    public BalanceCallback(MainActivity activity, boolean resetSession, Function1 callback) {
        this.activity = activity;
        this.resetSession = resetSession;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        MainActivity activity = this.activity;
        NullChecks.checkNotNullParameter(activity, "this$0");
        // A null result is treated as empty text, which fails the prefix test and goes straight to
        // the final `invoke(true)`.
        if (str == null) {
            str = "";
        }
        // `evaluateJavascript` delivers a JavaScript string as a JSON value wrapped in double
        // quotes. The quotes have to be gone before the "BAL:" prefix test can match.
        String val = StringUtils.replace(str, "\"", "");
        if (val.startsWith("BAL:")) {
            Double num = StringsKt.toDoubleOrNull(StringHelper.substringAfter(val, "BAL:"));
            // An unparsable or negative balance skips all storage and limit checks and ends at the
            // final `invoke(true)`.
            if (num != null && num.doubleValue() >= 0.0d) {
                double bal = num.doubleValue();
                BotSettings botSettings = activity.store;
                if (botSettings != null) {
                    ((SharedPreferences) botSettings.delegate).edit().putFloat("last_known_bal", (float) bal).apply();
                    // A new session starts from this balance when asked to, or when no session start is stored yet
                    boolean newSession = true;
                    if (!this.resetSession) {
                        BotSettings botSettings2 = activity.store;
                        if (botSettings2 != null) {
                            botSettings2.resetDailyStatsIfNewDay();
                            BotSettings botSettings3 = activity.store;
                            if (botSettings3 != null) {
                                // A stored start below 0 means no session is running. That covers
                                // the -1 default and the -1 written when the account mode is
                                // switched to DEMO.
                                newSession = ((SharedPreferences) botSettings3.delegate).getFloat("session_start_bal", -1.0f) < 0.0f;
                            } else {
                                NullChecks.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                        } else {
                            NullChecks.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                    }
                    if (newSession) {
                        BotSettings botSettings4 = activity.store;
                        if (botSettings4 != null) {
                            // A new session starts at this balance with zero P&L.
                            botSettings4.setSessionStartBalance(bal);
                            BotSettings botSettings5 = activity.store;
                            if (botSettings5 != null) {
                                botSettings5.setSessionPnlUsd(0.0d);
                            } else {
                                NullChecks.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                        } else {
                            NullChecks.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                    } else {
                        BotSettings botSettings6 = activity.store;
                        if (botSettings6 != null) {
                            botSettings6.resetDailyStatsIfNewDay();
                            BotSettings botSettings7 = activity.store;
                            if (botSettings7 != null) {
                                // The start is stored as a float and widened to double. For
                                // example, a start of 100 and a balance of 92.5 give a session P&L
                                // of -7.5.
                                double start = ((SharedPreferences) botSettings7.delegate).getFloat("session_start_bal", -1.0f);
                                BotSettings botSettings8 = activity.store;
                                if (botSettings8 != null) {
                                    botSettings8.setSessionPnlUsd(bal - start);
                                } else {
                                    NullChecks.throwUninitializedPropertyAccessException("store");
                                    throw null;
                                }
                            } else {
                                NullChecks.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                        } else {
                            NullChecks.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                    }
                    // The P&L display is refreshed only after the new value has been written, so
                    // it never shows the previous figure.
                    activity.refreshPnl();
                    BotSettings botSettings9 = activity.store;
                    if (botSettings9 != null) {
                        botSettings9.resetDailyStatsIfNewDay();
                        // The P&L is read back from preferences as a float, not taken from the
                        // local values, so the limit checks use exactly what was stored.
                        double pnl = ((SharedPreferences) botSettings9.delegate).getFloat("session_pnl_usd", 0.0f);
                        BotSettings botSettings10 = activity.store;
                        if (botSettings10 == null) {
                            NullChecks.throwUninitializedPropertyAccessException("store");
                            throw null;
                        } else if (botSettings10.isArmed()) {
                            BotSettings botSettings11 = activity.store;
                            if (botSettings11 != null) {
                                // Stop-loss fires at or beyond the limit: with `getMaxDailyLoss()`
                                // at 20, a P&L of -20 stops trading. This check runs before
                                // take-profit, and whichever limit is met first returns.
                                if (pnl <= -botSettings11.getMaxDailyLoss()) {
                                    BotSettings botSettings12 = activity.store;
                                    if (botSettings12 != null) {
                                        // The limit in the message is cast to int, so 20.9 shows
                                        // as 20.
                                        activity.stopAutoTrade("\ud83d\udee1\ufe0f Daily Stop-Loss (-$" + ((int) botSettings12.getMaxDailyLoss()) + ") \u09aa\u09c2\u09b0\u09cd\u09a3! \u0985\u099f\u09cb-\u099f\u09cd\u09b0\u09c7\u09a1 \u09ac\u09a8\u09cd\u09a7\u0964");
                                        Function1 callback = this.callback;
                                        if (callback != null) {
                                            // False tells the caller that auto-trading was halted
                                            // by this balance.
                                            callback.invoke(false);
                                            return;
                                        }
                                        return;
                                    }
                                    NullChecks.throwUninitializedPropertyAccessException("store");
                                    throw null;
                                }
                            } else {
                                NullChecks.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                        }
                        BotSettings botSettings13 = activity.store;
                        if (botSettings13 != null) {
                            if (botSettings13.isArmed()) {
                                BotSettings botSettings14 = activity.store;
                                if (botSettings14 != null) {
                                    // Take-profit also fires on equality: with `getTakeProfit()`
                                    // at 30, a P&L of exactly 30 stops trading.
                                    if (pnl >= botSettings14.getTakeProfit()) {
                                        BotSettings botSettings15 = activity.store;
                                        if (botSettings15 != null) {
                                            activity.stopAutoTrade("\ud83c\udfaf Daily Take-Profit (+$" + ((int) botSettings15.getTakeProfit()) + ") \u0985\u09b0\u09cd\u099c\u09bf\u09a4! \u0985\u099f\u09cb-\u099f\u09cd\u09b0\u09c7\u09a1 \u09ac\u09a8\u09cd\u09a7\u0964");
                                            Function1 callback = this.callback;
                                            if (callback != null) {
                                                callback.invoke(false);
                                                return;
                                            }
                                            return;
                                        }
                                        NullChecks.throwUninitializedPropertyAccessException("store");
                                        throw null;
                                    }
                                } else {
                                    NullChecks.throwUninitializedPropertyAccessException("store");
                                    throw null;
                                }
                            }
                            // Reached when the bot is not armed or the P&L is within both limits,
                            // so trading may go on.
                            Function1 callback = this.callback;
                            if (callback != null) {
                                callback.invoke(true);
                                return;
                            }
                            return;
                        }
                        NullChecks.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    NullChecks.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
        }
        // Reached only for a reply that is not a usable balance, and it still reports true.
        Function1 callback = this.callback;
        if (callback != null) {
            callback.invoke(true);
        }
    }
}
