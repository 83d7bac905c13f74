/*
 * Ties the rewarded base to one fixed ad unit. Both key properties return the constructor's key,
 * and isLastAdUnit() keeps its default of true, so a failed load ends at once with false. Load
 * results go to the listener together with the current location.
 */
package com.privotec.adsmanager.adtypeimpls.rewardedVideo

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener

class TTPRewardedAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    private val key: String,
    rewardedAdsListener: TTPRewardedAdsListener
) : TTPBaseRewardedAdImpl(serviceMap, rewardedAdsListener) {
    /**
     * Never null, so every loadAd() call sends a request for this key.
     */
    override val nextAdUnitKey: String?
        get() = key
    override val currentAdUnitKey: String
        get() = key

    override fun getTag() = "TTPRewardedAdImpl"

    /**
     * The key and isLast arguments are ignored; the report always carries the fixed flags below.
     */
    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        rewardedAdsListener.onFailedToLoad(
            this,
            error,
            location,
            null,
            true,
            false
        )
    }

    override fun reportAdLoaded(key: String, networkName: String) {
        rewardedAdsListener.onLoaded(this, null, location, key, false)
    }
}
