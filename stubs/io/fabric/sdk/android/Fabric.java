package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric, the host of the crash-reporting kits (Crashlytics), which is not rebuilt
 * here: it keeps the kits it is given for the app's lifetime.
 */
public class Fabric {
    private static volatile Fabric instance;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * Starts the given kits once; later calls return the instance already started.
     */
    public static Fabric with(Context context, Object... kits) {
        if (instance == null) {
            synchronized (Fabric.class) {
                if (instance == null) {
                    instance = new Fabric(context.getApplicationContext(),
                            Collections.unmodifiableList(Arrays.asList(kits)));
                }
            }
        }
        return instance;
    }
}
