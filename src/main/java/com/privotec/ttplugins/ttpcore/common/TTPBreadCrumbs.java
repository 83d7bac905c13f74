package com.privotec.ttplugins.ttpcore.common;

import android.util.Log;

/**
 * Crash-report keys: the state that a crash report carries. Without a crash reporter they are
 * logged.
 */
public class TTPBreadCrumbs {
    private static final String TAG = "TTPBreadCrumbs";
    public static final String INTER_CACHED = "inter_cached";
    public static final String RV_CACHED = "rv_cached";

    public static void setCustomKey(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
