package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's NativeAdBase: ad services are not rebuilt here; it
 * never fills. loadAd answers with onError(this, AdError.NO_FILL) on the main thread, and the ad
 * text getters answer null since nothing loaded.
 */
public abstract class NativeAdBase implements Ad {

    private NativeAdListener adListener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Drops the listener, so a load still under way reports to no one. */
    @Override
    public void destroy() {
        adListener = null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** No view is ever registered, since no ad loads. */
    public void unregisterView() {
    }

    /** Touches are only reported for registered views, and none is ever registered. */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /** The components of an ad layout, as the ad server would see them. */
    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        /** Tags only matter to a server that serves ads, and there is none. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
