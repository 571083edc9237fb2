package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's NativeAdListener: ad services are not rebuilt here;
 * loads answer through onError.
 */
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
