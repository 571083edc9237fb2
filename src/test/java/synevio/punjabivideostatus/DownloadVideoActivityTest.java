/*
 * Robolectric tests of the downloads screen. Each test seeds the download folder with copies of
 * one sample video and opens DownloadVideoActivity. It then clicks views inside list rows and
 * checks the intents started, the dialogs shown and the files left on disk. setUp fetches the
 * folder before every test, and the helpers video, row and title work against that folder and the
 * RecyclerView passed in. A row is read by adapter position only after a waitFor shows its holder
 * is bound, because row uses the holder without a null check.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.DownloadVideoActivity;
import synevio.punjabivideostatus.support.GoogleAds;

/** The downloads screen lists the folder's videos; play, share and delete them. */
@Config(shadows = MediaScannerHost.class)
public class DownloadVideoActivityTest extends AppTestBase {

    /**
     * Folder every test writes its files into; set in setUp so video has a target before any test
     * body runs.
     */
    private File folder;

    @Before
    public void setUp() {
        folder = AppFlow.downloadFolder();
    }

    @Test
    public void listsPlaysSharesAndDeletesDownloads() throws Exception {
        // Two videos plus one text file: the list count of 2 asserted below shows the text file is
        // left out of the list.
        File first = video("Song One-1.mp4");
        File second = video("Song Two-2.mp4");
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        DownloadVideoActivity screen = AppFlow.openFromLibrary(AppFlow.openVideoSection(),
                R.id.downloadhistry, DownloadVideoActivity.class);
        RecyclerView list = screen.findViewById(R.id.lstList);
        // Waiting for position 1 means both rows are bound before either title is read.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order is not asserted, so the two titles are compared as a set; shown is whichever
        // file sits at row 0, and every later action is aimed at it.
        String shown = title(list, 0);
        assertEquals(new HashSet<>(Arrays.asList(first.getName(), second.getName())),
                new HashSet<>(Arrays.asList(shown, title(list, 1))));

        row(list, 0).findViewById(R.id.imgThumbVideo).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(new File(folder, shown).getPath(), play.getData().toString());
        assertEquals("video/*", play.getType());

        // Share arrives after a delay, hence the wait, and comes wrapped in a chooser; the inner
        // SEND intent's stream is a media store content URI, not the file path.
        row(list, 0).findViewById(R.id.lin_share).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));

        // The first delete is cancelled with No: the dialog closes, the file stays on disk and the
        // adapter still counts 2.
        row(list, 0).findViewById(R.id.delete_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder, shown).exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // The second delete is confirmed with Yes; the wait is on the list's child count reaching
        // 1, after which the file is gone and row 0 shows the other video.
        row(list, 0).findViewById(R.id.delete_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(new File(folder, shown).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(shown.equals(title(list, 0)));
    }

    @Test
    public void emptyFolderShowsTheNoResultView() {
        // With no files written, the no-result view becomes visible and the list is set INVISIBLE,
        // not GONE.
        DownloadVideoActivity screen = open();
        waitFor(() -> screen.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lstList).getVisibility());
    }

    @Test
    public void withTheAdFlagBothAdPathsStillPlayTheVideo() throws Exception {
        File file = video("Song One-1.mp4");
        // The stored ad flag sends the thumbnail tap through the ad path instead of straight to
        // the player.
        myPref().edit().putBoolean("punjabi_ad_status", true).commit();
        // AdConfig's 1 before and after an interstitial was made in this process, and 2
        int[] values = {1, 2, 1};
        // Three runs pair each recorded ADS value with an interstitial: the first two leave
        // GoogleAds.interstitialAd null and the third sets a fresh one, so the same click is tried
        // with and without an interstitial object.
        InterstitialAd[] shared = {null, null, new InterstitialAd(context())};
        for (int i = 0; i < values.length; i++) {
            GoogleAds.interstitialAd = shared[i];
            AdConfig.recordAdShown(AdType.ADS, values[i]);
            DownloadVideoActivity screen = open();
            RecyclerView list = screen.findViewById(R.id.lstList);
            waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            row(list, 0).findViewById(R.id.imgThumbVideo).performClick();
            // On the ad path a dialog shows first and nothing is started yet; the player intent
            // arrives later inside a chooser, with the file path as data, and the dialog is closed
            // by then.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(screen).peekNextStartedActivity());
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.parse(file.getPath()), play.getData());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** As the Library tab opens it. */
    private static DownloadVideoActivity open() {
        // Builds the screen from an explicit intent and runs it through setup, with no other
        // screen in front of it.
        return Robolectric.buildActivity(DownloadVideoActivity.class,
                new Intent(context(), DownloadVideoActivity.class)).setup().get();
    }

    /**
     * Copies the sample under the given name; Files.copy throws if that name already exists, so
     * each name can be used only once per test.
     */
    private File video(String name) throws Exception {
        File file = new File(folder, name);
        Files.copy(Paths.get("stubs/data/videos/sample.mp4"), file.toPath());
        return file;
    }

    /**
     * Assumes the holder at that position is bound, so callers must wait for it first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the row's title TextView, which the first test shows holds the file name.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
    }
}
