package synevio.punjabivideostatus;

/**
 * The settings AdConfig keeps.
 */
public enum AdType {
    /**
     * Which ad path a tap takes next: 1 the Google interstitial (GoogleAds.showInterstitialAd),
     * any other value the Unity or AppNext one (GoogleAds.showUnityOrAppNextAd).
     */
    ADS
}
