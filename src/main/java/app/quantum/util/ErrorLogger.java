/*
 * The app's shared helpers: error logging, the JSON calls to the service and trade backends
 * (HttpURLConnection, as VoiceLoader does), value clamping and the small Kotlin runtime steps that
 * the decompiled classes call. An instance is the emoji loader callback that logs a failure.
 */
package app.quantum.util;

import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import androidx.emoji2.text.t_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public class ErrorLogger {
    public static void log(Throwable error) {
        Log.e("ErrorLogger", String.valueOf(error.getMessage()), error);
    }

    public static void logError(Throwable error) {
        log(error);
    }

    public void logFailure(Throwable error) {
        log(error);
    }

    public static boolean isTracingEnabled() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }

    /** No emoji font provider is looked up on this build, so the loader reports a failure. */
    public static t_2 getEmojiProvider(Context context) {
        return null;
    }

    public static double clamp(double value, double min, double max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int clampInt(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static CoroutineContext combineContexts(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void checkResult(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** GETs url with the bearer token; the JSON body of a 200 answer, else null. */
    public static JSONObject fetchJson(String url, String token) {
        Pair<Integer, JSONObject> answer = request(url, null, token);
        return answer.getFirst() == 200 ? answer.getSecond() : null;
    }

    /** POSTs body as JSON; the status code (-1 when unreachable) and the JSON answer or null. */
    public static Pair<Integer, JSONObject> postJson(String url, JSONObject body, String token) {
        return request(url, body, token);
    }

    private static Pair<Integer, JSONObject> request(String url, JSONObject body, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept", "application/json");
            if (!StringsKt.isBlank(token)) conn.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            JSONObject json = null;
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in != null) json = new JSONObject(new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8));
            } catch (Exception notJson) {
                json = null;
            }
            return new Pair<>(code, json);
        } catch (Exception e) {
            log(e);
            return new Pair<>(-1, null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
