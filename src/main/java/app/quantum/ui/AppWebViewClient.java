/*
 * WebView client whose behaviour depends on the mode passed in. Mode 0 sends broker links to the
 * activity's dedicated view and hands messaging, mail and phone links to other apps. After each
 * page load it injects a script that reports a stored token to the native bridge. Any other mode
 * keeps default URL loading and, after each load, flushes cookies and asks the activity to refresh
 * the balance.
 */
package app.quantum.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.quantum.util.ErrorLogger;

import com.valsaria.quantum.MainActivity;

import kotlin.text.StringsKt;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final int mode;

    public AppWebViewClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
        case 0:
        String urlStr = null;
        if (request != null) {
            var u = request.getUrl();
            if (u != null) urlStr = u.toString();
        }
        // With no URL, returning false lets the WebView load the request itself.
        if (urlStr == null) return false;
        // The false flag makes these substring checks case-sensitive, so a host written in other
        // letter case falls through to normal loading.
        if (StringsKt.contains(urlStr, "broker-qx.pro", false) || StringsKt.contains(urlStr, "qxbroker.com", false)
                || StringsKt.contains(urlStr, "market-qx.pro", false) || StringsKt.contains(urlStr, "quotex.onelink.me", false)) {
            activity.showQuotex(urlStr);
            return true;
        }
        // These schemes open through an ACTION_VIEW intent. A failure, such as no app to handle
        // it, is logged, and the link is still treated as handled.
        if (urlStr.startsWith("https://wa.me/") || urlStr.startsWith("mailto:") || urlStr.startsWith("tel:")) {
            try {
                activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(urlStr)));
            } catch (Throwable ignored) { ErrorLogger.logError(ignored); }
            return true;
        }
        return false;
        default:
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
        case 0:
        super.onPageFinished(view, url);
        if (view != null) {
            // The script forwards the current ct_token to ValsaRiaNative.syncToken. It then wraps
            // localStorage.setItem so that every later write of that key is forwarded too. Errors
            // inside the script are swallowed.
            var js = "(function(){\n"
                    + "  try {\n"
                    + "    var tok = localStorage.getItem('ct_token') || '';\n"
                    + "    if (tok && window.ValsaRiaNative) window.ValsaRiaNative.syncToken(tok);\n"
                    + "    var origSet = localStorage.setItem.bind(localStorage);\n"
                    + "    localStorage.setItem = function(k,v){\n"
                    + "      origSet(k,v);\n"
                    + "      if (k === 'ct_token' && window.ValsaRiaNative) window.ValsaRiaNative.syncToken(v || '');\n"
                    + "    };\n"
                    + "  } catch(e){}\n"
                    + "})();";
            view.evaluateJavascript(js, null);
        }
        return;
        default:
            super.onPageFinished(view, url);
        // Flushing writes session cookies to persistent storage before the balance fetch runs.
        android.webkit.CookieManager.getInstance().flush();
        activity.fetchBalance(false, null);
        return;
        }
    }
}
