/*
 * Tests search, which is opened from the menu of the main video screen that MainActivityTest's
 * helpers start. type sets the query in the action bar's edit text and waits for the progress bar
 * to show and then hide. That pair of waits marks one debounced query done. titles scrolls each
 * row into place before reading it, since only rows that are laid out have holders. The tests
 * check paging within a query, what a tap opens, and the empty-result view.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.SearchActivity;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/** Search, opened from the video section's menu. */
public class SearchActivityTest extends AppTestBase {

    private SearchActivity openSearch() {
        MainActivityTest.grantPermissions();
        MainActivity main = MainActivityTest.startMain().get();
        // The menu click records the intent for SearchActivity, which is then built and set up.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        return Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the text and waits out the debounce (progress shown, then hidden). */
    private static void type(SearchActivity search, String text) {
        EditText box = search.getSupportActionBar().getCustomView().findViewById(R.id.edittext);
        box.setText(text);
        View progress = search.findViewById(R.id.progressBar);
        // Waiting for visible first matters: before the debounce fires the bar is already hidden,
        // so a wait for hidden alone would pass too early.
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }

    /** The titles of all rows, each laid out in turn. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            // Idling the main looper runs the layout, so position i has a holder on the next line.
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.product_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typedQueriesPageOnTheirOwnResultsAndATapOpensTheVideo() {
        SearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10); // the empty query's first page
        type(search, "special");
        // The first page of "special".
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // page 2 of "special" (12 matches) comes on scrolling to the end
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(9, 0);
        // More than 11 excludes a footer-only count of 11: page 2 has arrived with the last two of
        // the 12 matches.
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // %02d zero-pads, giving Special_Song_01 to Special_Song_12 in order.
            expected.add(String.format("Special_Song_%02d", i));
        }
        assertEquals(expected, titles(list));
        assertEquals(View.GONE, search.findViewById(R.id.noresult).getVisibility());

        // Row 11 is the twelfth match, the last one on page 2.
        list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.product_name).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoloadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("special/Special_Song_12.png", ((VideoItem) intent.getSerializableExtra("array")).getPath());

        // a later query pages from its own first page, though "special" has reached its end
        type(search, "lyrical");
        // The new query's own first page replaces the old rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(9, 0);
        // Scrolling to row 9 fetches "lyrical"'s page 2, 12 rows in all.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void queryWithoutMatchesShowsTheNoResultView() {
        SearchActivity search = openSearch();
        type(search, "nothing like this");
        // The no-result view appears once the empty answer is handled.
        waitFor(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_recycler_view)).getAdapter().getItemCount());
    }
}
