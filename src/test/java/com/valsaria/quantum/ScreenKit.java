package com.valsaria.quantum;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.quantum.ui.NativeBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps for the tests in this package: launch, looper, page answers. */
final class ScreenKit {
    /** Markers that tell the injected page scripts apart. */
    static final String BAL = "'BAL:'", CHECK = "'MATCHED:'", SWITCH = "'SWITCHED'", TRADE = "'OK:'";

    private ScreenKit() {
    }

    /**
     * The app dates its daily stats with new Date() (the wall clock, default zone): a zone where it
     * is now midday keeps a test's day from rolling over while it runs.
     */
    static TestRule midday() {
        return new ExternalResource() {
            TimeZone saved;

            @Override
            protected void before() {
                saved = TimeZone.getDefault();
                long msOfDay = Math.floorMod(System.currentTimeMillis(), 86_400_000L);
                TimeZone.setDefault(new SimpleTimeZone((int) (43_200_000L - msOfDay), "midday"));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(saved);
            }
        };
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SharedPreferences prefs(MainActivity a) {
        return (SharedPreferences) a.store.delegate;
    }

    static NativeBridge bridge(MainActivity a) {
        return (NativeBridge) shadowOf(a.valsaRiaWeb).getJavascriptInterface("ValsaRiaNative");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    static String js(WebView w) {
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    /** The page answers the last script with a string (a WebView hands it back JSON-quoted). */
    static void answer(WebView w, String reply) {
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + reply + "\"");
        idle();
    }

    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    static <T extends View> List<T> find(View v, Class<T> type) {
        return find(v, type, new ArrayList<>());
    }
}
