/*
 * Stand-in for the Mintegral SDK's revenue tracking, which the registries here do not serve: it
 * logs each postback.
 */
package com.mbridge.msdk;

import android.util.Log;

public class MBridgeROAS {
    private static final String TAG = "MBridgeROAS";

    public static void postback(String adUnitId, double revenue, String currency) {
        Log.i(TAG, "adUnitId=" + adUnitId + " revenue=" + revenue + " " + currency);
    }
}
