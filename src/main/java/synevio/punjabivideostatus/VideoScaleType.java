package synevio.punjabivideostatus;

import android.view.Gravity;

/**
 * How the video player places the video inside its view.
 */
public enum VideoScaleType {
    /** The whole video, aspect ratio kept, centred in the view. */
    FIT_CENTER(Gravity.CENTER);

    private final int gravity;

    VideoScaleType(int gravity) {
        this.gravity = gravity;
    }

    /**
     * The gravity the player gives the aspect-fitted video inside its view.
     */
    public int getGravity() {
        return gravity;
    }
}
