/*
 * Tests FadeTransition by running it through TransitionManager on a real, shown view tree.
 * showScene lays out three 50x50 frames in a row: one starts INVISIBLE, one goes INVISIBLE during
 * the transition, and one keeps a software layer of its own. The first test pauses the
 * Choreographer so frames advance only when runFor moves the main looper clock. It then checks
 * alpha midway and visibility and layer type at the end. The second test calls onDisappear
 * directly and expects no animator when the alpha is already 0.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionValues;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** FadeTransition run through TransitionManager on a shown view tree, as a caller would. */
public class FadeTransitionTest extends AppTestBase {

    /**
     * All view fields are set by showScene, which each test must call before touching them.
     */
    private Activity activity;
    private LinearLayout root;
    private View appearing;
    private View disappearing;
    private View ownLayer;

    private void showScene() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        appearing = new FrameLayout(activity);
        disappearing = new FrameLayout(activity);
        ownLayer = new FrameLayout(activity);
        for (View v : new View[] {appearing, disappearing, ownLayer}) {
            root.addView(v, new LinearLayout.LayoutParams(50, 50));
        }
        // Starts invisible so that making it visible inside the transition counts as appearing.
        appearing.setVisibility(View.INVISIBLE);
        // A layer the view chose itself, used to check that the transition does not replace or
        // clear it.
        ownLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        activity.setContentView(root);
        // Runs the first layout and draw before any transition is begun.
        runFor(50);
    }

    /** Runs the given time frame by frame (with the Choreographer paused, frames follow the clock). */
    private static void runFor(long millis) {
        // Moves time in 16 ms frames; a span that is not a multiple of 16 rounds up, so runFor(50)
        // idles four frames, 64 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void fadesAppearingViewsInAndDisappearingViewsOut() {
        // Must be paused before showScene so the first layout already runs on the looper clock.
        ShadowChoreographer.setPaused(true);
        showScene();

        // The delayed transition captures the current state here; the visibility changes made
        // after it become the end state.
        TransitionManager.beginDelayedTransition(root, new FadeTransition());
        appearing.setVisibility(View.VISIBLE);
        disappearing.setVisibility(View.INVISIBLE);
        ownLayer.setVisibility(View.INVISIBLE);
        // 150 ms is short of the full fade, so both transition alphas are still expected strictly
        // between 0 and 1.
        runFor(150);

        // Mid-way: one view fades in from 0, the other out from 1, both on a hardware layer
        // for the animation; the view with a layer of its own keeps it.
        float in = appearing.getTransitionAlpha();
        float out = disappearing.getTransitionAlpha();
        assertTrue("fade in " + in, in > 0f && in < 1f);
        assertTrue("fade out " + out, out > 0f && out < 1f);
        // The disappearing view is held VISIBLE while its fade runs and turns INVISIBLE only at
        // the end.
        assertEquals(View.VISIBLE, disappearing.getVisibility());
        assertEquals(View.LAYER_TYPE_HARDWARE, appearing.getLayerType());
        assertEquals(View.LAYER_TYPE_HARDWARE, disappearing.getLayerType());
        assertEquals(View.LAYER_TYPE_SOFTWARE, ownLayer.getLayerType());
        // Long enough for the transition to end, after which every transition alpha is back at 1
        // and only the temporary hardware layers are removed.
        runFor(1000);
        assertEquals(View.VISIBLE, appearing.getVisibility());
        assertEquals(View.INVISIBLE, disappearing.getVisibility());
        for (View v : new View[] {appearing, disappearing, ownLayer}) {
            assertEquals(1f, v.getTransitionAlpha(), 0f);
        }
        assertEquals(View.LAYER_TYPE_NONE, appearing.getLayerType());
        assertEquals(View.LAYER_TYPE_NONE, disappearing.getLayerType());
        assertEquals(View.LAYER_TYPE_SOFTWARE, ownLayer.getLayerType());
    }

    @Test
    public void equalStartAndEndAlphaMakeNoAnimator() {
        // No Choreographer pause here, because no frames run: onDisappear is called directly
        // without TransitionManager.
        showScene();
        FadeTransition fade = new FadeTransition();
        TransitionValues start = new TransitionValues();
        start.view = disappearing;
        // A view already faded out (transition alpha 0) has nothing left to fade.
        disappearing.setTransitionAlpha(0f);
        // The captured start alpha is 0; with null end values onDisappear is expected to return
        // null, since there is no alpha change left to animate.
        fade.captureStartValues(start);
        assertNull(fade.onDisappear(root, disappearing, start, null));
    }
}
