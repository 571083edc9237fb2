/*
 * Robolectric tests of MainActivity, the video section, which keeps four fragments tagged "1" to
 * "4" and shows one at a time through the bottom navigation. The static helpers are also used by
 * other tests. videoTileIntent goes through Home's video tile to get the real launch intent, and
 * startMain sets up the activity from it. grantPermissions covers the permission chain, and
 * firstPage waits for a fragment's list to fill. The tests cover tab switching and titles,
 * refetching a missing section URL, the permission chain, the menu, recreation, the navigation
 * hiding on scroll and the Library tab.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.DownloadVideoActivity;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.SearchActivity;
import synevio.punjabivideostatus.Activity.WatchHistoryActivity;

/**
 * The video section (MainActivity) and its Library tab, reached from the launcher
 * through Home's video tile.
 */
public class MainActivityTest extends AppTestBase {

    /** Splash (Start) → Home (stores the section URLs) → video tile. */
    static Intent videoTileIntent() {
        // Starting Home also stores the section URLs that MainActivity reads, so taking the intent
        // this way prepares the preferences too.
        HomeActivity home = startHome().get();
        home.findViewById(R.id.video).performClick();
        // Pops the intent the tile started; it is only captured here, and the caller decides how
        // to launch it.
        return shadowOf(home).getNextStartedActivity();
    }

    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class, videoTileIntent()).setup();
    }

    /** Grants what the permission chain asks for. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The list of the fragment under the tag, once its first page is in. */
    static RecyclerView firstPage(MainActivity main, String tag) {
        // Throws a NullPointerException if no fragment has the tag or its view is gone; the wait
        // then lasts until the adapter holds at least one item.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void navigationShowsEachFragmentAndTitle() {
        MainActivity main = startMain().get();
        FragmentManager fm = main.getSupportFragmentManager();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Visits every tab and comes back to the first. Step 0 is the state right after setup, so
        // it is checked without a click and without a toolbar title.
        int[] items = {R.id.ic_cricket, R.id.ic_newspa, R.id.ic_linechart, R.id.ic_player, R.id.ic_cricket};
        String[] titles = {null, "Special", "Trending", "Download", "Lyrical"};
        String[] tags = {"1", "2", "3", "4", "1"};
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                main.findViewById(items[i]).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertEquals(titles[i], toolbar.getTitle());
            }
            for (String tag : new String[]{"1", "2", "3", "4"}) {
                // Only the fragment whose tag matches this step's tag is shown; the other three
                // must be hidden. The tag serves as the assertion message.
                assertEquals(tag, !tag.equals(tags[i]), fm.findFragmentByTag(tag).isHidden());
            }
        }
    }

    @Test
    public void loadDataFetchesSectionsWhenOneIsMissing() {
        // The intent is taken first so Home has stored every section key; Lyrical is then saved
        // and removed to force a fetch.
        Intent intent = videoTileIntent();
        String lyrical = myPref().getString("Lyrical", "");
        myPref().edit().remove("Lyrical").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A missing key shows a LoadingDialog while fetching; all four fragments are added only
        // after the fetch, and by then the dialog is gone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 4);
        assertFalse(dialog.isShowing());
        // The refetched value equals the one removed, and the first tab's list fills from it.
        assertEquals(lyrical, myPref().getString("Lyrical", ""));
        firstPage(main, "1");
    }

    @Test
    public void permissionChainAsksPrimaryThenSecondaryAndStopsOnDenial() {
        MainActivity main = startMain().get();
        // At start the activity requests storage first, with request code 8.
        PermissionsRequest primary = shadowOf(main).getLastRequestedPermission();
        assertEquals(8, primary.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, primary.requestedPermissions[0]);
        // a denial ends the chain
        main.onRequestPermissionsResult(8, primary.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied result makes no new request, so the last request is still the primary one.
        assertSame(primary, shadowOf(main).getLastRequestedPermission());
        // granted: the secondary one follows
        shadowOf(main.getApplication()).grantPermissions(primary.requestedPermissions);
        main.onRequestPermissionsResult(8, primary.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After granting, the same result leads to a request with code 7 for POST_NOTIFICATIONS.
        PermissionsRequest secondary = shadowOf(main).getLastRequestedPermission();
        assertEquals(7, secondary.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, secondary.requestedPermissions[0]);
    }

    @Test
    public void menuSearchOpensSearchAndShareWaitsForStorage() {
        MainActivity main = startMain().get();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_share_app);
        // Without storage permission, share starts the permission request with code 0, and the
        // chooser comes only from onRequestPermissionsResult; popping the permission screen here
        // lets the next read get the chooser.
        shadowOf(main).getNextStartedActivity(); // Robolectric's permission screen
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        // the link is plain text: the answer, even a denial, brings the share
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With the permission granted, share starts the chooser at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.action_share_app);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aRecreatedSectionKeepsOneSetOfFragments() {
        ActivityController<MainActivity> controller = startMain();
        // Selecting the Library tab before recreate means a non-default tab was showing when the
        // state was saved.
        controller.get().findViewById(R.id.ic_player).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.recreate();
        MainActivity main = controller.get();
        FragmentManager fm = main.getSupportFragmentManager();
        // After recreate there are still exactly four fragments, not a second set added next to
        // the restored ones; switching then shows only tag "2".
        assertEquals(4, fm.getFragments().size());
        main.findViewById(R.id.ic_newspa).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String tag : new String[]{"1", "2", "3", "4"}) {
            assertEquals(tag, !tag.equals("2"), fm.findFragmentByTag(tag).isHidden());
        }
    }

    @Test
    public void navigationHidesWhileContentScrollsDownAndShowsOnScrollUp() {
        MainActivity main = startMain().get();
        RecyclerView list = firstPage(main, "1");
        View navigation = main.findViewById(R.id.navigation);
        // Dragging the finger up 300 pixels scrolls the content down and slides the navigation off
        // by its full height; dragging back down returns the translation to 0.
        drag(list, -300);
        assertEquals(navigation.getHeight(), navigation.getTranslationY(), 0.01);
        drag(list, 300);
        assertEquals(0f, navigation.getTranslationY(), 0.01);
    }

    /** The Library tab. */
    @Test
    public void libraryTabShowsAdNoteOpensBothRowsAndPutsOrientationBack() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.ic_player).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tag "4" is the Library fragment, shown after the click.
        View library = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        assertEquals(View.VISIBLE, library.getVisibility());
        // the native ad unit is added; its stand-in fails, so the note row stays
        View adUnit = library.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, adUnit.findViewById(R.id.ll_ADNOTE).getVisibility());
        assertEquals(View.GONE, adUnit.findViewById(R.id.ll_AD).getVisibility());

        // Each Library row starts its own history screen, and each start is popped in turn.
        library.findViewById(R.id.downloadhistry).performClick();
        assertEquals(DownloadVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        library.findViewById(R.id.watchedhistry).performClick();
        assertEquals(WatchHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // asked while the tab's view lives (from the section's start); onDestroyView puts it back
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, main.getRequestedOrientation());
        // Taking the controller through pause, stop and destroy is what ends the tab's view in
        // this test.
        controller.pause().stop().destroy();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
    }

    /** A finger drag by dy pixels (negative: up, the content scrolls down). */
    private static void drag(View view, int dy) {
        // Every event shares the down time t. Ten MOVE events 10 ms apart each add a tenth of dy:
        // for dy -300 the finger rises 30 pixels per event. UP lands at the full offset at 120 ms.
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre, so the whole drag stays inside the list.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idles the main looper so the work posted by the gesture runs before the caller checks
        // the translation.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
