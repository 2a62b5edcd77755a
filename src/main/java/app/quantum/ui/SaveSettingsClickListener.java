/*
 * Saves the bot settings dialog when its button is pressed. It writes the picked speed profile and
 * the stake through BotSettings. It then writes the compound percent, daily loss limit, take
 * profit and daily trade cap straight into the SharedPreferences that BotSettings wraps, each
 * clamped to a range, followed by the two checkbox flags. Afterwards it stops voice playback if
 * voice is now off, refreshes the activity's controls and shows a banner read back from storage,
 * so the banner shows what was kept after clamping. A text field that does not parse leaves its
 * stored value unchanged.
 */
package app.quantum.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import kotlin.jvm.internal.Ref.IntRef;
import app.quantum.util.NullChecks;
import app.quantum.BotSettings;
import kotlin.text.StringsKt;
import app.quantum.util.ErrorLogger;

import com.valsaria.quantum.MainActivity;

public final class SaveSettingsClickListener implements DialogInterface.OnClickListener {
    /**
     * The stored profile keys; pickedIndex selects which one is saved.
     */
    public final String[] profileKeys;
    public final EditText stakeInput;
    public final CheckBox pairCheckBox;
    public final EditText compoundInput;
    public final MainActivity activity;
    public final EditText stopLossInput;
    public final EditText takeProfitInput;
    public final CheckBox voiceCheckBox;
    public final EditText maxTradesInput;
    /**
     * The index of the chosen profile, read only at save time.
     */
    public final IntRef pickedIndex;

