/*
 * JavaScript interface, reached as ValsaRiaNative by the injected script, that lets web pages
 * report the API token and control voice output. Pages can also open the trading view and read or
 * write auto-pilot preferences in the shared settings store. Bridge methods run on a WebView
 * background thread. UI work is therefore handed to runOnUiThread, and token follow-up work is
 * launched as a coroutine on the activity scope.
 */
package app.quantum.ui;

import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import app.quantum.BotSettings;
import app.quantum.util.ErrorLogger;

import com.valsaria.quantum.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONObject;

public final class NativeBridge {
    public final MainActivity activity;
    public NativeBridge(MainActivity activity) { this.activity = activity; }
    @JavascriptInterface public boolean isNativeApk() { return true; }
    @JavascriptInterface public String getAppVersion() { return "1.2.2"; }
    @JavascriptInterface
    public void syncToken(String token) {
        // The page's script sends an empty string when the key is cleared; that is ignored, so the
        // last token stays stored.
        if (StringsKt.isBlank(token)) return;
        ((SharedPreferences) activity.store.delegate).edit().putString("api_token", token).apply();
        // After the token is saved, StoreInitTask is launched on the activity scope to act on it.
        BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StoreInitTask(activity));
    }
    @JavascriptInterface
    public void setVoiceEnabled(boolean enabled) {
        BotSettings s = activity.store;
        ((SharedPreferences) s.delegate).edit().putBoolean("voice_enabled", enabled).apply();
        // Turning voice off also stops anything currently speaking.
        if (!enabled) activity.voice.stop();
    }
    @JavascriptInterface public void speakNative(String key) {
        // A blank key falls back to the q_intro clip.
        String target = StringsKt.isBlank(key) ? "q_intro" : key;
        MainActivity.previewVoice(activity, target);
    }
    @JavascriptInterface public void stopNativeVoice() { activity.voice.stop(); }
    @JavascriptInterface public void openQuotexCockpit(String url) {
        // Posted to the UI thread because the WebView work in DeferredAction must run there.
        activity.runOnUiThread(new DeferredAction(activity, url, 0));
    }
    @JavascriptInterface
    public void syncAutoPilotPrefs(String json) {
        BotSettings s = activity.store;
        // Invalid JSON ends the updates silently. Values already written stay, and the UI refresh
        // below still runs.
        try {
            var j = new JSONObject(json);
            // Only keys that are present change anything. For numeric keys, a value that is not a
            // number keeps the stored setting through the opt fallback.
            if (j.has("mode")) s.setAccountMode(j.optString("mode", s.getAccountMode()));
            if (j.has("speedProfile")) s.setSpeedProfile(j.optString("speedProfile", s.getSpeedProfile()));
            if (j.has("stake")) s.setStakeUsd(j.optDouble("stake", s.getStakeUsd()));
            SharedPreferences prefs = (SharedPreferences) s.delegate;
            if (j.has("autoCompoundPct")) {
                double pct = j.optDouble("autoCompoundPct", prefs.getFloat("auto_compound_pct", 0.0F));
                // Values are clamped before saving: autoCompoundPct 15 stores 10, and sl 1 stores
                // 2. These settings are stored as floats.
                prefs.edit().putFloat("auto_compound_pct", (float) ErrorLogger.clamp(pct, 0.0, 10.0)).apply();
            }
            if (j.has("sl")) {
                double sl = j.optDouble("sl", s.getMaxDailyLoss());
                prefs.edit().putFloat("max_daily_loss", (float) ErrorLogger.clamp(sl, 2.0, 5000.0)).apply();
            }
            if (j.has("tp")) {
                double tp = j.optDouble("tp", s.getTakeProfit());
                prefs.edit().putFloat("take_profit", (float) ErrorLogger.clamp(tp, 2.0, 10000.0)).apply();
            }
            if (j.has("maxTrades")) {
                int maxTrades = j.optInt("maxTrades", s.getMaxTradesPerDay());
                // maxTrades is held to 5..250, so 300 is stored as 250.
                prefs.edit().putInt("max_trades_day", ErrorLogger.clampInt(maxTrades, 5, 250)).apply();
            }
            if (j.has("autoPair")) {
                boolean autoPair = j.optBoolean("autoPair", prefs.getBoolean("auto_pair_switch", true));
                prefs.edit().putBoolean("auto_pair_switch", autoPair).apply();
            }
        } catch (Exception ignored) {}
        // Runs after every call, whether or not parsing succeeded.
        activity.runOnUiThread(new DelayedActionTask(activity, 2));
    }
    @JavascriptInterface
    public String getAutoPilotPrefs() {
        BotSettings s = activity.store;
        try {
            var j = new JSONObject();
            j.put("mode", s.getAccountMode());
            j.put("speedProfile", s.getSpeedProfile());
            j.put("stake", s.getStakeUsd());
            SharedPreferences prefs = (SharedPreferences) s.delegate;
            j.put("autoCompoundPct", prefs.getFloat("auto_compound_pct", 0.0F));
            j.put("sl", s.getMaxDailyLoss());
            j.put("tp", s.getTakeProfit());
            j.put("maxTrades", s.getMaxTradesPerDay());
            j.put("autoPair", prefs.getBoolean("auto_pair_switch", true));
            return j.toString();
        } catch (Throwable e) { throw sneakyThrow(e); }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
