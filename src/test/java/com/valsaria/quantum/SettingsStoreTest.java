/*
 * Tests BotSettings directly on the application context, with no activity. Stored state is set by
 * writing the SharedPreferences behind the store's delegate; the getters then read it. The midday
 * rule keeps the date the store writes equal to the one the test formats.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import app.quantum.BotSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Rule
    public final TestRule midday = ScreenKit.midday();
    private BotSettings store;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        store = new BotSettings(RuntimeEnvironment.getApplication(), 5);
        prefs = (SharedPreferences) store.delegate;
    }

    @Test
    public void speedProfileAndLicenceKeyAreNormalised() {
        // Case is normalised to upper case, and an unknown name such as "fast" falls back to
        // BALANCED.
        String[][] cases = {{"safe", "SAFE"}, {"Turbo", "TURBO"}, {"fast", "BALANCED"}};
        for (String[] c : cases) {
            store.setSpeedProfile(c[0]);
            assertEquals(c[1], store.getSpeedProfile());
        }
        // The licence key loses its surrounding spaces and newline and is upper-cased.
        store.setLicenseKey("  qx-abc123 \n");
        assertEquals("QX-ABC123", store.getLicenseKey());
    }

    @Test
    public void selectorsFallBackToTheDefaultOnBadStoredJson() throws Exception {
        prefs.edit().putString("selectors_json", "{\"stake_inputs\":[\"#mine\"]}").apply();
        assertEquals("#mine", store.getSelectors().getJSONArray("stake_inputs").getString(0));
        prefs.edit().putString("selectors_json", "{broken").apply();
        // Unparsable stored JSON gives the built-in selectors, whose first stake input is this
        // class selector.
        assertEquals("input.input-control__input", store.getSelectors().getJSONArray("stake_inputs").getString(0));
    }

    @Test
    public void aNewDayResetsTheDailyStats() {
        // With a stale last_day, reading getTradesToday resets the day: the count becomes 0,
        // last_day becomes today, session_start_bal becomes -1 and session_pnl_usd becomes 0.
        prefs.edit().putString("last_day", "2000-01-01").putInt("trades_today", 7)
                .putFloat("session_start_bal", 120f).putFloat("session_pnl_usd", 4.5f).apply();
        assertEquals(0, store.getTradesToday());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), prefs.getString("last_day", ""));
        assertEquals(-1f, prefs.getFloat("session_start_bal", 0f), 0f);
        assertEquals(0f, prefs.getFloat("session_pnl_usd", 1f), 0f);
        // Once the date matches, the stored count is read back as it is.
        prefs.edit().putInt("trades_today", 3).apply();
        assertEquals(3, store.getTradesToday());
    }

    @Test
    public void autoCompoundStakeIsAFlooredClampedShareOfTheLastBalance() {
        store.setStakeUsd(5);
        // Each row is percent, balance and expected stake, with the set stake at 5. For example,
        // 5% of 130 is 6.5, floored to 6; 1% of 50 is 0.5, which gives 1; 50% of 2000 is 1000,
        // which is capped at 500. A balance of 19.99 or a 0% share gives back the set stake of 5.
        float[][] cases = {{5f, 130f, 6f}, {1f, 50f, 1f}, {50f, 2000f, 500f}, {5f, 19.99f, 5f}, {0f, 1000f, 5f}};
        for (float[] c : cases) {
            prefs.edit().putFloat("auto_compound_pct", c[0]).putFloat("last_known_bal", c[1]).apply();
            assertEquals(c[0] + "% of " + c[1], c[2], store.getAutoCompoundStake(), 0.0);
        }
    }
}
