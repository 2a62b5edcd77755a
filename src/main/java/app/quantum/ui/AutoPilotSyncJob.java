package app.quantum.ui;

import android.content.SharedPreferences;

import app.quantum.BotSettings;
import app.quantum.util.ErrorLogger;

import com.valsaria.quantum.MainActivity;

import org.json.JSONObject;

public final class AutoPilotSyncJob extends V.f implements b0.p_2 {
    public final MainActivity activity;

    public AutoPilotSyncJob(MainActivity activity, T.d_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final T.d_2 a(Object obj, T.d_2 continuation) {
        return new AutoPilotSyncJob(activity, continuation);
    }

    @Override
    public final Object b(Object obj, Object obj2) {
        AutoPilotSyncJob autoPilotSyncJob = (AutoPilotSyncJob) a((j0.t_2) obj, (T.d_2) obj2);
        return autoPilotSyncJob.f(R.e_2.c);
    }

    @Override
    public final Object f(Object obj) {
        try {
            ErrorLogger.throwOnFailure(obj);
            BotSettings s = activity.store;
            if (!i0.m_2.G(s.getApiToken())) {
                s = activity.store;
                JSONObject me = ErrorLogger.fetchJson("https://service.example/api.php?action=me", s.getApiToken());
                JSONObject ap = me != null ? me.optJSONObject("autopilot") : null;
                if (ap != null) {
                    BotSettings s3 = activity.store;
                    String fu = ap.optString("fast_affiliate_url", s3.getFastAffUrl());
                    c0.e_2.d(fu, "optString(...)");
                    if (!i0.m_2.G(fu)) {
                        ((SharedPreferences) s3.delegate).edit().putString("fast_aff_url", fu).apply();
                    }
                    BotSettings s4 = activity.store;
                    ((SharedPreferences) s4.delegate).edit().putBoolean("entitled", ap.optBoolean("entitled", false)).apply();
                    String lic = ap.optString("license_key", "");
                    if (lic.length() >= 10) activity.store.setLicenseKey(lic);
                }
            }
            var body = new JSONObject();
            if (activity.store.getLicenseKey().length() >= 10) body.put("license_key", activity.store.getLicenseKey());
            R.a_2 resp = ErrorLogger.postJson("https://service.example/api.php?action=autopilot_auth", body, activity.store.getApiToken());
            int code = ((Number) resp.a).intValue();
            JSONObject json = (JSONObject) resp.b;
            boolean ok = (code == 200 && json != null && json.optBoolean("entitled", false));
            if (ok) {
                ((SharedPreferences) activity.store.delegate).edit().putBoolean("entitled", true).apply();
                String lic = json.optString("license_key", "");
                if (lic.length() >= 10) activity.store.setLicenseKey(lic);
                JSONObject sel = json.optJSONObject("selectors");
                if (sel != null) {
                    String txt = sel.toString();
                    c0.e_2.d(txt, "toString(...)");
                    if (!i0.m_2.G(txt)) ((SharedPreferences) activity.store.delegate).edit().putString("selectors_json", txt).apply();
                }
                var remoteVer = json.optString("apk_version", "1.2.2");
                var url = json.optString("apk_url", "https://service.example/downloads/Nova-Trader.apk");
                if (!i0.m_2.G(remoteVer)) {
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
            throw sneakyThrow(e);
        }
    }

    private static java.util.List<Integer> toVersionParts(String v) {
        var parts = new java.util.ArrayList<Integer>();
        for (String p : (Iterable<String>) i0.e_2.R(v, new String[]{"."})) {
            Integer n = i0.l_2.F(p);
            parts.add(n != null ? n : 0);
        }
        return parts;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
