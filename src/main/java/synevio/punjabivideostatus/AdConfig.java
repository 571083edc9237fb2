package synevio.punjabivideostatus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad settings kept in their own SharedPreferences, so they last across restarts. init must run
 * first (GoogleAds.onCreate does it).
 */
public class AdConfig {
    private static final String PREFS_NAME = "AdConfig";
    /**
     * Before any ad was shown the Google interstitial comes first.
     */
    private static final int DEFAULT_VALUE = 1;

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getValue(AdType type) {
        return preferences.getInt(type.name(), DEFAULT_VALUE);
    }

    /**
     * Stores the value the next read of this setting gives; the ad callbacks store the path to
     * take next.
     */
    public static void recordAdShown(AdType type, int value) {
        preferences.edit().putInt(type.name(), value).apply();
    }
}
