/*
 * Hosts two WebViews, a portal page that gets a JavaScript bridge and a trading page inside
 * cockpitWrap, and switches between them by toggling visibility. Balance reads and trades are done
 * by injecting JavaScript into quotexWeb and handing the script's string result ('BAL:', 'NO_BAL',
 * 'OK:', 'BLOCKED_MODE:', 'NO_BUTTON', 'ERR') to BalanceCallback or ScriptResultCallback. Mode,
 * stake, armed state, PnL and last balance live in the BotSettings store and its SharedPreferences
 * and are redrawn by refreshControls. onCreate points QuantumBridge's static handlers at this
 * activity and onDestroy clears them, so engine callbacks reach it only between the two. Voice
 * playback is serialized by cancelling the running job before starting a new one.
 */
package com.valsaria.quantum;

import app.quantum.BotSettings;
import app.quantum.FileChooserResultCallback;

import bridge.QuantumBridge;


import app.quantum.ui.ActionDispatcher;
import app.quantum.ui.AppWebViewClient;
import app.quantum.ui.BalanceCallback;
import app.quantum.ui.BooleanResultHandler;
import app.quantum.ui.FileChooserClient;
import app.quantum.ui.NativeBridge;
import app.quantum.ui.ScriptResultCallback;
import ui.ServiceCallback;
import app.quantum.ui.StakeCycleListener;
import app.quantum.ui.TradeActionListener;
import app.quantum.ui.VoiceLoader;
import app.quantum.ui.VoicePlayer;
import app.quantum.ui.DelayedActionTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.quantum.util.ScriptTemplate;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class MainActivity extends AppCompatActivity {
    // ── Views ──────────────────────────────────────────────────────────────────
    public WebView valsaRiaWeb;
    /**
     * Its visibility decides which page is active: showQuotex makes it visible and hides
     * valsaRiaWeb, and onBackPressed reverses that.
     */
    public LinearLayout cockpitWrap;
    public WebView quotexWeb;
    public AppCompatButton btnBackHome, btnModeLock, btnStakeCycle, btnSettings,
            btnArmStop, btnOpenPartner;
    public TextView txtStatus, txtSessionPnl, txtCockpitBanner;

    // ── Engine state ───────────────────────────────────────────────────────────
    public BotSettings store;
    public VoicePlayer voice;
    public ValueCallback<Uri[]> fileUploadCallback;
    public boolean busy = false;

    // ── Coroutine scopes ───────────────────────────────────────────────────────
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    // ── Activity result launchers ──────────────────────────────────────────────
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(),
            new FileChooserResultCallback(this));

    /**
     * In the shown code its only use is the notification permission request in onCreate; the
     * granted or denied outcome goes to BooleanResultHandler.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new BooleanResultHandler());

    // ── Lifecycle ──────────────────────────────────────────────────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.parseColor("#02050D"));
        getWindow().setNavigationBarColor(Color.parseColor("#02050D"));
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(2131427356);

        // Created before refreshControls at the end of setup, which reads mode, stake and armed
        // state from it.
        store = new BotSettings(this, 5);
        voice = new VoicePlayer(this);

        // All views are bound here because refreshControls and the listeners below dereference
        // them without null checks.
        valsaRiaWeb = findViewById(R.id.valsaRiaWeb);
        cockpitWrap = findViewById(R.id.cockpitWrap);
        quotexWeb = findViewById(R.id.quotexWeb);
        btnBackHome = findViewById(R.id.btnBackHome);
        txtStatus = findViewById(R.id.txtStatus);
        txtSessionPnl = findViewById(R.id.txtSessionPnl);
        btnModeLock = findViewById(R.id.btnModeLock);
        btnStakeCycle = findViewById(R.id.btnStakeCycle);
        btnSettings = findViewById(R.id.btnSettings);
        btnArmStop = findViewById(R.id.btnArmStop);
        btnOpenPartner = findViewById(R.id.btnOpenPartner);
        txtCockpitBanner = findViewById(R.id.txtCockpitBanner);

        // ── Portal WebView ─────────────────────────────────────────────────────
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(valsaRiaWeb, true);
        WebSettings s1 = valsaRiaWeb.getSettings();
        s1.setJavaScriptEnabled(true);
        s1.setDomStorageEnabled(true);
        s1.setDatabaseEnabled(true);
        s1.setMediaPlaybackRequiresUserGesture(false);
        s1.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Same mobile Chrome string as quotexWeb's but with an app marker appended, so only portal
        // requests carry it.
        s1.setUserAgentString("Mozilla/5.0 (Linux; Android 14; Pixel 8) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36 ValsaRiaAPK/1.2.2");
        valsaRiaWeb.setBackgroundColor(Color.parseColor("#02050D"));

        // ── JS Bridge ──────────────────────────────────────────────────────────
        valsaRiaWeb.addJavascriptInterface(new NativeBridge(this), "ValsaRiaNative");
        // The same client class serves both views; the second argument (0 here, 1 for quotexWeb)
        // tells the instances apart.
        valsaRiaWeb.setWebViewClient(new AppWebViewClient(this, 0));
        valsaRiaWeb.setWebChromeClient(new WebChromeClient());

        // ── Quotex WebView ─────────────────────────────────────────────────────
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(quotexWeb, true);
        WebSettings s2 = quotexWeb.getSettings();
        s2.setJavaScriptEnabled(true);
        s2.setDomStorageEnabled(true);
        s2.setDatabaseEnabled(true);
        s2.setAllowFileAccess(true);
        s2.setUseWideViewPort(true);
        s2.setLoadWithOverviewMode(true);
        s2.setSupportZoom(true);
        s2.setBuiltInZoomControls(true);
        s2.setDisplayZoomControls(false);
        s2.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s2.setUserAgentString("Mozilla/5.0 (Linux; Android 14; Pixel 8) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36");
        quotexWeb.setBackgroundColor(Color.parseColor("#0B111D"));
        quotexWeb.setWebViewClient(new AppWebViewClient(this, 1));
        quotexWeb.setWebChromeClient(new FileChooserClient(this));

        // Runs only after the store exists and every control is bound, since it reads the first
        // and writes the second.
        refreshControls();

        // ── Button wiring ──────────────────────────────────────────────────────
        btnBackHome.setOnClickListener(new TradeActionListener(this, 0));
        btnOpenPartner.setOnClickListener(new TradeActionListener(this, 1));
        btnModeLock.setOnClickListener(new TradeActionListener(this, 2));
        // The listener gets the preset stakes 1, 2, 5, 10 and 20; refreshControls shows the
        // current one truncated, so 20.0 shows as "$20".
        btnStakeCycle.setOnClickListener(new StakeCycleListener(new double[]{1, 2, 5, 10, 20}, this));
        btnSettings.setOnClickListener(new TradeActionListener(this, 3));
        btnArmStop.setOnClickListener(new TradeActionListener(this, 4));

        // ── Wire up QuantumBridge callbacks ────────────────────────────────────
        QuantumBridge.onArmedChanged = (Function1) new ActionDispatcher(0, this);
        QuantumBridge.onStatusMessage = (Function1) new ActionDispatcher(1, this);
        QuantumBridge.onTickUpdate = new ServiceCallback(this, 0);
        QuantumBridge.onExecuteTrade = new ServiceCallback(this, 1);

        // ── Request POST_NOTIFICATIONS on Android 13+ ──────────────────────────
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request goes out only on API 33 and up, and only when the check returns
            // non-zero.
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }

        // Loaded last so the bridge and clients are attached before the first page runs.
        valsaRiaWeb.loadUrl("https://portal.example/?apk=1");
    }

    // ── Quotex overlay ─────────────────────────────────────────────────────────
    public final void showQuotex(String url) {
        // Before switching, the cockpit is shown and controls are redrawn so mode, stake and armed
        // state are current on entry.
        runOnUiThread(new DelayedActionTask(this, 1));
        valsaRiaWeb.setVisibility(View.GONE);
        cockpitWrap.setVisibility(View.VISIBLE);
        refreshControls();
        // A null url keeps whatever page is already loaded; only when quotexWeb has no URL, or its
        // URL is blank, does the stored URL from store.getFastAffUrl() take over. Example:
        // a first call with null loads the stored URL, a later call with null loads nothing.
        if (url == null && (quotexWeb.getUrl() == null || StringsKt.isBlank(quotexWeb.getUrl())))
            url = store.getFastAffUrl();
        // Nothing is loaded when the URL is still null or blank, so the cockpit then
        // shows its current page.
        if (url != null && !StringsKt.isBlank(url))
            quotexWeb.loadUrl(url);
    }

    // ── Balance fetch ──────────────────────────────────────────────────────────
    public final void fetchBalance(boolean isFirst, Function1 cb) {
        // The selector set is serialized to JSON and pasted in as a JavaScript object literal, so
        // the script reads balance_nodes and the other lists from it.
        String selJson = store.getSelectors().toString();
        // Shadow roots are scanned first and the first "$" amount wins; otherwise each
        // balance_nodes selector (or the two defaults) is tried for non-empty text. Everything but
        // digits, dots and commas is stripped and then commas removed: "$1,234.5" becomes 1234.5
        // and is returned as 'BAL:1234.50'. No text or NaN gives 'NO_BAL', any exception 'ERR'.
        // The whole document is walked on every call.
        String js = ScriptTemplate.prepare("\n            (function(){\n              try {\n                var sel = " + selJson
                + ";\n                var raw = '';\n                // 1. Check Quotex Shadow DOM usermenu balance first (modern Quotex UI)\n                var allEls = document.querySelectorAll('*');\n                for (var u = 0; u < allEls.length; u++) {\n                  if (allEls[u].shadowRoot) {\n                    var st = (allEls[u].shadowRoot.innerText || allEls[u].shadowRoot.textContent || '');\n                    var bm = st.match(/\\$\\s*([0-9,]+(?:\\.[0-9]+)?)/);\n                    if (bm) { raw = bm[1]; break; }\n                  }\n                }\n                if (!raw) {\n                  var nodes = sel.balance_nodes || ['.usermenu__info-balance', '[class*=\"balance\"]'];\n                  for (var i = 0; i < nodes.length; i++) {\n                    var el = document.querySelector(nodes[i]);\n                    if (el && el.innerText && el.innerText.trim()) {\n                      raw = el.innerText.trim();\n                      break;\n                    }\n                  }\n                }\n                if (!raw) return 'NO_BAL';\n                var clean = raw.replace(/[^0-9.,]/g, '').replace(/,/g, '');\n                var val = parseFloat(clean);\n                if (isNaN(val)) return 'NO_BAL';\n                return 'BAL:' + val.toFixed(2);\n              } catch (e) { return 'ERR'; }\n            })();\n        ");

        // The result arrives asynchronously; isFirst and cb are passed through so the callback can
        // tell the first read apart and report to the caller.
        quotexWeb.evaluateJavascript(js, new BalanceCallback(this, isFirst, cb));
    }

    // ── Trade dispatch ─────────────────────────────────────────────────────────
    public final void placeTrade(String asset, String sig, double baseStake,
                                 String mode, double currentStake) {
        String selJson = store.getSelectors().toString();

        // Tab mode is decided in order: "LIVE ACCOUNT" or "DEMO ACCOUNT" in header and shadow
        // text, then '/demo-trade' in the URL before '/trade' (which '/demo-trade' also contains),
        // then bare LIVE or DEMO. A known mode other than the wanted one returns
        // 'BLOCKED_MODE:<mode>'; UNKNOWN goes ahead. The stake is baseStake cast to int, so 2.75
        // types "2". The native value setter plus input and change events make script-driven
        // inputs register the value. Only an exact 'CALL' picks call buttons; any other sig uses
        // put buttons, falling back to visible enabled buttons of at least 36x24 whose text
        // matches the pattern.
        String js = ScriptTemplate.prepare("\n            (function(){\n              try {\n                var sel = " + selJson
                + ";\n                var wantMode = " + JSONObject.quote(mode)
                + ";\n                var headerTxt = '';\n                (sel.header_nodes || ['header']).forEach(function(s){\n                  var el = document.querySelector(s);\n                  if (el && el.innerText) headerTxt += ' ' + el.innerText.toUpperCase();\n                });\n                // Also inspect Quotex Shadow DOM header & URL for accurate LIVE vs DEMO detection\n                var allS = document.querySelectorAll('*');\n                for (var si = 0; si < allS.length; si++) {\n                  if (allS[si].shadowRoot) {\n                    headerTxt += ' ' + (allS[si].shadowRoot.innerText || allS[si].shadowRoot.textContent || '').toUpperCase();\n                  }\n                }\n                var urlL = (window.location.href || '').toLowerCase();\n                var tabMode = 'UNKNOWN';\n                if (/LIVE\\s*ACCOUNT/.test(headerTxt)) tabMode = 'LIVE';\n                else if (/DEMO\\s*ACCOUNT/.test(headerTxt)) tabMode = 'DEMO';\n                else if (urlL.indexOf('/demo-trade') >= 0) tabMode = 'DEMO';\n                else if (urlL.indexOf('/trade') >= 0) tabMode = 'LIVE';\n                else if (headerTxt.indexOf('LIVE') >= 0) tabMode = 'LIVE';\n                else if (headerTxt.indexOf('DEMO') >= 0) tabMode = 'DEMO';\n                if (tabMode !== 'UNKNOWN' && tabMode !== wantMode) {\n                  return 'BLOCKED_MODE:' + tabMode;\n                }\n                var stakeVal = String("
                + (int) baseStake
                + ");\n                var sList = sel.stake_inputs || [];\n                for (var i = 0; i < sList.length; i++) {\n                  var inp = document.querySelector(sList[i]);\n                  if (inp && inp.offsetParent !== null) {\n                    var setter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;\n                    if (setter) setter.call(inp, stakeVal); else inp.value = stakeVal;\n                    inp.dispatchEvent(new Event('input', { bubbles: true }));\n                    inp.dispatchEvent(new Event('change', { bubbles: true }));\n                    break;\n                  }\n                }\n                var isCall = "
                + JSONObject.quote(sig)
                + " === 'CALL';\n                var bList = isCall ? (sel.call_buttons || []) : (sel.put_buttons || []);\n                var btn = null;\n                for (var j = 0; j < bList.length; j++) {\n                  var cand = document.querySelector(bList[j]);\n                  if (cand && !cand.disabled && cand.offsetParent !== null) { btn = cand; break; }\n                }\n                if (!btn) {\n                  var allB = Array.from(document.querySelectorAll('button, [role=\"button\"]'));\n                  var re = isCall ? /^(UP|BUY|CALL|\u0989\u09aa\u09b0\u09c7)(\\b|\\s|$)/i : /^(DOWN|SELL|PUT|\u09a8\u09bf\u099a\u09c7)(\\b|\\s|$)/i;\n                  btn = allB.find(function(b){\n                    if (b.disabled || b.offsetParent === null) return false;\n                    var t = (b.innerText || '').trim();\n                    var r = b.getBoundingClientRect();\n                    return r.width >= 36 && r.height >= 24 && re.test(t);\n                  });\n                }\n                if (!btn) return 'NO_BUTTON';\n                ['pointerdown','mousedown','mouseup','click'].forEach(function(evName){\n                  try { btn.dispatchEvent(new MouseEvent(evName, { bubbles: true, cancelable: true, view: window })); } catch(e){}\n                });\n                try { btn.click(); } catch(e){}\n                return 'OK:' + tabMode;\n              } catch (e) {\n                return 'ERR:' + e.message;\n              }\n            })();\n        ");

        // Only baseStake was typed into the page; currentStake, sig, asset and mode are passed on
        // so the callback can interpret the 'OK:', 'BLOCKED_MODE:', 'NO_BUTTON' or 'ERR:' result.
        quotexWeb.evaluateJavascript(js, new ScriptResultCallback(baseStake, currentStake, this, sig, asset, mode));
    }

    // ── Voice dispatch ─────────────────────────────────────────────────────────
    public final void playSignalVoice(String label, String asset, double amount, String sig) {
        // The voice_enabled flag defaults to true, so a missing key still plays.
        if (!((SharedPreferences) store.delegate).getBoolean("voice_enabled", true)) return;
        runOnUiThread(new DelayedActionTask(this, 1));
        Context context = (Context) voice.context;
        SharedPreferences prefs = context.getSharedPreferences("valsaria_quantum_prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean("voice_enabled", true)) {
            // A newer announcement cancels the one still running
            long sequence = ((AtomicLong) voice.generationCounter).incrementAndGet();
            Job running = (Job) voice.job;
            if (running != null) {
                running.cancel(null);
            }
            // Only the old clip's player is released: stop would move the generation on again and
            // drop the clip just asked for.
            voice.release();
            VoiceLoader task = new VoiceLoader(asset, voice, label, amount, sig, sequence);
            voice.job = BuildersKt.launch((CoroutineScope) voice.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, task);
        }
    }

    public static void previewVoice(MainActivity activity, String label) {
        // Fixed sample values (asset "EUR/GBP", amount 50.0, sig "WAIT") let a label be heard
        // without a live signal; the voice_enabled checks still apply.
        activity.playSignalVoice(label, "EUR/GBP", 50.0, "WAIT");
    }

    // ── Auto-trade stop ────────────────────────────────────────────────────────
    public final void stopAutoTrade(String reason) {
        // The service is told to stop through an ACTION_STOP intent, then the armed flag is
        // cleared and controls redrawn so the button shows ARM again.
        Intent i = new Intent(this, QuantumAutoTradeService.class);
        i.setAction("com.valsaria.quantum.ACTION_STOP");
        startService(i);
        store.setArmed(false);
        refreshControls();
        // A null reason falls back to the built-in message; the banner stays visible because
        // nothing shown here hides it.
        showBanner(reason != null ? reason
                : "\u23f9 \u0985\u099f\u09cb-\u099f\u09cd\u09b0\u09c7\u09a1 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
    }

    // ── UI helpers ────────────────────────────────────────────────────────────
    public final void refreshControls() {
        // Only the exact string "LIVE" counts as live; any other or missing mode is drawn as DEMO.
        boolean live = "LIVE".equals(store.getAccountMode());

        btnModeLock.setText(live ? "\ud83d\udd34 LIVE" : "\ud83d\udfe1 DEMO");
        btnModeLock.setBackgroundResource(live ? 2131165266 : 2131165264);
        btnModeLock.setTextColor(Color.parseColor(live ? "#FECACA" : "#FDE68A"));

        // The stake is truncated for display, so 2.5 shows as "$2".
        btnStakeCycle.setText("$" + (int) store.getStakeUsd());
        btnArmStop.setText(store.isArmed() ? "\u23f9 STOP" : "\u25b6 ARM");
        btnArmStop.setBackgroundResource(store.isArmed() ? 2131165263 : 2131165267);

        refreshPnl();
    }

    public final void refreshPnl() {
        // resetDailyStatsIfNewDay runs before the PnL read, so the figure shown is read after any
        // session update it makes.
        store.resetDailyStatsIfNewDay();
        double pnl = ((SharedPreferences) store.delegate).getFloat("session_pnl_usd", 0.0F);
        // Sign and magnitude are formatted separately: -3.5 shows as "PnL: -$3.50" in red, and 0
        // as "+$0.00" in green.
        String sign = pnl >= 0 ? "+" : "-";
        // -1 marks an unknown balance and hides the part, while a stored 0 still shows " • Bal
        // $0.00".
        String balStr = ((SharedPreferences) store.delegate).getFloat("last_known_bal", -1.0F) >= 0
                ? " \u2022 Bal $".concat(String.format(Locale.US, "%.2f",
                        (double) ((SharedPreferences) store.delegate).getFloat("last_known_bal", -1.0F)))
                : "";
        txtSessionPnl.setText("PnL: " + sign + "$" +
                String.format(Locale.US, "%.2f", Math.abs(pnl)) + balStr + " \u2022 1m");
        txtSessionPnl.setTextColor(Color.parseColor(pnl >= 0 ? "#34D399" : "#FB7185"));
    }

    public final void showBanner(String msg) {
        txtCockpitBanner.setText(msg);
        txtCockpitBanner.setVisibility(View.VISIBLE);
    }

    // ── Back navigation ────────────────────────────────────────────────────────
    @Override
    public final void onBackPressed() {
        // Back first walks the visible page's history; only when quotexWeb has none does it leave
        // the cockpit for the portal, and only when the portal has none does the activity close.
        if (cockpitWrap.getVisibility() == View.VISIBLE) {
            if (quotexWeb.canGoBack()) {
                quotexWeb.goBack();
            } else {
                cockpitWrap.setVisibility(View.GONE);
                valsaRiaWeb.setVisibility(View.VISIBLE);
            }
        } else {
            if (valsaRiaWeb.canGoBack()) valsaRiaWeb.goBack();
            else super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // The voice player, coroutine scope and engine callbacks are released before
        // super.onDestroy so no playback, launched work or callback is left tied to the finished
        // activity.
        voice.release();
        CoroutineScopeKt.cancel(scope, null);
        QuantumBridge.onArmedChanged = null;
        QuantumBridge.onStatusMessage = null;
        QuantumBridge.onTickUpdate = null;
        QuantumBridge.onExecuteTrade = null;
        super.onDestroy();
    }

    // ── Static helpers ─────────────────────────────────────────────────────────
    public static final EditText addLabeledField(MainActivity activity, LinearLayout parent,
                                                 String label, String value) {
        // Builds a caption and a decimal number field, appends both to parent in that order, and
        // returns the field so the caller can read the value later; the input type has no signed
        // flag, so a minus sign cannot be typed.
        TextView tv = new TextView(activity);
        tv.setText(label);
        tv.setTextSize(12f);
        tv.setPadding(0, 8, 0, 4);
        EditText et = new EditText(activity);
        et.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et.setText(value);
        parent.addView(tv);
        parent.addView(et);
        return et;
    }
}
