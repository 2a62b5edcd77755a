/*
 * Static helpers that create the auto-trade notification channel, start a foreground service from
 * the activity and set a configuration's color mode; prepare does nothing.
 */
package app.quantum.ui;

import android.app.NotificationChannel;
import android.content.Intent;
import android.content.res.Configuration;

import com.valsaria.quantum.MainActivity;

public abstract class AppNotifications {
    public static NotificationChannel createChannel() {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, so posts on this channel make no
        // sound.
        return new NotificationChannel("valsaria_quantum_autotrade", "Nova Trader Auto-Trade", 2);
    }

    public static void startService(MainActivity activity, Intent service) {
        activity.startForegroundService(service);
    }

    public static void prepare() {
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
