/*
 * Drives the three video lists of the main screen under Robolectric. For each list it covers the
 * first page, the ad row, paging to a second page, taps that open the video screen, the ad path on
 * every second tap, and the scroll-to-top button. scrollTo forces a synchronous layout so the
 * list's scroll listener runs inline. row also drains the main looper before returning the bound
 * row view. tap clicks a row and turns the started intent's extras into "id/size".
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/** The Lyrical, Special and Trending lists of the video section. */
public class VideoListTest extends AppTestBase {

    /** Puts the row at the top and lays the list out at once (its scroll listener runs now). */
    private static void scrollTo(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Measuring and laying out at the list's current size applies the scroll now instead of
        // waiting for a frame that Robolectric never draws.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static View row(RecyclerView list, int position) {
        scrollTo(list, position);
        // Drains work the scroll listener posted, such as adapter updates. Without this,
        // findViewHolderForAdapterPosition can return null for a row that is not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row; answers the opened video's id and the size of the list sent with it. */
    private static String tap(MainActivity main, RecyclerView list, int position) {
        row(list, position).findViewById(R.id.layoutItemClicked).performClick();
        // getNextStartedActivity consumes the intent, so each tap reads only the activity it
        // started itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), intent.getComponent().getClassName());
        // For example, the Lyrical list's ninth video after paging gives "109/12". The sent list
        // holds videos only, never the ad row.
        return ((VideoItem) intent.getSerializableExtra("array")).getVideoId() + "/"
                + ((List<?>) intent.getSerializableExtra("modelarray")).size();
    }

    @Before
    public void grantPermissions() {
        MainActivityTest.grantPermissions();
    }

    @Test
    public void eachListPagesWithAdRowsAndOpensTheTappedVideo() {
        MainActivity main = MainActivityTest.startMain().get();
        // Tab t shows its list in the fragment tagged t + 1. The expected titles and video ids
        // both follow that index.
        int[] tabs = {R.id.ic_cricket, R.id.ic_newspa, R.id.ic_linechart};
        String[] names = {"Lyrical_Song_0", "Special_Song_0", "Demanded_Song_0"};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            RecyclerView list = MainActivityTest.firstPage(main, String.valueOf(t + 1));
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            assertEquals(11, adapter.getItemCount()); // 10 videos and the ad row
            assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.rel_screen_loder).getVisibility());

            View first = row(list, 0);
            TextView title = first.findViewById(R.id.txtVideoTitle);
            assertEquals(names[t] + "1", title.getText().toString());
            assertTrue(shadowOf(title.getTypeface()).getFontDescription().getFamilyName()
                    .endsWith("Gotham Medium Regular.ttf"));
            ImageView thumb = first.findViewById(R.id.imgThumbVideo);
            waitFor(() -> thumb.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

            // near the end: a footer row, then page 2 in its place
            scrollTo(list, 8);
            // Reaching row 8 asks for page 2 and appends a footer row of view type 0 at position
            // 11, so 10 videos + 1 ad + 1 footer = 12.
            assertEquals(12, adapter.getItemCount());
            assertEquals(0, adapter.getItemViewType(11));
            View ad = row(list, 8);
            // View type 900 marks the ad row. Here it shows its note layout and hides the ad
            // layout.
            assertEquals(900, adapter.getItemViewType(8));
            assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_ADNOTE).getVisibility());
            assertEquals(View.GONE, ad.findViewById(R.id.ll_AD).getVisibility());
            waitFor(() -> adapter.getItemCount() == 13); // the footer gone, 12 videos, 1 ad row
            // 12 records are all fetched: no third page is asked for
            scrollTo(list, 12);
            assertEquals(13, adapter.getItemCount());

            // row 9 is the ninth video (the ad row shifted out)
            assertEquals((100 * (t + 1) + 9) + "/12", tap(main, list, 9));
            assertEquals((100 * (t + 1) + 8) + "/12", tap(main, list, 7));
        }
    }

    @Test
    public void everySecondTapTakesTheAdPathAndStillOpensTheVideo() {
        MainActivity main = MainActivityTest.startMain().get();
        RecyclerView list = MainActivityTest.firstPage(main, "1");
        myPref().edit().putBoolean(main.getString(R.string.punjabi_ad_status), true).commit();
        AdCounter.videoClicks = 0;
        AdConfig.recordAdShown(AdType.ADS, 1);
        // first ad tap: AdConfig's 1 picks showInterstitialAd, whose failure stores 2, so the
        // second picks showUnityOrAppNextAd
        for (int round = 1; round <= 2; round++) {
            // With no paging in this test, the list sent with the video still has 10 items.
            assertEquals("101/10", tap(main, list, 0)); // odd tap: straight
            row(list, 0).findViewById(R.id.layoutItemClicked).performClick(); // even tap: ad path
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
            // While the loading dialog is up, no activity has started yet. The video opens only
            // after the dialog closes.
            assertNull(shadowOf(main).getNextStartedActivity());
            waitFor(() -> !dialog.isShowing());
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("101", ((VideoItem) intent.getSerializableExtra("array")).getVideoId());
            // Both rounds leave the stored ad value at 2.
            assertEquals(2, AdConfig.getValue(AdType.ADS));
        }
    }

    @Test
    public void scrollToTopButtonShowsFromTheFourthRowAndGoesBackToTop() {
        MainActivity main = MainActivityTest.startMain().get();
        RecyclerView list = MainActivityTest.firstPage(main, "1");
        View button = main.getSupportFragmentManager().findFragmentByTag("1").getView()
                .findViewById(R.id.homelottie);
        // Row 2 at the top keeps the button hidden. Row 3, the fourth row, is the first position
        // that shows it.
        row(list, 2);
        assertEquals(View.GONE, button.getVisibility());
        row(list, 3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The click smooth-scrolls, so the wait lasts until row 0 is first and the smooth scroll
        // has ended. Only then do the button and scroll checks hold.
        waitFor(() -> layout.findFirstVisibleItemPosition() == 0 && !list.getLayoutManager().isSmoothScrolling());
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(list.canScrollVertically(-1));
    }
}
