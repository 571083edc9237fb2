/*
 * Drives the video screen's download and share buttons against the local content server. Each test
 * begins with an emptied download folder. Screens are reached either through the real flow (Home,
 * the Video tile, a Lyrical row) or directly through open with a hand-built item for id 103.
 * BeaconStore holds a mark per video id that is read back as the id while a download runs and as
 * an empty string once it has ended or failed. The tests check notifications, toasts, the loading
 * dialog, the download icon and the Intents the screen starts.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/** Download and share from the video screen. */
@Config(shadows = MediaScannerHost.class)
public class DownloadShareTest extends AppTestBase {

    private File folder;

    @Before
    public void setUp() {
        // downloadFolder grants storage, waits for Remote Config, points external storage at
        // FileUtil.basePath and deletes any leftover files.
        folder = AppFlow.downloadFolder();
    }

    @Test
    public void downloadFromTheVideoScreen() throws Exception {
        VideoloadActivity screen = AppFlow.openVideo(AppFlow.openVideoSection(), 0);
        // Opened before the click so the mark the click writes can be read at once.
        BeaconStore marks = new BeaconStore(context()).open();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));

        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals("101", marks.getBeacon(101));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        // Runs main-looper tasks one at a time and stops at the first notice, so the in-progress
        // notification is caught before later updates replace it; sleeping when idle gives the
        // background download time to post.
        while (notifications.getNotification(1) == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask(); // up to the first notice only
        }
        Notification progress = notifications.getNotification(1);
        assertEquals("Download in progress", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));

        // An empty mark means the download has ended, so the file and the final notification can
        // be checked.
        waitFor(() -> marks.getBeacon(101).isEmpty());
        File file = new File(folder, "Lyrical_Song_01-101.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/videos/sample.mp4")), Files.readAllBytes(file.toPath()));
        Notification done = notifications.getNotification(1);
        assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        // The download button's icon switches to the completed drawable.
        assertEquals(R.drawable.ic_download_complete,
                shadowOf(((ImageView) screen.findViewById(R.id.imgDownloadVideoDetails)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.imgPlayIco).performClick();
        // A condition that is already true only drains the main looper once, letting the player
        // set its source.
        waitFor(() -> true);
        View surface = find(screen.findViewById(R.id.video_view), v -> v instanceof android.widget.VideoView);
        // After download, the player plays the local file's path.
        assertEquals(file.getAbsolutePath(), shadowOf((android.widget.VideoView) surface).getVideoURIString());
    }

    @Test
    public void downloadButtonRules() throws Exception {
        BeaconStore marks = new BeaconStore(context()).open();
        // The file name is the thumbnail's file name, a dash, then the id:
        // "lyrical/Lyrical_Song_03.png" with id 103 gives Lyrical_Song_03-103.mp4.
        File file = new File(folder, "Lyrical_Song_03-103.mp4");

        // A mark written beforehand makes the screen treat the download as still running and show
        // a wait message.
        marks.insertBeacon(103);
        VideoloadActivity screen = open();
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        waitFor(() -> find(screen.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals("Please wait until video download")) != null);
        // Removing the mark lets the later steps start with no download running.
        marks.deleteBeacon(103);

        // With write permission denied, the click asks for it with request code 0; storage is
        // granted again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoloadActivity denied = open();
        denied.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(0, shadowOf(denied).getLastRequestedPermission().requestCode);
        AppFlow.grantStorage();

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network stands for being offline: the click only toasts and no file
        // appears; the saved network is put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        open().findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals("There is no Internet Connectivity", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        assertFalse(file.exists());

        // With this flag set, the click first shows a LoadingDialog, and the mark is still empty
        // at that moment; the dialog closes once the download succeeds.
        myPref().edit().putBoolean("punjabi_ad_status", true).commit();
        open().findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", marks.getBeacon(103));
        waitFor(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the file already present, the click reports success straight away.
        open().findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToEachAppAndThroughTheChooser() throws Exception {
        // Each row gives the button's resource name, the target package and the app name used in
        // the "Install … First" toast.
        String[][] apps = {
                {"imgWhtasappAction", "com.whatsapp", "Whatsapp"},
                {"imgShareWhatsandroid", "com.whatsapp", "Whatsapp"},
                {"imgFacebookAction", "com.facebook.katana", "Facebook"},
                {"imgInstragramAction", "com.instagram.android", "Instagram"},
                {"imgMessengerAction", "com.facebook.orca", "Messanger"},
                {"imgHikeAction", "com.bsb.hike", "Hike"}};
        File file = new File(folder, "Lyrical_Song_03-103.mp4");
        for (String[] app : apps) {
            // Looks up the button's id from its resource name at run time.
            int button = context().getResources().getIdentifier(app[0], "id", context().getPackageName());
            // The file is deleted each round so the first share has to download it.
            file.delete();
            VideoloadActivity screen = open();
            // imgShareWhatsandroid targets com.whatsapp, which the round before has already
            // installed, so the not-installed check is skipped.
            if (!app[0].equals("imgShareWhatsandroid")) {
                screen.findViewById(button).performClick();
                assertEquals("Install " + app[2] + " First", ShadowToast.getTextOfLatestToast());
                install(app[1]);
            }
            // The first share after install downloads first, then sends; the second click shares
            // the existing file.
            screen.findViewById(button).performClick();
            assertEquals("Video Share after Download", ShadowToast.getTextOfLatestToast());
            assertSharedTo(app[1], nextStarted(screen));
            assertTrue(file.length() > 0);
            screen.findViewById(button).performClick();
            assertSharedTo(app[1], nextStarted(screen));
        }

        // The chooser is checked both with the file kept from the loop above and after deleting
        // it.
        for (boolean downloaded : new boolean[]{true, false}) {
            if (!downloaded) {
                file.delete();
            }
            VideoloadActivity screen = open();
            screen.findViewById(R.id.imgShareAction).performClick();
            Intent chooser = nextStarted(screen);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a send Intent that names no package.
            assertSharedTo(null, chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        }
    }

    @Test
    public void aDownloadTheServerRefusesLeavesNoFileAndSharesNothing() throws Exception {
        BeaconStore marks = new BeaconStore(context()).open();
        install("com.whatsapp");
        for (int button : new int[]{R.id.imgDownloadVideoDetails, R.id.imgWhtasappAction}) {
            // The server has no missing.mp4, so both the download button and the WhatsApp share
            // fail the same way.
            VideoloadActivity screen = open("missing.mp4");
            screen.findViewById(button).performClick();
            waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the mark is empty, no file remains, the icon reverts, and nothing
            // is started.
            assertEquals("", marks.getBeacon(103));
            assertFalse(new File(folder, "Lyrical_Song_03-103.mp4").exists());
            assertEquals(R.drawable.ic_download,
                    shadowOf(((ImageView) screen.findViewById(R.id.imgDownloadVideoDetails)).getDrawable()).getCreatedFromResId());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    private VideoloadActivity open() {
        return open("sample.mp4");
    }

    /** The video screen as a list row opens it: the row's item and the list it came from. */
    private VideoloadActivity open(String video) {
        // Points the prefixes at the test server's thumbs and videos folders; the item's paths are
        // names below them.
        myPref().edit().putString("Thumb_Prelink", base + "/thumbs/").putString("Video_Prelink", base + "/videos/").commit();
        VideoItem item = new VideoItem();
        item.setImageId("103");
        item.setAlbumImage(video);
        item.setVideoThumb("lyrical/Lyrical_Song_03.png");
        // "array" carries the tapped item and "modelarray" a one-item list, as a list row passes
        // them.
        Intent intent = new Intent(context(), VideoloadActivity.class)
                .putExtra("array", item).putExtra("modelarray", new ArrayList<>(Arrays.asList(item)));
        return Robolectric.buildActivity(VideoloadActivity.class, intent).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package so the PackageManager reports the app as installed.
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private static Intent nextStarted(VideoloadActivity screen) {
        // A one-element array lets the lambda keep the Intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertSharedTo(String packageName, Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(packageName, share.getPackage());
        assertEquals("video/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, I have found this Amazing Application"));
    }

    /** The first view under root (itself included) that the test accepts, or null. */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        // The ViewGroup check in the loop condition ends the loop at once for a leaf; the search
        // is depth-first, parents before children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
