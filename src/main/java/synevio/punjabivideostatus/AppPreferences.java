/*
 * Opens the app's private SharedPreferences file named by prefsName once, in the constructor, and
 * serves string lookups from it; the public key fields hold the key names callers pass, as
 * VideoDatabase does with adsThresholdKey.
 */
package synevio.punjabivideostatus;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public String adsThresholdKey = "ads_thresold";
    private Context context;
    private SharedPreferences.Editor editor;
    public String notificationKey = "notification";
    private int mode = Context.MODE_PRIVATE;
    private String prefsName = "videostatus";
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getPreference(String key, String defaultValue) {
    return prefs.getString(key, defaultValue);
    }
}
