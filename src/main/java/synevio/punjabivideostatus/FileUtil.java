package synevio.punjabivideostatus;

import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Files on external storage.
 */
public class FileUtil {
    /** The root of external storage. */
    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The paths of the files in dir whose MIME type, taken from the extension, is of the given
     * kind ("video" gives video/mp4, video/webm...). Empty when dir is missing.
     */
    public static ArrayList<String> listFiles(File dir, String type) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isFile() && mimeType != null && mimeType.startsWith(type + "/")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
