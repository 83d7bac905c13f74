/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
