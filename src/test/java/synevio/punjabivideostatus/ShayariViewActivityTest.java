/*
 * Opens the quote viewer from the third card of the jokes section. It checks that the viewer
 * starts on that quote, pages to the next one, copies it to the clipboard, shares it and closes on
 * back. A second case builds the viewer directly after clearing the cached jokes list. Copy and
 * share must then do nothing at all: no clip, no toast and no started activity.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.ShayariViewActivity;

/** The quote viewer, opened from a tapped joke card after the app's start. */
public class ShayariViewActivityTest extends AppTestBase {

    @Test
    public void pagesFromTheTappedQuoteCopiesAndShares() throws Exception {
        android.app.Activity jokes = QuoteSectionsTest.openTile(startHome().get(), R.id.jokes);
        // Position 2 is the third card.
        QuoteSectionsTest.tap(QuoteSectionsTest.list(jokes, 0), 2);
        ShayariViewActivity viewer = QuoteSectionsTest.next(jokes);

        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(10, pager.getAdapter().getCount());
        // The viewer opens on the tapped card's position.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Punjabi Jokes 3: Sajna ve", QuoteSectionsTest.pageText(viewer));
        // false jumps without animation; idling the looper for a second then completes the layout
        // so pageText finds the page in view.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Punjabi Jokes 4: Mitti di khushboo", QuoteSectionsTest.pageText(viewer));

        viewer.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        assertEquals("Punjabi Jokes 4: Mitti di khushboo",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirms the copy.
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Punjabi Jokes 4: Mitti di khushboo", send.getStringExtra(Intent.EXTRA_TEXT));

        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** As when the system brings the viewer back in a new process, before any tab has loaded. */
    @Test
    public void withNoListCopyAndShareLeaveEverythingAsItWas() {
        // Clears the cached Punjabi jokes list, the one the frag extra below selects.
        ListCache.setPunjabiJokes(null);
        // The same extras a tapped card passes: position and the fragment name.
        Intent intent = new Intent(context(), ShayariViewActivity.class).putExtra("pos", 2).putExtra("frag", "PJokesFrag");
        ShayariViewActivity viewer = Robolectric.buildActivity(ShayariViewActivity.class, intent).setup().get();
        viewer.findViewById(R.id.copy).performClick();
        // Nothing was copied and no toast shown.
        assertNull(viewer.getSystemService(ClipboardManager.class).getPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.share).performClick();
        // Share started nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
