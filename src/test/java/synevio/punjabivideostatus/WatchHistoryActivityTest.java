/*
 * Tests the watch history screen: listing watched videos, opening one, deleting with cancel and
 * with confirm until the list is empty, the ad path on opening, two deletes confirmed back to
 * back, and upgrading a database from an older schema. Before each test the static database handle
 * in VideoDatabase is cleared by reflection. The row, thumb and title helpers read the row already
 * bound at a position without scrolling, so callers first wait until that row exists.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.VideoloadActivity;
import synevio.punjabivideostatus.Activity.WatchHistoryActivity;

/** The watch history lists watched videos, opens one and deletes them. */
public class WatchHistoryActivityTest extends AppTestBase {

    /**
     * VideoDatabase keeps the first database it opens for the whole process; Robolectric gives
     * each test a new app (and data folder) in the same JVM, so each test starts as a new process.
     */
    @Before
    public void newProcess() throws Exception {
        Field database = VideoDatabase.class.getDeclaredField("sqLiteDatabase");
        database.setAccessible(true);
        // The field is static, so the target object is null. Setting it to null makes the next
        // VideoDatabase open a new database in this test's data folder.
        database.set(null, null);
        awaitRemoteConfig();
    }

    @Test
    public void listsOpensAndDeletesWatchedVideos() {
        // Three openings of two distinct videos must give two rows, one per video.
        MainActivity main = AppFlow.openVideoSection();
        AppFlow.openVideo(main, 0);
        AppFlow.openVideo(main, 1);
        AppFlow.openVideo(main, 0);
        WatchHistoryActivity screen = AppFlow.openFromLibrary(main, R.id.watchedhistry, WatchHistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.lstList);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lyrical_Song_02", title(list, 0));
        assertEquals("Lyrical_Song_01", title(list, 1));
        // Waits until both thumbnails have loaded as bitmaps before opening one.
        waitFor(() -> thumb(list, 0).getDrawable() instanceof BitmapDrawable
                && thumb(list, 1).getDrawable() instanceof BitmapDrawable);

        thumb(list, 0).performClick();
        VideoloadActivity video = AppFlow.next(screen, VideoloadActivity.class);
        assertEquals("Lyrical_Song_02", ((TextView) video.findViewById(R.id.txtVideoTitleDetails)).getText().toString());

        row(list, 0).findViewById(R.id.delete_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // After the cancel, both the database and the list still hold 2 videos.
        assertEquals(2, new VideoDatabase(context()).getVideos().size());
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.delete_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Deleting row 0 (Lyrical_Song_02) leaves only the video with id 101.
        assertEquals("101", new VideoDatabase(context()).getVideos().get(0).getId());
        assertEquals("Lyrical_Song_01", title(list, 0));

        row(list, 0).findViewById(R.id.delete_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last row switches the screen to its empty view and message.
        waitFor(() -> screen.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals("You have not watched any video!", ((TextView) screen.findViewById(R.id.novideotxt)).getText().toString());
        assertEquals(0, new VideoDatabase(context()).getVideos().size());
    }

    @Test
    public void withTheAdFlagBothAdPathsStillOpenTheVideo() {
        VideoItem item = new VideoItem();
        item.setImageId("201");
        item.setAlbumImage("sample.mp4");
        item.setVideoThumb("special/Special_Song_01.png");
        // The record is saved straight into the database, so the screen lists it without any video
        // being opened first.
        new VideoDatabase(context()).saveVideo(item);
        myPref().edit().putBoolean("punjabi_ad_status", true).commit();
        WatchHistoryActivity screen = Robolectric.buildActivity(WatchHistoryActivity.class,
                new Intent(context(), WatchHistoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstList);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Stores ad value 1. The loop expects 1 before the first tap and 2 before the second, so
        // both ad paths run, and each still opens the saved video after its dialog.
        AdConfig.recordAdShown(AdType.ADS, 1);
        for (int value : new int[]{1, 2}) {
            assertEquals(value, AdConfig.getValue(AdType.ADS));
            thumb(list, 0).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // peek waits without consuming the intent. get then takes it for the checks.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoloadActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("201", ((VideoItem) opened.getSerializableExtra("array")).getId());
        }
    }

    @Test
    public void twoDeletesConfirmedTogetherLeaveTheLastRowOnce() {
        for (String id : new String[]{"301", "302", "303"}) {
            VideoItem item = new VideoItem();
            item.setImageId(id);
            item.setAlbumImage("sample.mp4");
            // The id's last digit picks the thumbnail: "301" gives lyrical/Lyrical_Song_01.png.
            item.setVideoThumb("lyrical/Lyrical_Song_0" + id.charAt(2) + ".png");
            new VideoDatabase(context()).saveVideo(item);
        }
        WatchHistoryActivity screen = Robolectric.buildActivity(WatchHistoryActivity.class,
                new Intent(context(), WatchHistoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstList);
        // Row 2 bound means all three records are on screen.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);

        // Both reloads query before either answer reaches the list.
        List<Runnable> background = new ArrayList<>();
        // Background work is collected instead of run, so neither reload query can start until the
        // test runs the tasks.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        row(list, 0).findViewById(R.id.delete_linear).performClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        row(list, 1).findViewById(R.id.delete_linear).performClick();
        // Both dialogs open before either is confirmed: one for row 0, one for row 1.
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One queued reload per confirmed delete.
        assertEquals(2, background.size());
        // Both queries run after both deletes, so each result already holds a single record.
        background.forEach(Runnable::run);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row left is the one neither dialog targeted, shown once.
        assertEquals("Lyrical_Song_01", title(list, 0));
    }

    @Test
    public void anOlderDatabaseThatHasSomeColumnsUpgradesAndKeepsItsHistory() {
        // Builds the "videos" database by hand as version 2. Its three tables have only some
        // columns, and watched_video holds one row.
        SQLiteDatabase old = context().openOrCreateDatabase("videos", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE download_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_cat_name TEXT)");
        old.execSQL("CREATE TABLE fav_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_likes TEXT)");
        old.execSQL("CREATE TABLE watched_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_url TEXT)");
        // video_title holds a thumbnail path here. The screen is expected to show Lyrical_Song_04,
        // the name in that path without folder or extension.
        old.execSQL("INSERT INTO watched_video (video_id, video_title, video_url) VALUES (?, ?, ?)",
                new Object[]{104, "lyrical/Lyrical_Song_04.png", "sample.mp4"});
        old.setVersion(2);
        // Closing releases the file, so the app opens it fresh, sees version 2 and upgrades it.
        old.close();

        WatchHistoryActivity screen = Robolectric.buildActivity(WatchHistoryActivity.class,
                new Intent(context(), WatchHistoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstList);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Lyrical_Song_04", title(list, 0));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not bound, so calling this
     * before the row exists throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView thumb(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.imgThumbVideo);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
    }
}
