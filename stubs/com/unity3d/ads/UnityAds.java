package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity Ads: ad services are not rebuilt here; it never fills. initialize reports
 * INITIALIZE_FAILED to the listener on the main thread, isReady answers false and show does
 * nothing.
 */
public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No ads available");
            }
        });
    }

    /** No ad is ever ready. */
    public static boolean isReady() {
        return false;
    }

    /** There is no ready ad to show, so this does nothing. */
    public static void show(Activity activity) {
    }
}
