/*
 * Fades views in or out within a support-library Visibility transition. captureStartValues records
 * each view's transition alpha, and onAppear and onDisappear read it back as the start value for
 * createAnimation, which animates the ViewUtils.ALPHA property toward 1 or 0. FadeListener gives
 * the view a hardware layer while the animator runs, and a one-shot transition listener restores
 * alpha after the whole transition ends.
 */
package synevio.punjabivideostatus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionValues;
import android.support.transition.Visibility;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tracks the transition alpha of target views. Appearing target views
 * fade in and disappearing target views fade out.
 */
public class FadeTransition extends Visibility {

    /**
     * Passed to Visibility.setMode, which selects whether appearing views, disappearing views or
     * both are handled.
     */
    public FadeTransition(int mode) {
        setMode(mode);
    }

    public FadeTransition() {
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        // getStartAlpha reads this key back, so a view caught mid-fade continues from its current
        // alpha rather than jumping.
        transitionValues.values.put("android:fade:transitionAlpha",
                ViewUtils.getTransitionAlpha(transitionValues.view));
    }

    /**
     * Creates the alpha animator for the view, or returns null when start and
     * end alpha are equal.
     */
    private Animator createAnimation(final View view, float startAlpha, final float endAlpha) {
        // Returning null tells the transition there is nothing to animate for this view, so no
        // listeners are added either.
        if (startAlpha == endAlpha) {
            return null;
        }
        ViewUtils.setTransitionAlpha(view, startAlpha);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, ViewUtils.ALPHA, endAlpha);
        final FadeListener listener = new FadeListener(view);
        anim.addListener(listener);
        // Once the whole transition ends, this resets transition alpha to 1 and clears the view's
        // saved own alpha. The listener removes itself so it runs only once.
        addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                ViewUtils.setTransitionAlpha(view, 1);
                ViewUtils.clearNonTransitionAlpha(view);
                transition.removeListener(this);
            }
        });

        return anim;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, final View view, TransitionValues startValues,
                             TransitionValues endValues) {
        float startAlpha = getStartAlpha(startValues, 0);
        // Start values captured at 1 would animate from 1 to 1, so the fade starts at 0 instead; a
        // value such as 0.4 left by an interrupted fade is kept.
        if (startAlpha == 1) {
            startAlpha = 0;
        }
        return createAnimation(view, startAlpha, 1);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, final View view, TransitionValues startValues,
                                TransitionValues endValues) {
        ViewUtils.saveNonTransitionAlpha(view);
        // With no captured start values the fade-out runs from 1 to 0.
        return createAnimation(view, getStartAlpha(startValues, 1), 0);
    }

    private static float getStartAlpha(TransitionValues startValues, float fallbackValue) {
        float startAlpha = fallbackValue;
        if (startValues != null) {
            Float startAlphaFloat = (Float) startValues.values.get("android:fade:transitionAlpha");
            if (startAlphaFloat != null) {
                startAlpha = startAlphaFloat;
            }
        }
        return startAlpha;
    }

    private static class FadeListener extends AnimatorListenerAdapter {

        private final View view;
        private boolean layerChanged = false;

        FadeListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

            // Only a view that draws overlapping content and has no layer of its own gets a
            // temporary hardware layer, so the alpha applies to one composited image; layerChanged
            // makes onAnimationEnd undo only a change made here.
            if (ViewCompat.hasOverlappingRendering(view) && view.getLayerType() == View.LAYER_TYPE_NONE) {
                layerChanged = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs after fades in both directions, so transition alpha is back at 1 whenever an
            // animator ends.
            ViewUtils.setTransitionAlpha(view, 1);
            if (layerChanged) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
