package com.appnext.core.callbacks;

/**
 * Stand-in for AppNext's OnAdClosed callback: ad services are not rebuilt here. Called when an
 * interstitial has closed.
 */
public interface OnAdClosed {

    void onAdClosed();
}
