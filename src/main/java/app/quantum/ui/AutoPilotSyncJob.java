/*
 * Coroutine body that refreshes entitlement and configuration from the backend and returns whether
 * the account is entitled. If an API token is stored, it first reads the user profile and copies
 * the affiliate URL, entitlement flag and license key from the profile's autopilot section into
 * the settings store. It then posts the license key to the auth endpoint. On an entitled 200 reply
 * it saves entitlement, license key and page selectors, and it compares the reported app version
 * with the built-in one. If the remote version is newer, it shows an update dialog on the UI
 * thread.
 */
package app.quantum.ui;

import android.content.SharedPreferences;

import app.quantum.BotSettings;
import app.quantum.util.ErrorLogger;
import app.quantum.util.NullChecks;

import com.valsaria.quantum.MainActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class AutoPilotSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public AutoPilotSyncJob(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AutoPilotSyncJob(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AutoPilotSyncJob autoPilotSyncJob = (AutoPilotSyncJob) create((CoroutineScope) obj, (Continuation) obj2);
        return autoPilotSyncJob.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows if the resume value carries a failure. This body never suspends, so it runs
            // straight through to its return.
            ErrorLogger.throwOnFailure(obj);
            BotSettings s = activity.store;
            // A blank token skips only the profile read; the auth post below still runs.
            if (!StringsKt.isBlank(s.getApiToken())) {
                s = activity.store;
                JSONObject me = ErrorLogger.fetchJson("https://service.example/api.php?action=me", s.getApiToken());
                // A null response or a missing autopilot object leaves the stored values
                // unchanged.
                JSONObject ap = me != null ? me.optJSONObject("autopilot") : null;
                if (ap != null) {
                    BotSettings s3 = activity.store;
                    // Falls back to the stored URL, and blank values are not written, so the
                    // server can never clear the URL with an empty value.
                    String fu = ap.optString("fast_affiliate_url", s3.getFastAffUrl());
                    NullChecks.checkNotNullExpressionValue(fu, "optString(...)");
                    if (!StringsKt.isBlank(fu)) {
                        ((SharedPreferences) s3.delegate).edit().putString("fast_aff_url", fu).apply();
                    }
                    BotSettings s4 = activity.store;
                    ((SharedPreferences) s4.delegate).edit().putBoolean("entitled", ap.optBoolean("entitled", false)).apply();
                    String lic = ap.optString("license_key", "");
                    // License keys shorter than 10 characters are ignored, here and below.
                    if (lic.length() >= 10) activity.store.setLicenseKey(lic);
                }
            }
            var body = new JSONObject();
            // The key is sent only when it has at least 10 characters; otherwise the body is an
            // empty JSON object.
            if (activity.store.getLicenseKey().length() >= 10) body.put("license_key", activity.store.getLicenseKey());
            Pair resp = ErrorLogger.postJson("https://service.example/api.php?action=autopilot_auth", body, activity.store.getApiToken());
            int code = ((Number) resp.getFirst()).intValue();
            JSONObject json = (JSONObject) resp.getSecond();
            // Entitled only with status 200, a parsed body and entitled true. Any other reply
            // returns false, and this step leaves stored entitlement as it was.
            boolean ok = (code == 200 && json != null && json.optBoolean("entitled", false));
            if (ok) {
                ((SharedPreferences) activity.store.delegate).edit().putBoolean("entitled", true).apply();
                String lic = json.optString("license_key", "");
                if (lic.length() >= 10) activity.store.setLicenseKey(lic);
                JSONObject sel = json.optJSONObject("selectors");
                if (sel != null) {
                    String txt = sel.toString();
                    NullChecks.checkNotNullExpressionValue(txt, "toString(...)");
                    if (!StringsKt.isBlank(txt)) ((SharedPreferences) activity.store.delegate).edit().putString("selectors_json", txt).apply();
                }
                // The default equals the local version, so a reply without apk_version offers no
                // update.
                var remoteVer = json.optString("apk_version", "1.2.2");
                var url = json.optString("apk_url", "https://service.example/downloads/Nova-Trader.apk");
                if (!StringsKt.isBlank(remoteVer)) {
                    var remoteParts = toVersionParts(remoteVer);
                    var localParts = toVersionParts("1.2.2");
                    int max = Math.max(remoteParts.size(), localParts.size());
                    // The first differing part decides; an update is offered only once per session.
                    for (int j = 0; j < max; j++) {
                        int r = j < remoteParts.size() ? remoteParts.get(j) : 0, l = j < localParts.size() ? localParts.get(j) : 0;
                        if (r != l) {
                            if (r > l && !activity.busy) {
                                activity.busy = true;
                                activity.runOnUiThread(new BackgroundTask(activity, remoteVer, url, 0));
                            }
                            break;
                        }
                    }
                }
            }
            return Boolean.valueOf(ok);
        } catch (Throwable e) {
            // Any exception, checked or not, reaches the coroutine machinery unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Splits on dots and maps each non-numeric part to 0, so "2.x.5" gives [2, 0, 5].
     */
    private static java.util.List<Integer> toVersionParts(String v) {
        var parts = new java.util.ArrayList<Integer>();
        for (String p : (Iterable<String>) StringsKt.split(v, new String[]{"."}, false, 0)) {
            Integer n = StringsKt.toIntOrNull(p);
            parts.add(n != null ? n : 0);
        }
        return parts;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
