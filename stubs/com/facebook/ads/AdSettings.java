package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings: ad services are not rebuilt here.
 */
public class AdSettings {

    private AdSettings() {
    }

    /** Test devices only matter to a server that serves ads, and there is none. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