    public SaveSettingsClickListener(MainActivity mainActivity, String[] profileKeys, IntRef pickedIndex, EditText etStake, EditText etComp, EditText etSL, EditText etTP, EditText etMaxT, CheckBox cbPair, CheckBox cbVoice) {
        this.activity = mainActivity;
        this.profileKeys = profileKeys;
        this.pickedIndex = pickedIndex;
        this.stakeInput = etStake;
        this.compoundInput = etComp;
        this.stopLossInput = etSL;
        this.takeProfitInput = etTP;
        this.maxTradesInput = etMaxT;
        this.pairCheckBox = cbPair;
        this.voiceCheckBox = cbVoice;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        NullChecks.checkNotNullParameter(mainActivity, "this$0");
        NullChecks.checkNotNullParameter(this.profileKeys, "$profileKeys");
        NullChecks.checkNotNullParameter(this.pickedIndex, "$pickedIdx");
        EditText etStake = this.stakeInput;
        NullChecks.checkNotNullParameter(etStake, "$etStake");
        EditText etComp = this.compoundInput;
        NullChecks.checkNotNullParameter(etComp, "$etComp");
        EditText etSL = this.stopLossInput;
        NullChecks.checkNotNullParameter(etSL, "$etSL");
        EditText etTP = this.takeProfitInput;
        NullChecks.checkNotNullParameter(etTP, "$etTP");
        EditText etMaxT = this.maxTradesInput;
        NullChecks.checkNotNullParameter(etMaxT, "$etMaxT");
        CheckBox cbPair = this.pairCheckBox;
        NullChecks.checkNotNullParameter(cbPair, "$cbPair");
        CheckBox cbVoice = this.voiceCheckBox;
        NullChecks.checkNotNullParameter(cbVoice, "$cbVoice");
        // store is a late-initialized property of the activity. Reading it before it is set throws
        // instead of yielding null, and the same check is repeated before every use below.
        BotSettings botSettings = mainActivity.store;
        if (botSettings == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // The index is used as is. An index outside profileKeys throws
        // ArrayIndexOutOfBoundsException before anything else is saved.
        botSettings.setSpeedProfile(this.profileKeys[this.pickedIndex.element]);
        // Blank or non-numeric text gives null, and the stake keeps its old value. Unlike the
        // other numbers, the stake is not clamped here.
        Number numOrNull = StringsKt.toDoubleOrNull(etStake.getText().toString());
        if (numOrNull != null) {
            double doubleValue = numOrNull.doubleValue();
            BotSettings botSettings2 = mainActivity.store;
            if (botSettings2 == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            botSettings2.setStakeUsd(doubleValue);
        }
        Number numOrNull2 = StringsKt.toDoubleOrNull(etComp.getText().toString());
        if (numOrNull2 != null) {
            double doubleValue = numOrNull2.doubleValue();
            BotSettings botSettings3 = mainActivity.store;
            if (botSettings3 == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            // The compound percent is clamped to 0..10 and stored as a float, so 25 is saved as 10
            // and -3 as 0.
            SharedPreferences.Editor putFloat = ((SharedPreferences) botSettings3.delegate).edit().putFloat("auto_compound_pct", (float) ErrorLogger.clamp(doubleValue, 0.0d, 10.0d));
            putFloat.apply();
        }
        Number numOrNull3 = StringsKt.toDoubleOrNull(etSL.getText().toString());
        if (numOrNull3 != null) {
            double doubleValue2 = numOrNull3.doubleValue();
            BotSettings botSettings4 = mainActivity.store;
            if (botSettings4 == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            // The daily loss limit is clamped to 2..5000, so 1 is saved as 2 and 9000 as 5000.
            SharedPreferences.Editor putFloat2 = ((SharedPreferences) botSettings4.delegate).edit().putFloat("max_daily_loss", (float) ErrorLogger.clamp(doubleValue2, 2.0d, 5000.0d));
            putFloat2.apply();
        }
        Number numOrNull4 = StringsKt.toDoubleOrNull(etTP.getText().toString());
        if (numOrNull4 != null) {
            double doubleValue3 = numOrNull4.doubleValue();
            BotSettings botSettings5 = mainActivity.store;
            if (botSettings5 == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            // Take profit is clamped to 2..10000 before it is stored as a float.
            SharedPreferences.Editor putFloat3 = ((SharedPreferences) botSettings5.delegate).edit().putFloat("take_profit", (float) ErrorLogger.clamp(doubleValue3, 2.0d, 10000.0d));
            putFloat3.apply();
        }
        // Integer parsing rejects text such as 7.5, which leaves the cap unchanged. A parsed value
        // is clamped to 5..250, so 300 is stored as 250 and 0 as 5.
        Number intOrNull = StringsKt.toIntOrNull(etMaxT.getText().toString());
        if (intOrNull != null) {
            int intValue = intOrNull.intValue();
            BotSettings botSettings6 = mainActivity.store;
            if (botSettings6 == null) {
                NullChecks.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            SharedPreferences.Editor putInt = ((SharedPreferences) botSettings6.delegate).edit().putInt("max_trades_day", ErrorLogger.clampInt(intValue, 5, 250));
            putInt.apply();
        }
        BotSettings botSettings7 = mainActivity.store;
        if (botSettings7 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // The checkbox flags are always written, unlike the numbers, which are written only when
        // they parse.
        boolean isChecked = cbPair.isChecked();
        SharedPreferences.Editor putBoolean = ((SharedPreferences) botSettings7.delegate).edit().putBoolean("auto_pair_switch", isChecked);
        putBoolean.apply();
        BotSettings botSettings8 = mainActivity.store;
        if (botSettings8 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        boolean isChecked2 = cbVoice.isChecked();
        SharedPreferences.Editor putBoolean2 = ((SharedPreferences) botSettings8.delegate).edit().putBoolean("voice_enabled", isChecked2);
        putBoolean2.apply();
        BotSettings botSettings9 = mainActivity.store;
        if (botSettings9 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // apply updates the in-memory preferences at once, so this read already sees the checkbox
        // just saved. Turning voice off stops any clip that is playing right away.
        if (!((SharedPreferences) botSettings9.delegate).getBoolean("voice_enabled", true)) {
            VoicePlayer voicePlayer = mainActivity.voice;
            if (voicePlayer == null) {
                NullChecks.throwUninitializedPropertyAccessException("voice");
                throw null;
            }
            voicePlayer.stop();
        }
        mainActivity.refreshControls();
        BotSettings botSettings10 = mainActivity.store;
        if (botSettings10 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // The banner values come back through the BotSettings getters, so they reflect clamping.
        // The int casts drop fractions, so 12.9 shows as 12.
        String speedProfile = botSettings10.getSpeedProfile();
        BotSettings botSettings11 = mainActivity.store;
        if (botSettings11 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        int autoCompoundStake = (int) botSettings11.getAutoCompoundStake();
        BotSettings botSettings12 = mainActivity.store;
        if (botSettings12 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        int maxTradesPerDay = botSettings12.getMaxTradesPerDay();
        BotSettings botSettings13 = mainActivity.store;
        if (botSettings13 == null) {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        int maxDailyLoss = (int) botSettings13.getMaxDailyLoss();
        BotSettings botSettings14 = mainActivity.store;
        if (botSettings14 != null) {
            // The banner is a fixed prefix followed by the profile, stake, trade cap, loss limit
            // and take profit, separated by bullets.
            mainActivity.showBanner("\u2705 \u09b8\u09c7\u09ad: " + speedProfile + " \u2022 $" + autoCompoundStake + " \u2022 Max " + maxTradesPerDay + "t \u2022 SL -$" + maxDailyLoss + " / TP +$" + (int) botSettings14.getTakeProfit());
        } else {
            NullChecks.throwUninitializedPropertyAccessException("store");
            throw null;
        }
    }
}
