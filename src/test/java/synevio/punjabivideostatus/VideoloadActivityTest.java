/*
 * Opens the video screen by the route the app takes: the main activity opened by the video-tile
 * intent, a tap on the Lyrical list's second row, then the video screen built from the intent that
 * tap started. The tests cover cached streaming, playing a downloaded file, recovery from a player
 * error and from lost network, related rows with the promoted app and the ad taps, and orientation
 * changes. play taps the play icon and waits until the platform VideoView inside the library's
 * VideoView has a URI. assertShowsThumbnail checks the three views that switch together between
 * the thumbnail state and the playing state.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/** The video screen, opened as the app opens it, from a row of the Lyrical list. */
public class VideoloadActivityTest extends AppTestBase {

    /**
     * A relative path, resolved against the test's working directory. Both the server and the test
     * read the bytes of this one file.
     */
    private static final Path SAMPLE = Paths.get("stubs/data/videos/sample.mp4");

    /** Splash → Start → Home → Video tile → Lyrical list → tap on its second row (item 102). */
    private static ActivityController<VideoloadActivity> openFromList() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivityTest.videoTileIntent()).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.popular_recycler_view);
        // The list fills asynchronously, so the tap waits until row 1 is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItemClicked).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static ActivityController<VideoloadActivity> open(Intent intent) {
        assertEquals(VideoloadActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. visible attaches the window, so clicks and layout
        // behave as on screen.
        return Robolectric.buildActivity(VideoloadActivity.class, intent).setup().visible();
    }

    private static android.widget.VideoView surface(Activity a) {
        // Child 0 of the library's VideoView is the platform VideoView. Its shadow records the URI
        // it was given and the listeners the player set.
        return (android.widget.VideoView) ((VideoView) a.findViewById(R.id.video_view)).getChildAt(0);
    }

    /** Taps play and lets the player get its source. */
    private static String play(Activity a) {
        a.findViewById(R.id.imgPlayIco).performClick();
        waitFor(() -> shadowOf(surface(a)).getVideoURIString() != null);
        return shadowOf(surface(a)).getVideoURIString();
    }

    private static int bitmapWidth(ImageView view) {
        Drawable d = view.getDrawable();
        // Gives -1 until a bitmap is set, so waits on a width keep polling past placeholder
        // drawables.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static void assertShowsThumbnail(Activity a, boolean shown) {
        int visible = shown ? View.VISIBLE : View.GONE;
        assertEquals(visible, a.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(visible, a.findViewById(R.id.imgPlayIco).getVisibility());
        // When the thumbnail shows, the player is INVISIBLE, not GONE.
        assertEquals(shown ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void showsTheVideoRecordsItAndPlaysTheStreamThroughTheCache() throws IOException {
        // Removing 102 first means finding it after the screen opens proves the screen recorded
        // the video.
        new VideoDatabase(context()).deleteVideo("102");
        VideoloadActivity a = openFromList().get();
        assertEquals("Lyrical_Song_02", ((TextView) a.findViewById(R.id.txtVideoTitleDetails)).getText());
        ImageView thumb = a.findViewById(R.id.imageViewThumbDetails);
        waitFor(() -> bitmapWidth(thumb) == 32); // thumbs/lyrical/Lyrical_Song_02.png from Thumb_Prelink
        assertTrue(new VideoDatabase(a).getVideos().stream().anyMatch(v -> "102".equals(v.getVideoId())));
        // No view was added to the ad container.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layad)).getChildCount());

        File cached = new File(Uri.parse(play(a)).getPath());
        assertShowsThumbnail(a, false);
        assertEquals(new File(a.getCacheDir(), "ExoMediaCache"), cached.getParentFile());
        // The cache file holds exactly the sample's bytes, so the stream came through the cache
        // from the server.
        assertArrayEquals(Files.readAllBytes(SAMPLE), Files.readAllBytes(cached.toPath()));
        VideoView player = a.findViewById(R.id.video_view);
        assertFalse(player.isPlaying());
        // The shadow never prepares on its own. The test fires onPrepared itself, and only then
        // does the player report playing.
        shadowOf(surface(a)).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(player.isPlaying());

        // Completion brings back the thumbnail and play icon. A second play reuses the same cache
        // file, with no new file created.
        shadowOf(surface(a)).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertShowsThumbnail(a, true);
        assertEquals(cached.getPath(), Uri.parse(play(a)).getPath());
    }

    @Test
    public void playsTheDownloadedFileAndRecoversFromErrorsAndNoNetwork() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Punjabi Video Status");
        dir.mkdirs();
        // A file named title-id.mp4 in this folder counts as downloaded. The screen plays its path
        // directly instead of a cache URI.
        File file = new File(dir, "Lyrical_Song_02-102.mp4");
        Files.copy(SAMPLE, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        VideoloadActivity a = openFromList().get();

        assertEquals(file.getPath(), play(a));
        assertShowsThumbnail(a, false);
        // An error from the player (what = 1) returns the screen to the thumbnail state.
        shadowOf(surface(a)).getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        assertShowsThumbnail(a, true);

        // A null active network means no connection. Tapping play then only shows a toast and
        // leaves the thumbnail up.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.imgPlayIco).performClick();
        assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
        assertShowsThumbnail(a, true);
    }

    @Test
    public void relatedRowsShowThePromotedAppAndOpenVideosEveryThirdTapThroughAnAd() {
        VideoloadActivity a = openFromList().get();
        RecyclerView related = a.findViewById(R.id.recyclerViewRelated);
        assertEquals(10, related.getAdapter().getItemCount());
        // Position 0: the last app of promoted.json, its image from Promoted_prelink.
        View promoted = related.findViewHolderForAdapterPosition(0).itemView;
        // The promoted image is 24 px wide and video thumbnails are 32 px, so the width shows
        // which image was loaded.
        waitFor(() -> bitmapWidth(promoted.findViewById(R.id.imgThumbAd)) == 24);
        assertEquals("Status Maker", ((TextView) promoted.findViewById(R.id.txtAdTitle)).getText());
        promoted.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.statusmaker", store.getDataString());

        // A tap that is not a third one stops playback and opens the row's video at once.
        play(a);
        shadowOf(surface(a)).getOnPreparedListener().onPrepared(new MediaPlayer());
        // With the counter at 0, the next tap is not a third one.
        AdCounter.count = 0;
        View row = related.findViewHolderForAdapterPosition(1).itemView;
        waitFor(() -> bitmapWidth(row.findViewById(R.id.imgThumbVideo)) == 32); // from Thumb_Prelink
        row.performClick();
        assertFalse(((VideoView) a.findViewById(R.id.video_view)).isPlaying());
        // Opening a related video finishes this screen and stops its playback first.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        VideoItem item = (VideoItem) next.getSerializableExtra("array");
        // The opened item's thumbnail file is named after the row's title plus ".png".
        assertEquals(((TextView) row.findViewById(R.id.txtVideoTitle)).getText() + ".png",
                new File(item.getThumbPath()).getName());

        // With the ad flag on, the third tap goes through AppNext, the sixth through Unity; both fail here.
        myPref().edit().putBoolean("punjabi_ad_status", true).commit();
        // Count 2 makes the next tap the third. adShown starts true. The asserts below expect it
        // false after tap 3 and true after tap 6.
        AdCounter.count = 2;
        AdCounter.adShown = true;
        for (int tap = 3; tap <= 6; tap += 3) {
            VideoloadActivity b = open(next).get();
            // findViewById on the related list returns the first bound row's click area.
            b.findViewById(R.id.recyclerViewRelated).findViewById(R.id.layoutItemClicked).performClick();
            assertEquals(tap, AdCounter.count);
            // On an ad tap the screen does not finish at once. It finishes only after the failed
            // ad answers through its callback.
            assertFalse(b.isFinishing());
            waitFor(b::isFinishing);
            next = shadowOf(b).getNextStartedActivity();
            assertEquals(tap == 6, AdCounter.adShown);
            // Adding 2 makes the next iteration's tap the sixth.
            AdCounter.count += 2;
        }
        // open asserts that the sixth tap's intent also targets the video screen.
        open(next);
    }

    @Test
    public void screenChangeButtonTogglesFullScreenAndBackLeavesFromPortrait() {
        ActivityController<VideoloadActivity> controller = openFromList();
        VideoloadActivity a = controller.get();
        View header = a.findViewById(R.id.layoutHeaderContainer);
        // Child 0 of the player's controls is the screen-change button.
        View screenChange = ((VideoView) a.findViewById(R.id.video_view)).getVideoControls().getChildAt(0);
        screenChange.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // Robolectric does not rotate when an orientation is requested. The test switches
        // qualifiers and pushes the configuration change itself.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(a.getSupportActionBar().isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, header.getLayoutParams().height);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // In landscape, back only requests portrait, and the screen stays open.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(a.getSupportActionBar().isShowing());
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // In portrait the header is width / 1.78 high. For example, 1080 px wide gives (int) 606.7
        // = 606.
        assertEquals((int) (metrics.widthPixels / 1.78), header.getLayoutParams().height);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);

        play(a);
        shadowOf(surface(a)).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Back from portrait finishes the screen and stops the playing video.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(((VideoView) a.findViewById(R.id.video_view)).isPlaying());
    }
}
