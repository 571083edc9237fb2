package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: ad services are not rebuilt here, so a request
 * carries nothing a server would read.
 */
public class AdRequest {

    /** The error code a load reports when no ad is served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /** Test devices only matter to a server that serves ads, and there is none. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
