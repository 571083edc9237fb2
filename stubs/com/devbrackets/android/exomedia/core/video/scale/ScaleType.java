package com.devbrackets.android.exomedia.core.video.scale;

import android.view.Gravity;

/**
 * Stand-in for ExoMedia's ScaleType, beside the VideoView stand-in: how the video player places
 * the video inside its view.
 */
public enum ScaleType {
    /** The whole video, aspect ratio kept, centred in the view. */
    FIT_CENTER(Gravity.CENTER);

    private final int gravity;

    ScaleType(int gravity) {
        this.gravity = gravity;
    }

    /**
     * The gravity the player gives the aspect-fitted video inside its view.
     */
    public int getGravity() {
        return gravity;
    }
}
