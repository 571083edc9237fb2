package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: ad services are not rebuilt here; no ad ever
 * fills.
 */
public interface Ad {

    void loadAd();

    void destroy();
}
