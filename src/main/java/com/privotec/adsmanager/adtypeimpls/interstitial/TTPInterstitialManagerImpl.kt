/*
 * Keeps at most two preloaded interstitial ads in a queue and shows the ad at its head. Nothing
 * loads until startCaching is called. After that, cacheNextAd builds a single-key ad when no
 * waterfall is set, or a waterfall ad from a copy of the list, and loads it on the main
 * dispatcher. A successful load joins the queue and resets the retry count, while a failure
 * schedules a retry through a Timer with growing delays. Dismissing the shown ad removes it and
 * refills an empty queue, and showing can start caching early when the popup service allows it and
 * the network is listed.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import android.util.Log

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.PopupMgr
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialManager

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.min
import kotlin.math.pow

class TTPInterstitialManagerImpl(private val serviceMap: TTPServiceManager.ServiceMap,
                                 private val interstitialAdsListener: TTPInterstitialAdListener):
    TTPInterstitialManager {
    private var key = ""
    private var waterfall: List<String> = emptyList()
    /**
     * The head is the ad that is reported, shown and checked by isLoaded; ads leave the queue only
     * on dismiss.
     */
    private var interstitialQueue: ConcurrentLinkedQueue<TTPBaseInterstitialAdImpl> = ConcurrentLinkedQueue()
    /**
     * Stays false until startCaching, so setKey and setWaterfall can be called first without
     * starting any load.
     */
    private var readyToCache = false
    private var cachingRetryAttempt = 0
    private var cachingTimer: Timer? = null
    private var popupMgr = serviceMap.getService(PopupMgr::class.java)

    override fun setKey(key: String) {
        Log.d(TAG, "setKey: key=$key")
        this.key = key
    }

    override fun getKey(): String {
        return key
    }

    override fun setWaterfall(waterfall: List<String>) {
        this.waterfall = waterfall
    }

    override fun getShownInterstitial(): TTPAd? {
        return interstitialQueue.peek()
    }

    override fun isLoaded(): Boolean {
        // Only the head ad is checked; an empty queue gives false.
        return interstitialQueue.peek()?.isLoaded() ?: false
    }

    override fun startCaching() {
        Log.d(TAG, "startCaching: ")
        readyToCache = true
        cacheNextAd()
    }

    override fun show() {
        val interstitial = interstitialQueue.peek()
        if (interstitial == null) {
            Log.d(TAG, "show: no Interstitial to show")
            return
        }
        interstitial.show(object: ShowingCallback{
            override fun onShow(adNetwork: String) {
                // Loads the next ad while the current one is on screen; the queue cap in
                // cacheNextAd still applies.
                if (cacheAdsOnShow(adNetwork)) {
                    cacheNextAd()
                }
            }

            override fun onDismiss() {
                handleDismissAd()
            }
        })
    }

    private fun cacheAdsOnShow(adNetwork: String): Boolean {
        return popupMgr?.cacheAdsOnShow() == true && isNetworkAllowedForCacheOnShow(adNetwork)
    }

    private fun cacheNextAd() {
        Log.d(TAG, "cacheNextAd: ")
        if (!readyToCache) {
            Log.d(TAG, "cacheNextAd: not ready to cache yet")
            return
        }
        // Caps the queue at two ads; the size counts only ads that have finished loading and been
        // offered.
        if (interstitialQueue.size >= 2) {
            Log.d(TAG, "cacheNextAd: queue full")
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            val ad: TTPBaseInterstitialAdImpl = if (waterfall.isEmpty()) {
                TTPInterstitialAdImpl(serviceMap, key, interstitialAdsListener)
            } else {
                // A copy is passed because the waterfall ad removes keys from its list as it tries
                // them, which leaves this list untouched for later ads.
                TTPWaterfallInterstitialAdImpl(serviceMap, waterfall.toMutableList(), interstitialAdsListener)
            }

            val isSuccess = ad.loadAd()
            if (isSuccess) {
                Log.d(TAG, "startCaching: caching succeeded")
                cachingRetryAttempt = 0
                interstitialQueue.offer(ad)
            } else {
                Log.d(TAG, "startCaching: caching failed")
                cacheNextAdWithDelay()
            }
        }
    }

    private fun cacheNextAdWithDelay() {
        // Exponential backoff: 2^attempt seconds, capped at 2^5
        cachingRetryAttempt++
        val retryDelayInSeconds = 2.0.pow(min(5, cachingRetryAttempt)).toLong()
        // Example: the first failure waits 2s, the third waits 8s, and the fifth and later wait
        // 32s.
        Log.d(TAG, "cacheNextAdWithDelay: retry=$cachingRetryAttempt, delay=${retryDelayInSeconds}s")

        // Drops any pending retry so that only one timer is scheduled at a time.
        cancelCachingTimer()
        cachingTimer = Timer()

        cachingTimer?.schedule(object: TimerTask() {
            override fun run() {
                // Runs on the timer's thread; cacheNextAd then launches its load on the main
                // dispatcher.
                cacheNextAd()
            }
        }, retryDelayInSeconds * 1000)
    }

    private fun cancelCachingTimer() {
        cachingTimer?.let {
            it.cancel()
            it.purge()
            cachingTimer = null
        }
    }

    private fun handleDismissAd() {
        // Removes the ad that was just shown; a refill starts only when no reserve ad is left to
        // take over.
        interstitialQueue.poll()
        if (interstitialQueue.peek() == null) {
            cacheNextAd()
        }
    }

    private fun isNetworkAllowedForCacheOnShow(adNetwork: String): Boolean {
        // Needs an exact, case-sensitive match against the list below.
        return ALLOWED_CACHE_NETWORKS.contains(adNetwork)
    }

    companion object {
        private const val TAG = "TTPInterstitialManagerImpl"
        private val ALLOWED_CACHE_NETWORKS: List<String> = listOf("admob", "admob-applovin",
            "admob-mintegral", "admob-facebook", "admob-unityads", "admob-vungle")
    }
}
