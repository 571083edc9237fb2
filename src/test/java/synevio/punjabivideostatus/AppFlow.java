package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/** The way into the video screens as the app joins them: Splash, Start, Home, the Video tile. */
final class AppFlow {
    private AppFlow() {
    }

    /**
     * Starts the activity the given one started last, from the Intent it really sent, passed
     * through a Parcel as the system passes it (so extras are copies, not the sender's objects).
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, sent);
        assertEquals(cls.getName(), sent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The app lists downloads under FileUtil.basePath, read once per JVM, and writes them under
     * Environment's external storage, which Robolectric makes anew for each test: points the
     * latter at the former, as on a phone, grants storage, and gives back the emptied download
     * folder once Remote Config has answered.
     */
    static File downloadFolder() {
        grantStorage();
        AppTestBase.awaitRemoteConfig();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.basePath));
        File folder = new File(FileUtil.basePath, "Punjabi Video Status");
        folder.mkdirs();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        return folder;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static MainActivity openVideoSection() {
        HomeActivity home = AppTestBase.startHome().get();
        home.findViewById(R.id.video).performClick();
        return next(home, MainActivity.class);
    }

    /** Taps the given row of the Lyrical list and opens the video screen it asks for. */
    static VideoloadActivity openVideo(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.popular_recycler_view);
        AppTestBase.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItemClicked).performClick();
        return next(main, VideoloadActivity.class);
    }

    /** Shows the Library tab and taps one of its rows (downloadhistry or watchedhistry). */
    static <T extends Activity> T openFromLibrary(MainActivity main, int rowId, Class<T> cls) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_player);
        AppTestBase.waitFor(() -> main.findViewById(rowId) != null && main.findViewById(rowId).isShown());
        main.findViewById(rowId).performClick();
        return next(main, cls);
    }
}
