/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
