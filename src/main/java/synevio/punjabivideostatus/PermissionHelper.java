package synevio.punjabivideostatus;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the video section needs, asked in two steps: first the storage ones the
 * downloads need, then the one the download notification needs. The answers come to the
 * activity's onRequestPermissionsResult with the codes below.
 */
public class PermissionHelper {
    private static final int PRIMARY_REQUEST_CODE = 8;
    private static final int SECONDARY_REQUEST_CODE = 7;

    private static final String[] PRIMARY_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPrimaryPermissions() {
        return missing(PRIMARY_PERMISSIONS).isEmpty();
    }

    /**
     * Asks only for the storage permissions not held yet.
     */
    public void requestPrimaryPermissions() {
        List<String> permissions = missing(PRIMARY_PERMISSIONS);
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PRIMARY_REQUEST_CODE);
    }

    /**
     * Notifications need a permission from Android 13 (API 33) on; before that nothing is asked.
     */
    public boolean hasSecondaryPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || missing(secondaryPermissions()).isEmpty();
    }

    public void requestSecondaryPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, secondaryPermissions(), SECONDARY_REQUEST_CODE);
        }
    }

    private static String[] secondaryPermissions() {
        return new String[]{Manifest.permission.POST_NOTIFICATIONS};
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
