package com.appnext.core.callbacks;

/**
 * Stand-in for AppNext's OnAdError callback: ad services are not rebuilt here. Called when an
 * interstitial has failed.
 */
public interface OnAdError {

    void adError(String error);
}
