package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: ad services are not rebuilt here. Every callback
 * does nothing unless a subclass overrides it.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
