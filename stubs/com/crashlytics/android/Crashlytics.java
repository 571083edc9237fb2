package com.crashlytics.android;

/**
 * Stand-in for Crashlytics: crash reporting is not rebuilt here. A plain kit object that the
 * Fabric.with takes; it reports nothing.
 */
public class Crashlytics {
}
