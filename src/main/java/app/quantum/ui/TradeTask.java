/*
 * Runs one deferred step of a trade, with kind choosing the step. The default kind shows the
 * Quotex view if the cockpit wrapper is hidden and fetches the balance with an AssetSwitchAction
 * carrying the trade. Kind 0 injects a script into quotexWeb that searches the asset list and
 * clicks the matching row, and sends the reply to ScriptResultCallback kind 2. Kind 1 places the
 * trade. ScriptResultCallback posts kinds 0 and 1 on quotexWeb with delays, so each step runs
 * after the page change before it.
 */
package app.quantum.ui;

import android.view.View;
import android.webkit.WebView;

import app.quantum.BotSettings;
import app.quantum.util.NullChecks;
import app.quantum.util.ScriptTemplate;
import app.quantum.util.StringUtils;
import com.valsaria.quantum.MainActivity;

/** Deferred trade steps: switching the asset, placing the trade, or opening the Quotex view first. */
public final class TradeTask implements Runnable {
    /**
     * 0 switches the pair, 1 places the trade, and any other value prepares the view and balance.
     */
    public final int kind;
    public final MainActivity activity;
    public final String asset;
    public final String direction;
    public final double amount;
    public final String mode;
    public final double percent;

    public TradeTask(MainActivity activity, String asset, String direction, double amount, String mode, double percent, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.asset = asset;
        this.direction = direction;
        this.amount = amount;
        this.mode = mode;
        this.percent = percent;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                String asset = this.asset;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String direction = this.direction;
                NullChecks.checkNotNullParameter(direction, "$direction");
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                BotSettings botSettings = activity.store;
                if (botSettings == null) {
                    NullChecks.throwUninitialized("store");
                    throw null;
                }
                // The selectors from settings are inlined as their string form; the script uses
                // their asset_search_input and asset_item_rows entries in place of the built-in
                // lists when present.
                String selectors = botSettings.getSelectors().toString();
                NullChecks.checkNotNullExpressionValue(selectors, "toString(...)");
                // Single quotes are removed from the asset so it cannot end the JS string literal.
                // The script upper-cases it and strips (OTC) and other symbols, e.g. 'eur/usd
                // (otc)' gives base EUR/USD with OTC wanted. It types the base into the first
                // visible search box through the native value setter plus a bubbling input event,
                // then clicks the first visible row containing the base, preferring one that also
                // mentions OTC when OTC is wanted. It returns SWITCHED, PAIR_NOT_FOUND, or ERR:
                // with the error message.
                String script = ScriptTemplate.prepare("\n            (function(){\n              try {\n                var sel = " + selectors
                        + ";\n                var wantRaw = '" + StringUtils.replace(asset, "'", "")
                        + "'.toUpperCase().trim();\n                var wantBase = wantRaw.replace(/\\s*\\(OTC\\)/g, '').replace(/[^A-Z0-9\\/]/g, '');\n                var wantOtc = wantRaw.indexOf('OTC') >= 0;\n\n                // Type into search input if present\n                var sList = sel.asset_search_input || ['.asset-select__search-input', 'input[placeholder*=\"Search\"]'];\n                for (var i = 0; i < sList.length; i++) {\n                  var inp = document.querySelector(sList[i]);\n                  if (inp && inp.offsetParent !== null) {\n                    var setter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;\n                    if (setter) setter.call(inp, wantBase); else inp.value = wantBase;\n                    inp.dispatchEvent(new Event('input', { bubbles: true }));\n                    break;\n                  }\n                }\n\n                var rList = sel.asset_item_rows || ['.assets-table__item', '.asset-select__item'];\n                var rows = [];\n                for (var r = 0; r < rList.length; r++) {\n                  var found = Array.from(document.querySelectorAll(rList[r]));\n                  if (found.length) { rows = found; break; }\n                }\n                var targetRow = null;\n                for (var k = 0; k < rows.length; k++) {\n                  var txt = (rows[k].innerText || '').toUpperCase();\n                  if (rows[k].offsetParent !== null && txt.indexOf(wantBase) >= 0) {\n                    if (!wantOtc || txt.indexOf('OTC') >= 0) { targetRow = rows[k]; break; }\n                    if (!targetRow) targetRow = rows[k];\n                  }\n                }\n                if (!targetRow) return 'PAIR_NOT_FOUND';\n                targetRow.click();\n                return 'SWITCHED';\n              } catch (e) { return 'ERR:' + e.message; }\n            })();\n        ");
                WebView webView = activity.quotexWeb;
                if (webView == null) {
                    NullChecks.throwUninitialized("quotexWeb");
                    throw null;
                }
                // Kind 2 of the callback trades only on a SWITCHED reply.
                webView.evaluateJavascript(script, new ScriptResultCallback(activity, asset, direction, this.amount, this.mode, this.percent, 2));
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                String asset = this.asset;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String direction = this.direction;
                NullChecks.checkNotNullParameter(direction, "$direction");
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                // Reached only after a successful switch, and trades with the values first given
                // to the task.
                activity.placeTrade(asset, direction, this.amount, this.mode, this.percent);
                return;
            }
            // Handles any kind other than 0 and 1.
            default: {
                MainActivity activity = this.activity;
                NullChecks.checkNotNullParameter(activity, "this$0");
                String asset = this.asset;
                NullChecks.checkNotNullParameter(asset, "$asset");
                String direction = this.direction;
                NullChecks.checkNotNullParameter(direction, "$direction");
                String mode = this.mode;
                NullChecks.checkNotNullParameter(mode, "$mode");
                View view = activity.cockpitWrap;
                if (view == null) {
                    NullChecks.throwUninitialized("cockpitWrap");
                    throw null;
                }
                // showQuotex is called only when the cockpit wrapper is
                // invisible or gone.
                if (view.getVisibility() != View.VISIBLE) {
                    activity.showQuotex(null);
                }
                // The trade goes on through the AssetSwitchAction handed to fetchBalance, which
                // takes amount and percent first.
                activity.fetchBalance(false, new AssetSwitchAction(this.amount, this.percent, activity, asset, direction, mode));
                return;
            }
        }
    }
}
