package synevio.punjabivideostatus;

import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Transition alpha for FadeTransition: an alpha a transition applies on top of the view's own.
 * From Android 10 the view keeps it apart itself; before that it is folded into the view's alpha,
 * scaled by the view's own alpha saved with saveNonTransitionAlpha.
 */
final class ViewUtils {
    /** Views' own alpha, saved while a transition changes theirs (before Android 10). */
    private static final WeakHashMap<View, Float> NON_TRANSITION_ALPHA = new WeakHashMap<>();

    static final Property<View, Float> ALPHA = new Property<View, Float>(Float.class, "transitionAlpha") {
        @Override
        public Float get(View view) {
            return getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float alpha) {
            setTransitionAlpha(view, alpha);
        }
    };

    private ViewUtils() {
    }

    static void setTransitionAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setTransitionAlpha(alpha);
            return;
        }
        Float savedAlpha = NON_TRANSITION_ALPHA.get(view);
        view.setAlpha(savedAlpha != null ? savedAlpha * alpha : alpha);
    }

    static float getTransitionAlpha(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return view.getTransitionAlpha();
        }
        Float savedAlpha = NON_TRANSITION_ALPHA.get(view);
        return savedAlpha != null ? view.getAlpha() / savedAlpha : view.getAlpha();
    }

    /**
     * Saves the view's current alpha as its own, unless one is saved already.
     */
    static void saveNonTransitionAlpha(View view) {
        if (!NON_TRANSITION_ALPHA.containsKey(view)) {
            NON_TRANSITION_ALPHA.put(view, view.getAlpha());
        }
    }

    /**
     * Drops the saved alpha of a visible view; a hidden view keeps it for when it shows again.
     */
    static void clearNonTransitionAlpha(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            NON_TRANSITION_ALPHA.remove(view);
        }
    }
}
