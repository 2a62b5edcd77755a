package app.quantum;

import C.g_2;
import C.h_2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.k_2;
import androidx.fragment.app.p_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import h.F_2;
import h.l_2;
import h.n_2;
import h.y_2;

import i.I0;
import i.Y0;
import i.b0_2;
import i.o_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.quantum.ui.BackgroundTask;
import app.quantum.util.ErrorLogger;
import app.quantum.util.StringHelper;

import kotlin.text.StringsKt;

public class BotSettings
        implements K.f,    k_2,    I0,    y_2,    l_2,    b0_2,    y.d_2,    y.f {
    /**
     * Set once by each constructor; toString is the only member that branches on it, and only for
     * kind 17.
     */
    public final int kind;
    public Object delegate;

    /**
     * Leaves delegate null, so any method that calls through delegate throws NullPointerException
     * on this instance.
     */
    public BotSettings() {
        this.kind = 15;
    }

    public BotSettings(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Type 6 keeps the application context. Every other type opens the preferences file in mode 0
     * (private), which is what all the getters and setters below expect.
     */
    public BotSettings(Context context, int type) {
        this.kind = type;
        switch (type) {
            case 6:
                this.delegate = context.getApplicationContext();
                return;
            default: {
                SharedPreferences sharedPreferences = context.getSharedPreferences("valsaria_quantum_prefs", Context.MODE_PRIVATE);
                this.delegate = sharedPreferences;
                return;
            }
        }
    }

    public BotSettings(EditText editText) {
        this.kind = 2;
        Preconditions.checkNotNull(editText, "editText cannot be null");
        this.delegate = new G.a_2(editText);
    }

    public BotSettings(TextView textView) {
        this.kind = 3;
        Preconditions.checkNotNull(textView, "textView cannot be null");
        this.delegate = new G.h_2(textView);
    }

    /**
     * Kind 16: a, d, t and j cast this delegate to ContentInfo.Builder.
     */
    public BotSettings(ClipData clipData, int value) {
        this.kind = 16;
        this.delegate = y.c_2.c(clipData, value);
    }

    /**
     * Kind 0: the delegate class is chosen by API level, 25 and up or below, and commitContent
     * reads either one through i_2.
     */
    public BotSettings(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 0;
        this.delegate = Build.VERSION.SDK_INT >= 25
                ? new g_2(contentUri, description, linkUri)
                : new h_2(contentUri, description, linkUri);
    }

    /**
     * Kind 17: e, h, l, q and toString read this ContentInfo.
     */
    public BotSettings(ContentInfo contentInfo) {
        this.kind = 17;
        Objects.requireNonNull(contentInfo);
        this.delegate = contentInfo;
    }

    @Override
    public void a(Bundle bundle) {
        y.c_2.h((ContentInfo.Builder) this.delegate, bundle);
    }

    /**
     * For an F_2 menu, calls c(false) on the result of its z.k() first, then passes the close on
     * to the presenter's callback e if one is set.
     */
    @Override
    public void b(n_2 menu, boolean closing) {
        if (menu instanceof F_2) {
            ((F_2) menu).z.k().c(false);
        }
        y_2 callback = ((i.l_2) this.delegate).e;
        if (callback != null) {
            callback.b(menu, closing);
        }
    }

    @Override
    public void c(int value) {
    }

    @Override
    public void d(Uri uri) {
        y.c_2.g((ContentInfo.Builder) this.delegate, uri);
    }

    @Override
    public int e() {
        return ((ContentInfo) this.delegate).getSource();
    }

    @Override
    public void f(n_2 menu) {
        l_2 callback = ((i.ActionMenuCallbacks) this.delegate).v;
        if (callback != null) {
            callback.f(menu);
        }
    }

    @Override
    public boolean g(n_2 menu, MenuItem menuItem) {
        // When the A listener is set, calls o() on its a.G. Both branches return false, so the
        // item is never reported as handled here.
        o_2 listener = ((i.ActionMenuCallbacks) this.delegate).A;
        if (listener != null) {
            Y0 itemClickListener = (Y0) listener;
            itemClickListener.a.G.o();
            return false;
        }
        return false;
    }

    @Override
    public ClipData h() {
        return ((ContentInfo) this.delegate).getClip();
    }

    /**
     * Drops pending handler messages tokened by this menu, which cancels a hover runnable that p
     * posted for it.
     */
    @Override
    public void i(n_2 menu, MenuItem menuItem) {
        ((h.h_2) this.delegate).g.removeCallbacksAndMessages(menu);
    }

    @Override
    public y.g_2 j() {
        // Builds the platform ContentInfo, wraps it in a kind-17 BotSettings, and returns that
        // inside y.g_2.
        return new y.g_2(new BotSettings(((ContentInfo.Builder) this.delegate).build()));
    }

    @Override
    public boolean k(n_2 menu) {
        // Returns false for the presenter's own menu c. Any other menu goes to callback e, or
        // gives false when e is unset.
        i.l_2 presenter = (i.l_2) this.delegate;
        n_2 ownMenu = presenter.c;
        if (menu != ownMenu) {
            ((F_2) menu).A.getClass();
            presenter.getClass();
            y_2 callback = presenter.e;
            return callback != null ? callback.k(menu) : false;
        }
        return false;
    }

    @Override
    public int l() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public void m(int position, float offset) {
    }

    @Override
    public void n(ErrorLogger loaderCallback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // At most one worker thread with an unbounded queue, so tasks run one at a time; the
        // thread ends after 15 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new BackgroundTask(this, loaderCallback, threadPoolExecutor, 1));
    }

    @Override
    public void o() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void p(n_2 menu, h.p_2 menuItem) {
        // Cancels every pending hover message, finds the hovered menu among the showing menus by
        // identity, and returns if it is absent. Otherwise it posts h.f 200 ms later, tokened by
        // the menu so i can cancel it. Example: showing [A,B,C] with a hover in B gives index 1,
        // so the next entry is C; a hover in C gives null.
        h.h_2 popup = (h.h_2) this.delegate;
        popup.g.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.i_3;
        int size = showingMenus.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((h.g_2) showingMenus.get(index)).b) break;
            ++index;
        }
        if (index == -1) {
            return;
        }
        ++index;
        h.g_2 nextMenuInfo = index < showingMenus.size() ? (h.g_2) showingMenus.get(index) : null;
        h.f hoverRunnable = new h.f(this, nextMenuInfo, menuItem, menu);
        long uptime = SystemClock.uptimeMillis() + 200L;
        popup.g.postAtTime(hoverRunnable, menu, uptime);
    }

    @Override
    public ContentInfo q() {
        return (ContentInfo) this.delegate;
    }

    @Override
    public void r(int code, Object data) {
        String message;
        switch (code) {
            default: {
                message = "";
                break;
            }
            case 11: {
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
            case 10: {
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 8: {
                message = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 7: {
                message = "RESULT_IO_EXCEPTION";
                break;
            }
            case 6: {
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 5: {
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 4: {
                message = "RESULT_NOT_WRITABLE";
                break;
            }
            case 3: {
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case 2: {
                message = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 1: {
                message = "RESULT_INSTALL_SUCCESS";
            }
        }
        // Codes 6 to 8 log as errors, and data must then be a Throwable or null, or the cast
        // throws. After logging, the code always becomes the receiver's result code.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(code);
    }

    @Override
    public void s(int value) {
    }

    @Override
    public void t(int flags) {
        y.c_2.f((ContentInfo.Builder) this.delegate, flags);
    }

    @Override
    public String toString() {
        // Only kind 17 gets the ContentInfoCompat{...} form; every other kind falls back to
        // Object.toString.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 17:
        }
        ContentInfo contentInfo = (ContentInfo) this.delegate;
        StringBuilder stringBuilder = new StringBuilder("ContentInfoCompat{");
        stringBuilder.append(contentInfo);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public void resetDailyStatsIfNewDay() {
        // The day string uses Locale.US digits and the default time zone. A missing last_day reads
        // as empty, so the first call always resets.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        SharedPreferences sharedPreferences = (SharedPreferences) this.delegate;
        String lastDay = sharedPreferences.getString("last_day", "");
        boolean sameDay = (lastDay != null ? lastDay : "").equals(today);
        if (!sameDay) {
            // A new day zeroes the trade count and PnL, and sets the start balance to -1, the same
            // sentinel that getFloat defaults use elsewhere.
            sharedPreferences.edit().putString("last_day", today).putInt("trades_today", 0)
                    .putFloat("session_start_bal", -1.0f).putFloat("session_pnl_usd", 0.0f).apply();
        }
    }

    public String getApiToken() {
        String token = ((SharedPreferences) this.delegate).getString("api_token", "");
        token = token != null ? token : "";
        return token;
    }

    /**
     * Falls back to the fixed stake unless the percent is positive and the last known balance is
     * at least 20, so the -1 default also falls back. Example: 5 percent of 130 gives floor(6.5) =
     * 6.0, which is then passed to D.g_2.c with bounds 1.0 and 500.0.
     */
    public double getAutoCompoundStake() {
        SharedPreferences sharedPreferences = (SharedPreferences) this.delegate;
        double percent = sharedPreferences.getFloat("auto_compound_pct", 0.0f);
        double lastBalance = sharedPreferences.getFloat("last_known_bal", -1.0f);
        if (!(percent > 0.0 && lastBalance >= 20.0)) {
            return this.getStakeUsd();
        }
        return ErrorLogger.clamp(Math.floor(percent / 100.0 * lastBalance), 1.0, 500.0);
    }

    public String getLicenseKey() {
        String licenseKey = ((SharedPreferences) this.delegate).getString("license_key", "");
        licenseKey = licenseKey != null ? licenseKey : "";
        return licenseKey;
    }

    public String getFastAffUrl() {
        // The built-in default is used both when the key is missing and when the stored value is
        // null.
        String url = ((SharedPreferences) this.delegate).getString("fast_aff_url", "https://broker-qx.pro/sign-up/fast/?lid=AFFILIATE_ID");
        if (url == null) {
            url = "https://broker-qx.pro/sign-up/fast/?lid=AFFILIATE_ID";
        }
        return url;
    }

    /**
     * Defaults are 10 here, 40 for trades, 1 for stake and 25 for take profit; float values widen
     * to double.
     */
    public double getMaxDailyLoss() {
        return ((SharedPreferences) this.delegate).getFloat("max_daily_loss", 10.0f);
    }

    public int getMaxTradesPerDay() {
        return ((SharedPreferences) this.delegate).getInt("max_trades_day", 40);
    }

    public double getStakeUsd() {
        return ((SharedPreferences) this.delegate).getFloat("stake_usd", 1.0f);
    }

    public double getTakeProfit() {
        return ((SharedPreferences) this.delegate).getFloat("take_profit", 25.0f);
    }

    public int getTradesToday() {
        // Resetting first means the first read on a new day returns 0, not yesterday's count.
        this.resetDailyStatsIfNewDay();
        return ((SharedPreferences) this.delegate).getInt("trades_today", 0);
    }

    public void destroyFragments() {
        // Acts only when fragmentManager.r is set: it clears the y and z flags, then calls K.d_2.f
        // on each entry from c.h().
        p_2 fragmentManager = ((androidx.fragment.app.f) this.delegate).c;
        if (fragmentManager.r != null) {
            fragmentManager.y = false;
            fragmentManager.z = false;
            fragmentManager.E.getClass();
            for (Object fragment : fragmentManager.c.h()) {
                K.d_2.f(fragment);
            }
        }
    }

    public boolean isArmed() {
        return ((SharedPreferences) this.delegate).getBoolean("armed", false);
    }

    public void setAccountMode(String mode) {
        // The check is exact and case-sensitive, so "live" or null is stored as DEMO.
        boolean live = "LIVE".equals(mode);
        SharedPreferences.Editor editor = ((SharedPreferences) this.delegate).edit();
        editor = editor.putString("account_mode", live ? "LIVE" : "DEMO");
        editor.apply();
    }

    public void setArmed(boolean armed) {
        ((SharedPreferences) this.delegate).edit().putBoolean("armed", armed).apply();
    }

    public void setLastExecStatus(String status) {
        SharedPreferences.Editor editor = ((SharedPreferences) this.delegate).edit();
        // The status is passed through i0.e_2.U with 56 before it is stored.
        String truncated = StringHelper.truncate(status, 56);
        editor = editor.putString("last_exec_status", truncated);
        editor.apply();
    }

    public void setLicenseKey(String licenseKey) {
        SharedPreferences.Editor editor = ((SharedPreferences) this.delegate).edit();
        // Locale.ROOT keeps the upper-casing the same on every device locale, whatever i0.e_2.V
        // returns.
        String normalized = StringsKt.trim(licenseKey).toString().toUpperCase(Locale.ROOT);
        editor.putString("license_key", normalized).apply();
    }

    public void setSessionPnlUsd(double d) {
        // Resetting before writing stops a later rollover check on the same day from wiping this
        // value. It is stored as a float, so precision beyond float is lost; the same holds for
        // setSessionStartBalance.
        this.resetDailyStatsIfNewDay();
        ((SharedPreferences) this.delegate).edit().putFloat("session_pnl_usd", (float) d).apply();
    }

    public void setSessionStartBalance(double d) {
        this.resetDailyStatsIfNewDay();
        ((SharedPreferences) this.delegate).edit().putFloat("session_start_bal", (float) d).apply();
    }

    public void setStakeUsd(double d) {
        // D.g_2.c is given bounds 1.0 and 500.0, the same as in getAutoCompoundStake, before the
        // value is narrowed to float.
        double clamped = ErrorLogger.clamp(d, 1.0, 500.0);
        ((SharedPreferences) this.delegate).edit().putFloat("stake_usd", (float) clamped).apply();
    }

    public String getAccountMode() {
        SharedPreferences sharedPreferences = (SharedPreferences) this.delegate;
        String mode = sharedPreferences.getString("account_mode", "DEMO");
        return mode != null ? mode : "DEMO";
    }

    public JSONObject getSelectors() {
        // The default is a JSON object whose keys each hold a list of alternative CSS selectors
        // for one page element role.
        String defaultSelectors = "{\"stake_inputs\":[\"input.input-control__input\",\".section-deal__investment input\",\"input[name='amount']\",\".input-control-group input[type='text']\",\".deal-form input\"],\"call_buttons\":[\".call-btn\",\".button--call\",\"button.button--success\",\".section-deal__put button.button--success\",\"[class*='call-btn']\"],\"put_buttons\":[\".put-btn\",\".button--put\",\"button.button--danger\",\".section-deal__put button.button--danger\",\"[class*='put-btn']\"],\"asset_labels\":[\"#tab-active .WRocw\",\"#tab-active .qHbv0\",\"#tab-active\",\".paPcy\",\".VyFjj\",\".tab__label\",\".asset-select__button\",\".pair-number-wrap\",\"[class*='tab__label']\",\".asset-select__name\"],\"header_nodes\":[\"header\",\".header\",\".usermenu\"],\"balance_nodes\":[\".usermenu__info-balance\",\"[class*='usermenu__info-balance']\",\"[class*='balance-value']\",\".usermenu__info-balance span\"],\"asset_dropdown_btn\":[\"#tab-active\",\".paPcy\",\".asset-select__button\",\".tab.active\",\".pair-number-wrap\",\"[class*='asset-select__button']\",\".tabs__item--active\"],\"asset_search_input\":[\"input[placeholder*='Search']\",\"input[placeholder*='search']\",\".asset-select__search-input\",\".asset-select input[type='text']\"],\"asset_item_rows\":[\".R2Rgm\",\"div[class*='R2Rgm']\",\".assets-table__item\",\".asset-select__item\",\"[class*='assets-table__item']\",\".assets-table__name\"]}";
        try {
            JSONObject jSONObject;
            // A stored string that fails to parse falls back to the default. The outer catch fires
            // only if the default itself fails to parse, and rethrows unchecked.
            try {
                String stored = ((SharedPreferences) this.delegate).getString("selectors_json", defaultSelectors);
                jSONObject = new JSONObject(stored == null ? defaultSelectors : stored);
            }
            catch (Exception exception) {
                jSONObject = new JSONObject(defaultSelectors);
            }
            return jSONObject;
        }
        catch (JSONException exception) {
            throw rethrow(exception);
        }
    }

    public String getSpeedProfile() {
        String profile = ((SharedPreferences) this.delegate).getString("speed_profile", "BALANCED");
        return profile != null ? profile : "BALANCED";
    }

    public void setSpeedProfile(String profile) {
        // Matching is case-insensitive: "turbo" becomes TURBO, and any other value, such as
        // "fast", becomes BALANCED. A null profile throws at toUpperCase.
        String upper = profile.toUpperCase(Locale.ROOT);
        String normalized = "SAFE";
        if (!"SAFE".equals(upper)) {
            normalized = "TURBO";
            if (!"TURBO".equals(upper)) {
                normalized = "BALANCED";
            }
        }
        ((SharedPreferences) this.delegate).edit().putString("speed_profile", normalized).apply();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
