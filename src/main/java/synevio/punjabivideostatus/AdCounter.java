package synevio.punjabivideostatus;

/**
 * Tap counters shared by the screens, so a count carries over when a fragment or activity is
 * made again. Every second (videos, texts) or third (related videos) tap takes the ad path.
 */
public class AdCounter {
    /** Taps on videos in the Lyrical, Special and Trending lists. */
    public static int videoClicks;
    /** Taps on Punjabi shayari and joke cards. */
    public static int textClicks;
    /** Taps on the English and latest text cards. */
    public static int clickCount;
    /** Taps on Punjabi status cards. */
    public static int statusClicks;
    /** Taps on related videos. */
    public static int count;
    /** Which way the next related-video ad goes: true AppNext, false Unity; each ad tap flips it. */
    public static boolean adShown;
}
