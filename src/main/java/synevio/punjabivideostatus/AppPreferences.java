package synevio.punjabivideostatus;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Preference keys are used exactly as spelled here.
     */
    public String adsThresholdKey = "ads_thresold";
    private Context context;
    private SharedPreferences.Editor editor;
    public String notificationKey = "notification";
    private int mode = 0;
    private String prefsName = "videostatus";
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    /**
     * Returns str when the key is absent.
     */
    public String getPreference(String key, String str) {
    return prefs.getString(key, str);
    }
}
