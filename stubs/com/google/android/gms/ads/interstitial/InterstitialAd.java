/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd(String adUnitId, Fill fill) {
        super(adUnitId, fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        load(adUnitId, fill -> callback.onAdLoaded(new InterstitialAd(adUnitId, fill)),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        play();
    }
}
