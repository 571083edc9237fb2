/*
 * Drives the shayari, status and jokes sections under Robolectric, starting from the Home screen
 * that startHome brings up. A tile click records an intent, and next builds the screen it names.
 * list waits until a tab's RecyclerView holds its first ten rows; tap, cardText and pageText then
 * click or read rows and viewer pages. The tests share the app's MyPref and the content served at
 * base. The tests that drop or rewrite a stored URL therefore refetch it or put the saved value
 * back. Tab tints are checked by equality against the SELECTED and OTHER filters.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import server.ContentServer;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.ShayariViewActivity;

/**
 * The shayari, status and jokes sections, opened from Home's tiles after the
 * app's start, with their tabs and paged text lists.
 */
public class QuoteSectionsTest extends AppTestBase {

    /**
     * Tint expected on the selected tab's icon; PorterDuffColorFilter equality compares color and
     * mode, so both must match what the screen sets.
     */
    static final PorterDuffColorFilter SELECTED =
            new PorterDuffColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);
    /**
     * Tint expected on every tab icon that is not selected.
     */
    static final PorterDuffColorFilter OTHER =
            new PorterDuffColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);

    /** Starts the screen the activity asked for, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Pops the most recent intent the activity started; if there is none this is null and the
        // next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so a T that does not match it only fails as
        // a ClassCastException at the caller.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, so the caller can read laid-out views at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * tile is a view id on Home such as R.id.shayari; the screen it launched is returned already
     * set up.
     */
    static <T extends Activity> T openTile(HomeActivity home, int tile) throws Exception {
        home.findViewById(tile).performClick();
        return next(home);
    }

    /** The list of tab i, once its first page has arrived. */
    static RecyclerView list(Activity section, int i) {
        ViewPager pager = section.findViewById(R.id.viewpager);
        // Reads the list out of tab i's fragment view, so that fragment must already have a view
        // at this point.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                .findViewById(R.id.popular_recycler_view);
        // Blocks until the first page has been bound; the test server's first page holds ten
        // records.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        return list;
    }

    /**
     * Only positions the layout has bound have a view holder; an off-screen position gives null
     * and a NullPointerException.
     */
    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item).performClick();
    }

    /**
     * Same rule as tap: the position must be bound, or this throws.
     */
    static String cardText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txtStatus)).getText().toString();
    }

    /** The text of the viewer's current page. */
    static String pageText(ShayariViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // The pager keeps neighbouring pages as children as well, so the one in view must be
        // picked out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in view has its left edge at the pager's scroll offset; with page width w
            // and current item 3, scrollX is 3w and the page laid out at 3w is chosen.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.txtStatus)).getText().toString();
            }
        }
        // No child sits at the offset, for instance before the pager has laid out.
        return null;
    }

    private static void assertTabs(Activity section, String... titles) {
        TabLayout tabs = section.findViewById(R.id.tabs);
        // The tab count must match exactly, so an extra tab fails even if the listed ones are
        // right.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            // On opening, tab 0 is selected and carries SELECTED; all others carry OTHER.
            assertEquals(i == 0 ? SELECTED : OTHER, tabs.getTabAt(i).getIcon().getColorFilter());
        }
    }

    private static String title(Activity section) {
        return ((TextView) section.findViewById(R.id.toolbar)).getText().toString();
    }

    @Test
    public void shayariTabsAndPagedListFromHome() throws Exception {
        // Home is started and the shayari tile opened in one step.
        Activity shayari = openTile(startHome().get(), R.id.shayari);
        assertTabs(shayari, "Punjabi", "English", "Latest");
        assertEquals("Punjabi Shayari", title(shayari));

        RecyclerView list = list(shayari, 0);
        View toTop = ((View) list.getParent()).findViewById(R.id.homelottie);
        // Exactly one page of ten: the wait in list allows more, this pins it.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Punjabi Shayari 1: Dil di gall", cardText(list, 0));

        // Near the end, page 2 is asked for behind a footer row, which goes when it arrives.
        list.scrollBy(0, 100_000);
        // 10 records plus the footer row, added in the same scroll before any answer comes.
        assertEquals(11, list.getAdapter().getItemCount());
        // Page 2 brings two records and the footer goes: 10 + 2 = 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100_000);
        assertEquals("Punjabi Shayari 12: Bhangra paao", cardText(list, 11));
        // All 12 records are here: no third page, no footer.
        list.scrollBy(0, -1);
        list.scrollBy(0, 100_000);
        assertEquals(12, list.getAdapter().getItemCount());

        // The scroll-to-top button shows from the fourth row and takes the list back up.
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The jump back up may take several frames, so the test waits for row 0 instead of
        // asserting straight away.
        waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
        // Hidden again once the first row is at the top.
        assertEquals(View.GONE, toTop.getVisibility());

        // Selecting a tab moves the pager and the title, and swaps the tints.
        TabLayout tabs = shayari.findViewById(R.id.tabs);
        // Selecting the tab runs the section's tab listener, which the next lines check.
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) shayari.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Latest Shayari", title(shayari));
        assertEquals(SELECTED, tabs.getTabAt(2).getIcon().getColorFilter());
        assertEquals(OTHER, tabs.getTabAt(0).getIcon().getColorFilter());

        shayari.findViewById(R.id.back).performClick();
        // Back finishes the section instead of starting another screen.
        assertTrue(shayari.isFinishing());
    }

    @Test
    public void sectionsFetchTheirUrlsWhenOneIsMissing() throws Exception {
        // Each case removes one stored list URL; opening the section must fetch the URLs again
        // behind a LoadingDialog and store the same value.
        HomeActivity home = startHome().get();
        // Tile, a stored key to drop, the first card of the last tab.
        Object[][] cases = {
            {R.id.Status, "PunjabiLatestStatus", "Latest Punjabi Status 1: Dil di gall"},
            {R.id.shayari, "PunjabiShayari", "Latest Punjabi Shayari 1: Dil di gall"},
            {R.id.jokes, "EnglishJokes", "English Jokes 1: Dil di gall"},
        };
        for (Object[] c : cases) {
            String key = (String) c[1];
            // Kept so the refetched value can be compared with what was removed.
            String stored = myPref().getString(key, "");
            myPref().edit().remove(key).commit();
            Activity section = openTile(home, (int) c[0]);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog);
            ViewPager pager = section.findViewById(R.id.viewpager);
            // The pager gets its adapter only after the fetch completes, so this marks the end of
            // the load.
            waitFor(() -> pager.getAdapter() != null);
            assertFalse(loading.isShowing());
            // The refetch stores exactly the value that was removed.
            assertEquals(stored, myPref().getString(key, ""));
            // Index of the last tab; for Shayari's three tabs this is 2, so the case's third
            // column is that tab's first card.
            int last = pager.getAdapter().getCount() - 1;
            assertEquals(c[2], cardText(list(section, last), 0));
        }
    }

    /**
     * Video, Shayari, Status and Jokes, each missing a stored list URL, with no "Punjabi" URL, one
     * whose "Data" is empty, and one whose answer is no JSON: the loading dialog closes and
     * nothing crashes; a useless answer is reported. Home, made anew, fetches the same URL.
     */
    @Test
    public void sectionsCloseTheirLoadingDialogWhenNoListCanBeHad() throws Exception {
        // tiles[i] and keys[i] go together: each tile has the stored key it depends on removed
        // before it opens.
        int[] tiles = {R.id.video, R.id.shayari, R.id.Status, R.id.jokes};
        String[] keys = {"Lyrical", "PunjabiShayari", "PunjabiStatus", "PunjabiJokes"};
        // Three bad "Punjabi" values: empty, a search answer whose Data is empty, and an image,
        // which is not JSON.
        String[] urls = {"", base + "/search.json?q=no-such-song", base + "/thumbs/apps/Quote_Book.png"};
        startHome();
        // Saved so it can be written back once every URL has been tried.
        String punjabi = myPref().getString("Punjabi", "");
        for (String url : urls) {
            myPref().edit().putString("Punjabi", url).commit();
            // A new Home for each URL, so it reads the "Punjabi" value just stored.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            for (int i = 0; i < tiles.length; i++) {
                myPref().edit().remove(keys[i]).commit();
                // Cleared so the toast check sees only this tile's toast.
                ShadowToast.reset();
                openTile(home, tiles[i]);
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(loading instanceof LoadingDialog);
                waitFor(() -> !loading.isShowing());
                // With an empty URL no toast is expected; otherwise the toast can come after the
                // dialog closes, so the test waits for it.
                waitFor(() -> url.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
                assertEquals(url.isEmpty() ? null : "Something went wrong, please try again",
                        ShadowToast.getTextOfLatestToast());
            }
        }
        myPref().edit().putString("Punjabi", punjabi).commit();
    }

    @Test
    public void anEmptyLaterPageTakesItsFooterRowAway() throws Exception {
        // A temporary directory whose status.txt is served by a local ContentServer, so the test
        // controls each page's answer.
        Path dir = Files.createTempDirectory("pages");
        Path page = dir.resolve("status.txt");
        StringBuilder quotes = new StringBuilder();
        // Builds ten records "Status 1" to "Status 10", comma-separated.
        for (int i = 1; i <= 10; i++) {
            quotes.append(i > 1 ? "," : "").append("{\"quoteText\":\"Status ").append(i).append("\"}");
        }
        // The header claims 20 records at 10 per page, so the list expects a page 2.
        Files.write(page, ("{\"Current Page\":\"1\",\"Total Records\":\"20\",\"Records/page\":\"10\",\"Data\":["
                + quotes + "]}").getBytes(StandardCharsets.UTF_8));
        HttpServer pages = ContentServer.start(dir, 0);
        try {
            HomeActivity home = startHome().get();
            // Points the status list at the local server's real port before the tile is opened.
            myPref().edit().putString("PunjabiStatus",
                    "http://127.0.0.1:" + pages.getAddress().getPort() + "/status.txt").commit();
            RecyclerView list = list(openTile(home, R.id.Status), 0);
            // Same URL, now empty, so the request for page 2 gets no records.
            Files.write(page, new byte[0]); // page 2 comes back empty
            list.scrollBy(0, 100_000);
            // The footer row has been added while page 2 is being fetched.
            assertEquals(11, list.getAdapter().getItemCount());
            // a layout pass takes in the footer row before the answer arrives
            list.requestLayout();
            // Measuring at the current exact size and laying out runs the layout pass now instead
            // of on a later frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The empty answer removes the footer and adds nothing: 11 - 1 = 10.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            list.scrollBy(0, -100_000);
            list.scrollBy(0, 100_000);
            // After scrolling up and back to the end, the last card is still the tenth record.
            assertEquals("Status 10", cardText(list, 9));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            pages.stop(0);
        }
    }

    @Test
    public void jokesCardTapsOpenTheViewerAlsoThroughTheAdPath() throws Exception {
        Activity jokes = openTile(startHome().get(), R.id.jokes);
        // Jokes has only two tabs.
        assertTabs(jokes, "Punjabi", "English");
        ((TabLayout) jokes.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals("English Jokes", title(jokes));

        // With the ad flag on, one of two taps goes through the ad path; the ad never fills and
        // both open the viewer.
        myPref().edit().putBoolean(context().getString(R.string.punjabi_ad_status), true).commit();
        // Tab 0's list, the Punjabi jokes, which is why the viewer intent names PJokesFrag.
        RecyclerView list = list(jokes, 0);
        // Dialogs shown so far, so the ad path's single extra dialog can be counted.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int tap = 0; tap < 2; tap++) {
            tap(list, 3);
            // The ad path starts the viewer only after the ad fails, so the test waits for it.
            waitFor(() -> shadowOf(jokes).peekNextStartedActivity() != null);
            Intent viewer = shadowOf(jokes).getNextStartedActivity();
            assertEquals(ShayariViewActivity.class.getName(), viewer.getComponent().getClassName());
            // The viewer gets the tapped card's adapter position.
            assertEquals(3, viewer.getIntExtra("pos", -1));
            assertEquals("PJokesFrag", viewer.getStringExtra("frag"));
        }
        // The ad tap showed the ad's loading dialog, closed when the ad failed.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The newest dialog, the ad's loading dialog, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachTagShowsItsOwnTabsTexts() throws Exception {
        // Every tab of every section is opened, and its second card is tapped.
        HomeActivity home = startHome().get();
        String[][] sections = {
            {"Punjabi Shayari", "Punjabi English Shayari", "Latest Punjabi Shayari"},
            {"Punjabi Status", "Punjabi English Status", "Latest Punjabi Status"},
            {"Punjabi Jokes", "English Jokes"},
        };
        int[] tiles = {R.id.shayari, R.id.Status, R.id.jokes};
        for (int s = 0; s < tiles.length; s++) {
            Activity section = openTile(home, tiles[s]);
            for (int tab = 0; tab < sections[s].length; tab++) {
                tap(list(section, tab), 1);
                // For example Status tab 1 expects "Punjabi English Status 2: Yaari zindabad" on
                // the viewer's current page.
                assertEquals(sections[s][tab] + " 2: Yaari zindabad", pageText(next(section)));
            }
        }
    }

    @Test
    public void offlineTheDialogsOkEndsTheApp() throws Exception {
        HomeActivity home = startHome().get();
        // With no active network, each section's connectivity check finds none and shows the
        // alert.
        shadowOf(home.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int tile : new int[] {R.id.shayari, R.id.Status, R.id.jokes}) {
            Activity section = openTile(home, tile);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
            // OK is the positive button; the finish it triggers runs once the main looper is
            // idled.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(section.isFinishing());
        }
    }
}
