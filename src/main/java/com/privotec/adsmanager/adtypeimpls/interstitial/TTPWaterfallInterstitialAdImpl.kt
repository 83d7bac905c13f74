/*
 * Feeds ad unit keys to the base loader one at a time, taking each from the front of its list, and
 * reports load results to the shared listener along with timing logs. The first loadAd records
 * when the whole chain started, and every loadAd records when its own attempt started, so the logs
 * show both times. Taking keys empties the list passed in, which is why the manager hands over a
 * copy.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import android.util.Log

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

class TTPWaterfallInterstitialAdImpl(serviceMap: TTPServiceManager.ServiceMap,
                                     private val waterfall: MutableList<String>,
                                     interstitialAdsListener: TTPInterstitialAdListener):
    TTPBaseInterstitialAdImpl(serviceMap, interstitialAdsListener) {

    /**
     * Lets only the first loadAd set initialLoadStartTime, so later calls on this object keep the
     * chain's start time.
     */
    private var isFirstLoad = true
    private var initialLoadStartTime: Long = 0
    private var currentKey: String = ""
    private var loadStartTime: Long = 0

    private fun getLoadingTimeInSeconds(startTime: Long): Double {
        // Elapsed milliseconds in seconds, e.g. 1500 ms gives 1.5.
        return (System.currentTimeMillis() - startTime)/1000.0
    }

    override fun getNextAdUnitKey(): String? {
        // Returns null once every key has been taken.
        if (waterfall.isEmpty()) {
            return null
        }
        // Removes the first key and keeps it for getCurrentAdUnitKey.
        currentKey = waterfall.removeAt(0)
        return currentKey
    }

    override fun getCurrentAdUnitKey(): String {
        return currentKey
    }

    override fun getTag(): String {
        return "TTPWaterfallInterstitialAdImpl"
    }

    override fun reportAdLoaded(key: String, networkName: String) {
        val loadTime = getLoadingTimeInSeconds(loadStartTime)
        val totalLoadTime = getLoadingTimeInSeconds(initialLoadStartTime)
        Log.d(getTag(), "onAdLoaded from key = $key and loading time of $loadTime seconds")
        Log.d(getTag(), "onAdLoaded adNetwork = $networkName, total loading time = $totalLoadTime seconds")
        interstitialAdsListener.onLoaded(this, null, key, true)
    }

    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        val loadTime = getLoadingTimeInSeconds(loadStartTime)
        Log.d(getTag(), "onAdFailedToLoad from key = $key and loading time of $loadTime seconds")
        Log.d(getTag(), "onAdFailedToLoad interstitialWaterfall count = ${waterfall.size}")
        interstitialAdsListener.onFailedToLoad(this, error, key, isLast)
    }

    override fun isLastAdUnit(): Boolean {
        // True once the list is empty, meaning the key just tried was the final one; it also logs
        // the total time of the chain.
        if (waterfall.isEmpty()) {
            val totalLoadTime = getLoadingTimeInSeconds(initialLoadStartTime)
            Log.d(getTag(), "onAdFailedToLoad total loading time = $totalLoadTime seconds")
            return true
        }
        return false
    }

    override suspend fun loadAd(): Boolean {
        if (isFirstLoad) {
            initialLoadStartTime = System.currentTimeMillis()
            isFirstLoad = false
        }

        loadStartTime = System.currentTimeMillis()
        Log.d(getTag(), "loadAd start of the interstitialWaterfall count = ${waterfall.size}")
        // The loading itself is done by the base class, which uses the key methods above.
        return super.loadAd()
    }
}
