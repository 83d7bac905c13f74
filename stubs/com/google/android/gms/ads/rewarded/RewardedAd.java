/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(String adUnitId, Fill fill) {
        super(adUnitId, fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        load(adUnitId, fill -> callback.onAdLoaded(new RewardedAd(adUnitId, fill)),
                callback::onAdFailedToLoad);
    }

    /**
     * The person watches to the end, so the reward follows the paid event.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (play()) {
            listener.onUserEarnedReward(fill.reward);
        }
    }
}
