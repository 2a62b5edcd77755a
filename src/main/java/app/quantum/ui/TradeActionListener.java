/*
 * Routes taps from five cockpit controls through one click handler, with the `action` value fixed
 * at construction choosing the branch. Action 0 swaps the cockpit for `valsaRiaWeb` and asks its
 * page to refresh. Action 1 loads `getFastAffUrl()` into `quotexWeb`. Action 2 switches the
 * account mode, asking for confirmation only when leaving DEMO. Action 3 builds the speed and risk
 * settings dialog, and `SaveSettingsClickListener` does the saving. Any other value arms or
 * disarms auto-trading. Every branch reads its state from `activity.store` and the activity's view
 * fields, and ends in `throw null` when one it needs is null.
 */
package app.quantum.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.valsaria.quantum.MainActivity;
import com.valsaria.quantum.R;

import androidx.appcompat.app.AlertDialog;
import app.quantum.BotSettings;
import app.quantum.util.NullChecks;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TradeActionListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Branch selector: 0 through 3 each have their own case, and every other value, negative ones
     * included, goes to the start/stop toggle in `default`.
     */
    public final int action;

    public TradeActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        MainActivity activity = this.activity;
        // action selects which cockpit control was tapped
        switch (action) {
            case 0: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                // The cockpit must exist before anything is shown; if `cockpitWrap` is null, the
                // branch skips the web view and ends at the `throw null` below.
                View view = activity.cockpitWrap;
                if (view != null) {
                    // The cockpit is hidden and the web view shown, so the web view takes over the
                    // space the cockpit gave up.
                    view.setVisibility(View.GONE);
                    View view2 = activity.valsaRiaWeb;
                    if (view2 == null) {
                        NullChecks.throwUninitializedPropertyAccessException("valsaRiaWeb");
                        throw null;
                    }
                    view2.setVisibility(View.VISIBLE);
                    WebView webView = activity.valsaRiaWeb;
                    if (webView == null) {
                        NullChecks.throwUninitializedPropertyAccessException("valsaRiaWeb");
                        throw null;
                    }
                    // The `typeof` guard lets this run on a page that lacks
                    // `refreshAccountAndOverview` without raising a script error. The result
                    // callback is null, so nothing waits on the refresh.
                    webView.evaluateJavascript("if(typeof refreshAccountAndOverview==='function')refreshAccountAndOverview();", null);
                    return;
                }
                NullChecks.throwUninitializedPropertyAccessException("cockpitWrap");
                throw null;
            }
            case 1: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                WebView webView2 = activity.quotexWeb;
                if (webView2 != null) {
                    BotSettings botSettings = activity.store;
                    if (botSettings != null) {
                        // The URL comes from the settings store each time, so a changed value
                        // takes effect on the next tap. The banner is shown after the load starts,
                        // and nothing waits for the page to finish.
                        webView2.loadUrl(botSettings.getFastAffUrl());
                        activity.showBanner("\u26a1 \u0985\u09ab\u09bf\u09b8\u09bf\u09df\u09be\u09b2 \u09ab\u09cd\u09b0\u09bf Quotex \u09aa\u09be\u09b0\u09cd\u099f\u09a8\u09be\u09b0 \u09b2\u09bf\u0982\u0995 \u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7...");
                        return;
                    }
                    NullChecks.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                NullChecks.throwUninitializedPropertyAccessException("quotexWeb");
                throw null;
            }
            case 2: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                BotSettings botSettings2 = activity.store;
                if (botSettings2 == null) {
                    NullChecks.throwUninitializedPropertyAccessException("store");
                    throw null;
                } else if (NullChecks.areEqual(botSettings2.getAccountMode(), "DEMO")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The texts and listeners are set on `builder` before `create()` builds the
                    // dialog. The positive button receives the accepting listener.
                    AlertDialog.Builder alertDialog = builder;
                    alertDialog.setTitle("\u26a0\ufe0f LIVE \u09b0\u09bf\u09df\u09c7\u09b2 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09ae\u09cb\u09a1?");
                    alertDialog.setMessage("LIVE \u09ae\u09cb\u09a1 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0986\u09b8\u09b2 Quotex \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7 \u0985\u099f\u09cb\u09ae\u09c7\u099f\u09bf\u0995 \u099f\u09cd\u09b0\u09c7\u09a1 \u09b9\u09ac\u09c7\u0964 \u0986\u0997\u09c7 DEMO-\u09a4\u09c7 \u099f\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7 \u09a8\u09c7\u0993\u09df\u09be \u09ad\u09be\u09b2\u09cb\u0964 LIVE \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u099a\u09be\u09a8?");
                    ConfirmLiveClickListener listener = new ConfirmLiveClickListener(activity);
                    alertDialog.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981, LIVE \u099a\u09be\u09b2\u09c1", listener);
                    alertDialog.setNegativeButton("DEMO \u09b0\u09be\u0996\u09c1\u09a8", null);
                    // No listener is attached to the second choice, and nothing else in this
                    // branch writes the mode, so choosing it leaves the account in DEMO.
                    builder.create().show();
                    return;
                } else {
                    // Every mode other than DEMO, including LIVE and any unexpected stored value,
                    // switches straight back to DEMO without a prompt.
                    BotSettings botSettings3 = activity.store;
                    if (botSettings3 != null) {
                        botSettings3.setAccountMode("DEMO");
                        BotSettings botSettings4 = activity.store;
                        if (botSettings4 != null) {
                            // -1 marks "no session start". `BalanceCallback` treats any stored
                            // start below 0 as a new session and takes the next balance it
                            // receives as the starting point.
                            botSettings4.setSessionStartBalance(-1.0d);
                            // The controls are refreshed before the balance is fetched, so the new
                            // mode shows at once rather than after the network round trip.
                            activity.refreshControls();
                            activity.fetchBalance(true, null);
                            return;
                        }
                        NullChecks.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    NullChecks.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
            }
            case 3: {
                MainActivity activity2 = this.activity;
                NullChecks.checkNotNullParameter(activity2, "this$0");
                // 16dp converted to pixels and truncated. For example, density 2.75 gives 44.0, so
                // `d` is 44, and the bottom padding `d / 2` is 22.
                int d = (int) (16 * activity2.getResources().getDisplayMetrics().density);
                LinearLayout layout = new LinearLayout(activity2);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(d, d, d, d / 2);
                // `sp` holds the button labels and `st` holds the stored profile names. The two
                // arrays are parallel, so label `sp[i]` stands for `st[i]`, and both must keep the
                // same length and order.
                String[] sp = {"\ud83d\udee1\ufe0f SAFE (\u226582% \u2022 \u09e7\u09e6\u2013\u09e7\u09ee \u099f\u09cd\u09b0\u09c7\u09a1/\u09a6\u09bf\u09a8)",
                        "\u26a1 BALANCED (\u226576% \u2022 \u09e8\u09eb\u2013\u09ea\u09eb \u099f\u09cd\u09b0\u09c7\u09a1/\u09a6\u09bf\u09a8)",
                        "\ud83d\udd25 TURBO (\u226571% \u2022 \u09ec\u09e6\u2013\u09e7\u09e8\u09e6 \u099f\u09cd\u09b0\u09c7\u09a1/\u09a6\u09bf\u09a8)"};
                String[] st = {"SAFE", "BALANCED", "TURBO"};
                // The same `profileIndex` object is passed to both the cycle listener and the save
                // listener. A change to its `element` made by tapping the profile button is
                // therefore what the save step reads.
                Ref.IntRef profileIndex = new Ref.IntRef();
                BotSettings botSettings5 = activity2.store;
                if (botSettings5 != null) {
                    String s = botSettings5.getSpeedProfile();
                    // Linear search for the stored profile name among the three entries of `st`.
                    // `idx` stays -1 when nothing matches, for example when the profile is empty
                    // or unknown.
                    int idx = -1;
                    int i5 = 0;
                    while (true) {
                        if (i5 >= 3) {
                            break;
                        }
                        if (NullChecks.areEqual(s, st[i5])) {
                            idx = i5;
                            break;
                        }
                        i5++;
                    }
                    // Only an unmatched profile (-1) is raised to 1, so the dialog opens on BALANCED.
                    // This also keeps the `sp[profileIndex.element]` lookup below inside the array.
                    if (idx < 0) {
                        idx = 1;
                    }
                    profileIndex.element = idx;
                    AppCompatButton profBtn = new AppCompatButton(activity2, null);
                    profBtn.setText("\u09b8\u09cd\u09aa\u09bf\u09a1 \u09ae\u09cb\u09a1: " + sp[profileIndex.element]);
                    profBtn.setTextSize(11.5f);
                    profBtn.setTextColor(Color.parseColor("#E0F2FE"));
                    profBtn.setBackgroundResource(R.drawable.bg_button_primary);
                    // The listener receives the label array and the button itself, so it can move
                    // the index and relabel the button in place. The store is not touched until
                    // the dialog is saved.
                    profBtn.setOnClickListener(new ProfileCycleClickListener(profileIndex, sp, profBtn));
                    layout.addView(profBtn);
                    BotSettings botSettings6 = activity2.store;
                    if (botSettings6 != null) {
                        // The stake is cast to int for display, so a stored 12.75 shows as "12".
                        // The returned `EditText` is kept and handed to the save listener, which
                        // is where any edited value is read back.
                        EditText editText = MainActivity.addLabeledField(activity2, layout, "\u09aa\u09cd\u09b0\u09a4\u09bf \u099f\u09cd\u09b0\u09c7\u09a1 \u09b8\u09cd\u099f\u09c7\u0995 (USD $1 - $500):", String.valueOf((int) botSettings6.getStakeUsd()));
                        BotSettings botSettings7 = activity2.store;
                        if (botSettings7 != null) {
                            // The auto-compound percentage has no getter here. It is read straight
                            // from the `SharedPreferences` behind `delegate`, with 0.0 as the
                            // default, and is truncated to an int like the other fields.
                            EditText editText2 = MainActivity.addLabeledField(activity2, layout, "\u0985\u099f\u09cb-\u0995\u09ae\u09cd\u09aa\u09be\u0989\u09a8\u09cd\u09a1\u09bf\u0982 % (0 = \u09ab\u09bf\u0995\u09cd\u09b8\u09a1 \u09b8\u09cd\u099f\u09c7\u0995, 2-5 = \u09ac\u09cd\u09af\u09be\u09b2\u09c7\u09a8\u09cd\u09b8 %):", String.valueOf((int) ((SharedPreferences) botSettings7.delegate).getFloat("auto_compound_pct", 0.0f)));
                            BotSettings botSettings8 = activity2.store;
                            if (botSettings8 != null) {
                                EditText editText3 = MainActivity.addLabeledField(activity2, layout, "Daily Stop-Loss \u09b8\u09c1\u09b0\u0995\u09cd\u09b7\u09be \u09b8\u09c0\u09ae\u09be (USD):", String.valueOf((int) botSettings8.getMaxDailyLoss()));
                                BotSettings botSettings9 = activity2.store;
                                if (botSettings9 != null) {
                                    EditText editText4 = MainActivity.addLabeledField(activity2, layout, "Daily Take-Profit \u099f\u09be\u09b0\u09cd\u0997\u09c7\u099f (USD):", String.valueOf((int) botSettings9.getTakeProfit()));
                                    BotSettings botSettings10 = activity2.store;
                                    if (botSettings10 != null) {
                                        // The trade-count field is shown without a cast, unlike
                                        // the money fields above it.
                                        EditText editText5 = MainActivity.addLabeledField(activity2, layout, "\u09a6\u09c8\u09a8\u09bf\u0995 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u099f\u09cd\u09b0\u09c7\u09a1 \u09b8\u0982\u0996\u09cd\u09af\u09be (5 - 250):", String.valueOf(botSettings10.getMaxTradesPerDay()));
                                        CheckBox checkBox = new CheckBox(activity2);
                                        checkBox.setText("\u0985\u099f\u09cb \u09aa\u09c7\u09df\u09be\u09b0 \u09b8\u09c1\u0987\u099a (\u09b8\u09a0\u09bf\u0995 \u09aa\u09c7\u09df\u09be\u09b0 \u09a8\u09be \u09a5\u09be\u0995\u09b2\u09c7 \u09a8\u09bf\u099c\u09c7 \u09ac\u09a6\u09b2\u09be\u09ac\u09c7)");
                                        BotSettings botSettings11 = activity2.store;
                                        if (botSettings11 != null) {
                                            // Both check boxes default to checked when their
                                            // preference keys have never been written.
                                            checkBox.setChecked(((SharedPreferences) botSettings11.delegate).getBoolean("auto_pair_switch", true));
                                            // These padding values are raw pixels, not scaled by
                                            // `density` the way `d` is.
                                            checkBox.setPadding(0, 10, 0, 6);
                                            CheckBox checkBox2 = new CheckBox(activity2);
                                            checkBox2.setText("\u09ac\u09be\u0982\u09b2\u09be \u0985\u099f\u09cb \u09ad\u09df\u09c7\u09b8 \u0997\u09be\u0987\u09a1 \u099a\u09be\u09b2\u09c1 \u09b0\u09be\u0996\u09c1\u09a8");
                                            BotSettings botSettings12 = activity2.store;
                                            if (botSettings12 != null) {
                                                checkBox2.setChecked(((SharedPreferences) botSettings12.delegate).getBoolean("voice_enabled", true));
                                                layout.addView(checkBox);
                                                layout.addView(checkBox2);
                                                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2);
                                                AlertDialog.Builder alertDialog2 = builder2;
                                                alertDialog2.setTitle("\u2699\ufe0f Quantum \u09b8\u09cd\u09aa\u09bf\u09a1 \u0993 \u09b0\u09bf\u09b8\u09cd\u0995 \u09b8\u09c7\u099f\u09bf\u0982\u09b8");
                                                // The layout built above, with the profile button,
                                                // five fields and two check boxes, becomes the
                                                // dialog's custom content via `setView`.
                                                alertDialog2.setView(layout);
                                                // `st` goes along with the index so the save step
                                                // can turn the index back into a stored name.
                                                // Closing through the second choice, which has no
                                                // listener, discards every edit.
                                                SaveSettingsClickListener listener2 = new SaveSettingsClickListener(activity2, st, profileIndex, editText, editText2, editText3, editText4, editText5, checkBox, checkBox2);
                                                alertDialog2.setPositiveButton("\u09b8\u09c7\u09ad \u0995\u09b0\u09c1\u09a8", listener2);
                                                alertDialog2.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", null);
                                                builder2.create().show();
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
                                NullChecks.throwUninitializedPropertyAccessException("store");
                                throw null;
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
                // A null store at the first read ends the branch before any dialog is built.
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            // The start/stop toggle: an armed bot is stopped, and otherwise a start is attempted.
            default: {
                NullChecks.checkNotNullParameter(activity, "this$0");
                BotSettings botSettings13 = activity.store;
                if (botSettings13 == null) {
                    NullChecks.throwUninitializedPropertyAccessException("store");
                    throw null;
                } else if (botSettings13.isArmed()) {
                    // A null reason is passed when the user stops trading by hand, unlike the risk
                    // stops in `BalanceCallback`, which pass a message.
                    activity.stopAutoTrade(null);
                    return;
                } else {
                    BotSettings botSettings14 = activity.store;
                    if (botSettings14 == null) {
                        NullChecks.throwUninitializedPropertyAccessException("store");
                        throw null;
                    } else if (StringsKt.isBlank(botSettings14.getApiToken())) {
                        BotSettings botSettings15 = activity.store;
                        if (botSettings15 == null) {
                            NullChecks.throwUninitializedPropertyAccessException("store");
                            throw null;
                        } else if (StringsKt.isBlank(botSettings15.getLicenseKey())) {
                            // The toast is long. Unlike case 0, the view
                            // swap that follows does not ask the page to refresh.
                            Toast.makeText(activity, "\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0995\u09cb\u09af\u09bc\u09be\u09a8\u09cd\u099f\u09be\u09ae \u098f\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7 \u09b2\u0997\u0987\u09a8 \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_LONG).show();
                            View view3 = activity.cockpitWrap;
                            if (view3 != null) {
                                view3.setVisibility(View.GONE);
                                View view4 = activity.valsaRiaWeb;
                                if (view4 != null) {
                                    view4.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    NullChecks.throwUninitializedPropertyAccessException("valsaRiaWeb");
                                    throw null;
                                }
                            } else {
                                NullChecks.throwUninitializedPropertyAccessException("cockpitWrap");
                                throw null;
                            }
                        }
                    }
                    // The banner goes up first. The start work is then handed to
                    // `AutoTradeStarter` through `launch` with the activity's `scope`, and this
                    // method returns without waiting for it.
                    activity.showBanner("\ud83d\udee1\ufe0f \u09aa\u09be\u09b0\u09cd\u099f\u09a8\u09be\u09b0 \u09b2\u09be\u0987\u09b8\u09c7\u09a8\u09cd\u09b8 \u0993 \u09b0\u09bf\u09b8\u09cd\u0995 \u09b6\u09bf\u09b2\u09cd\u09a1 \u09af\u09be\u099a\u09be\u0987 \u09b9\u099a\u09cd\u099b\u09c7...");
                    AutoTradeStarter runnable = new AutoTradeStarter(activity);
                    BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, runnable);
                    return;
                }
            }
        }
    }
}
