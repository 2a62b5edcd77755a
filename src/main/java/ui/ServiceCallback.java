/*
 * Receives the auto-trade service's QuantumBridge callbacks for MainActivity, chosen by kind.
 * Kind 0 is onTickUpdate (asset, payout, direction, score, ok) and shows the tick in txtStatus.
 * Kind 1 is onExecuteTrade (asset, action, stake, mode, score) and posts TradeTask kind 2, which
 * opens the trading view and reads the balance before the trade. Both run on the UI thread.
 */
package ui;

import app.quantum.ui.TradeTask;

import com.valsaria.quantum.MainActivity;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Lambda;

public final class ServiceCallback extends Lambda<Unit> implements Function5<Object, Object, Object, Object, Object, Unit> {
    public final MainActivity activity;
    public final int kind;

    public ServiceCallback(MainActivity activity, int kind) {
        super(5);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Object asset, Object second, Object third, Object fourth, Object fifth) {
        MainActivity activity = this.activity;
        if (kind == 0) {
            // A failed tick carries its state ("Reconnecting") in place of the asset.
            String status = ((Boolean) fifth) ? String.format(Locale.US, "%s • %s • %s %.0f%%",
                    asset, second, third, (Double) fourth) : (String) asset;
            activity.runOnUiThread(() -> activity.txtStatus.setText(status));
        } else {
            activity.runOnUiThread(new TradeTask(activity, (String) asset, (String) second,
                    (Double) third, (String) fourth, (Double) fifth, 2));
        }
        return Unit.INSTANCE;
    }
}
