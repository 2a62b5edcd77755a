/*
 * Runs when a boolean signal arrives. Only when the signal is true and the store reports the bot
 * armed does it start a trade for the captured asset, direction, amount, account mode and limit.
 * With automatic pair switching on, it first injects a script into the trading WebView. The script
 * compares the visible asset label with the wanted one and opens the asset dropdown if they
 * differ, and ScriptResultCallback receives its result together with the same trade values. With
 * switching off, the trade is placed straight away.
 */
package app.quantum.ui;

import android.content.SharedPreferences;
import android.webkit.WebView;

import app.quantum.util.NullChecks;
import app.quantum.util.ScriptTemplate;
import app.quantum.util.StringUtils;

import com.valsaria.quantum.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AssetSwitchAction extends Lambda<Object> implements Function1<Object, Object> {
    public final double amount;
    public final String asset;
    public final String direction;
    public final String accountMode;
    public final double limit;
    public final MainActivity activity;

    /**
     * Mind the argument order: d is the amount and d2 the limit, unlike the field order.
     */
    public AssetSwitchAction(double d, double d2,
                      MainActivity mainActivity,
                      String activityAsset,
                      String activityDirection,
                      String activityAccountMode) {
        super(1);
        this.activity = mainActivity;
        this.asset = activityAsset;
        this.direction = activityDirection;
        this.amount = d;
        this.accountMode = activityAccountMode;
        this.limit = d2;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity mainActivity;
        // A false signal or a disarmed store does nothing and still returns Unit.
        if (((Boolean) obj).booleanValue() && activity.store.isArmed()) {
            mainActivity = activity;
            // The preference defaults to true, so switching runs unless it has been turned off
            // explicitly.
            if (((SharedPreferences) mainActivity.store.delegate).getBoolean("auto_pair_switch", true)) {
                // The selector JSON is embedded as a JavaScript literal. The page script then uses
                // its asset_labels and asset_dropdown_btn lists, falling back to built-in
                // selectors when a list is missing.
                String obj2 = this.activity.store.getSelectors().toString();
                NullChecks.checkNotNullExpressionValue(obj2, "toString(...)");
                MainActivity mainActivity4 = this.activity;
                mainActivity = mainActivity4;
                String str = asset;
                // Single quotes are stripped from the asset because it sits inside a quoted JS
                // string. The script normalizes it: "eur/usd (otc)" becomes base EUR/USD with the
                // OTC flag set. It returns MATCHED, NO_DROPDOWN, OPENED_DD or ERR.
                String trimIndent = ScriptTemplate.prepare("\n            (function(){\n              try {\n                var sel = " + obj2 + ";\n                var wantRaw = '" + StringUtils.replace(str, "'", "") + "'.toUpperCase().trim();\n                var wantBase = wantRaw.replace(/\\s*\\(OTC\\)/g, '').replace(/[^A-Z0-9\\/]/g, '');\n                var wantOtc = wantRaw.indexOf('OTC') >= 0;\n\n                function readCurAsset() {\n                  var list = sel.asset_labels || ['.tab__label', '.asset-select__button'];\n                  for (var i = 0; i < list.length; i++) {\n                    var el = document.querySelector(list[i]);\n                    if (el && el.offsetParent !== null && el.innerText && el.innerText.trim()) {\n                      return el.innerText.trim().toUpperCase();\n                    }\n                  }\n                  return '';\n                }\n                var cur = readCurAsset();\n                if (cur && cur.indexOf(wantBase) >= 0 && (!wantOtc || cur.indexOf('OTC') >= 0)) {\n                  return 'MATCHED:' + cur;\n                }\n                // Open asset dropdown to switch automatically\n                var ddList = sel.asset_dropdown_btn || ['.asset-select__button', '.tab.active', '.pair-number-wrap'];\n                var ddBtn = null;\n                for (var d = 0; d < ddList.length; d++) {\n                  var c = document.querySelector(ddList[d]);\n                  if (c && c.offsetParent !== null) { ddBtn = c; break; }\n                }\n                if (!ddBtn) return 'NO_DROPDOWN';\n                ddBtn.click();\n                return 'OPENED_DD:' + wantBase;\n              } catch (e) { return 'ERR:' + e.message; }\n            })();\n        ");
                WebView webView = mainActivity4.quotexWeb;
                if (webView != null) {
                    webView.evaluateJavascript(trimIndent, new ScriptResultCallback(mainActivity, str, this.direction, this.amount, this.accountMode, this.limit, 0));
                } else {
                    // quotexWeb is a late-initialized property, so reaching this branch before it
                    // is set throws.
                    NullChecks.throwUninitializedPropertyAccessException("quotexWeb");
                    throw null;
                }
            } else {
                mainActivity = activity;
                mainActivity.placeTrade(this.asset, this.direction, this.amount, this.accountMode, this.limit);
            }
        }
        return Unit.INSTANCE;
    }
}
