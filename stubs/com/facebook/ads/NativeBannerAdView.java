package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's NativeBannerAdView: ad services are not rebuilt here.
 * No banner ever loads, so there is nothing to render.
 */
public class NativeBannerAdView {

    private NativeBannerAdView() {
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        throw new IllegalStateException("NativeBannerAd is not loaded");
    }

    public enum Type {
        HEIGHT_100
    }
}
