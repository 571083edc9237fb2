package com.appnext.core.callbacks;

/**
 * Stand-in for AppNext's OnAdLoaded callback: ad services are not rebuilt here. Called when an
 * interstitial has loaded.
 */
public interface OnAdLoaded {

    void adLoaded(String bannerId);
}
