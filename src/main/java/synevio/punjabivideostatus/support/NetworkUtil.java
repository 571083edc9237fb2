/*
 * Reports whether the device has a connected network and shows a toast when it does not; it also
 * has a logging entry point. The single instance is created lazily by double-checked locking on a
 * volatile field and holds no state, so all callers share it.
 */
package synevio.punjabivideostatus.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtil {
    private static volatile NetworkUtil instance = null;

    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline, as
        // does a network that exists but is not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        // Every failed check shows the toast again; Toast needs a Looper thread, typically the UI
        // thread.
        if (!isConnected) {
            showNoNetworkToast(context);
        }
        return isConnected;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    private void showNoNetworkToast(Context context) {
        Toast.makeText(context, "No Network Present!!", Toast.LENGTH_LONG).show();
    }

    // Logging is disabled; calls are no-ops.
    public static void log(String tag, String msg) {
    }
}
