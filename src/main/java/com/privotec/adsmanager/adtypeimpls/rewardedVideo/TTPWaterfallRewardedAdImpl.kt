/*
 * Loads a rewarded ad by walking an ordered list of ad unit keys, and each key read consumes the
 * head of that list. nextAdUnitKey removes and remembers the first key, currentAdUnitKey returns
 * that remembered key, and isLastAdUnit reports true once the list is empty. loadAd records timing
 * before delegating to the base class. The report overrides log per-key and total load times and
 * forward the result to the listener.
 */
package com.privotec.adsmanager.adtypeimpls.rewardedVideo

import android.util.Log

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener

class TTPWaterfallRewardedAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    private var waterfall: MutableList<String>,
    rewardedAdsListener: TTPRewardedAdsListener
) : TTPBaseRewardedAdImpl(
    serviceMap = serviceMap,
    rewardedAdsListener = rewardedAdsListener
    ) {

    private var loadStartTime: Long = 0
    private var initialLoadStartTime: Long = 0
    private var isFirstLoad: Boolean = true
    /**
     * Stays empty until nextAdUnitKey has been read once.
     */
    private var currentKey: String = ""

    override val currentAdUnitKey: String get() {
        return currentKey
    }

    /**
     * This getter has a side effect: each read removes a key, so reading it twice skips one. For
     * the list [a, b], successive reads give a, then b, then null.
     */
    override val nextAdUnitKey: String? get() {
        if (waterfall.isEmpty()) {
            return null
        }

        currentKey = waterfall.removeAt(0)
        return currentKey
    }

    override fun getTag(): String {
        return "TTPWaterfallRewardedAdImpl"
    }

    override fun isLastAdUnit(): Boolean {
        if (waterfall.isEmpty()) {
            val totalTime = getLoadingTimeInSeconds(initialLoadStartTime)
            Log.d(getTag(), "onAdFailedToLoad total loading time = $totalTime seconds")
            return true
        }
        return false
    }

    override suspend fun loadAd(): Boolean {
        // initialLoadStartTime is set on the first call only, while loadStartTime is reset on
        // every call.
        if (isFirstLoad) {
            initialLoadStartTime = System.currentTimeMillis()
            isFirstLoad = false
        }
        loadStartTime = System.currentTimeMillis()
        Log.d(getTag(), "loadAd start of the rewardedAdWaterfall count = ${waterfall.count()}")
        return super.loadAd()
    }

    private fun getLoadingTimeInSeconds(startTime: Long): Double {
        val endTime = System.currentTimeMillis()
        val loadingTimeInMillis = endTime - startTime
        // For example, 1500 ms gives 1.5 seconds.
        return loadingTimeInMillis / 1000.0
    }

    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        val loadingTime = getLoadingTimeInSeconds(loadStartTime)
        Log.d(getTag(), "onAdFailedToLoad from key = $key and loading time of $loadingTime seconds")
        Log.d(getTag(), "onAdFailedToLoad rewardedAdsWaterfall count = ${waterfall.count()}")
        rewardedAdsListener.onFailedToLoad(this, error, location, key, isLast, true)
    }

    override fun reportAdLoaded(key: String, networkName: String) {
        val loadingTime = getLoadingTimeInSeconds(loadStartTime)
        val totalTime = getLoadingTimeInSeconds(initialLoadStartTime)
        Log.d(getTag(), "onAdLoaded from key = $key and loading time of $loadingTime seconds")
        Log.d(getTag(), "onAdLoaded adNetwork = $networkName, total loading time = $totalTime seconds")
        rewardedAdsListener.onLoaded(this, null, location, key, true)
    }
}
