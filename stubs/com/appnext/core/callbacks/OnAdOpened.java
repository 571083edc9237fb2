package com.appnext.core.callbacks;

/**
 * Stand-in for AppNext's OnAdOpened callback: ad services are not rebuilt here. Called when an
 * interstitial has opened.
 */
public interface OnAdOpened {

    void adOpened();
}
