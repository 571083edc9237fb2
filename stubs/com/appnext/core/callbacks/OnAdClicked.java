package com.appnext.core.callbacks;

/**
 * Stand-in for AppNext's OnAdClicked callback: ad services are not rebuilt here. Called when an
 * interstitial has been clicked.
 */
public interface OnAdClicked {

    void adClicked();
}
