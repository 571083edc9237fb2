package com.unity3d.ads;

/**
 * Stand-in for Unity Ads' IUnityAdsListener: ad services are not rebuilt here; only
 * onUnityAdsError is ever called.
 */
public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
