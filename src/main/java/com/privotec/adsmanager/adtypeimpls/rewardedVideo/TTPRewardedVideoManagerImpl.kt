/*
 * Keeps a small queue of preloaded rewarded ads and shows the one at its head. startCaching must
 * run before any loading happens, since cacheNextAd returns early until readyToCache is set. Each
 * load builds a single-key ad when no waterfall is set, or a waterfall ad from a copy of the
 * waterfall list. It then runs loadAd in a main-thread coroutine and appends the ad on success. A
 * failed load is retried on a Timer with a growing delay, a dismissal removes the shown ad and
 * refills an emptied queue, and showing an ad from an allowed network also starts the next load.
 */
package com.privotec.adsmanager.adtypeimpls.rewardedVideo

import android.util.Log

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPEarnedRewardListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedVideoManager

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.math.min
import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class TTPRewardedVideoManagerImpl(
    private val serviceMap: TTPServiceManager.ServiceMap,
    private val rewardedAdsListener: TTPRewardedAdsListener
) : TTPRewardedVideoManager {

    companion object {
        private const val TAG = "TTPRewardedVideoManagerImpl"
        /**
         * Network names for which a show may start preloading the next ad at once; for other
         * networks, refilling waits until the ad is dismissed.
         */
        private val ALLOWED_CACHE_NETWORKS = listOf(
            "admob",
            "admob-applovin",
            "admob-mintegral",
            "admob-facebook",
            "admob-unityads",
            "admob-vungle"
        )
    }

    private var key: String = ""
    private var waterfall: List<String> = mutableListOf()

    private var cachingTimer: Timer? = null
    private var cachingRetryAttempt: Int = 0
    /**
     * The head is the ad that show, isLoaded and getShownRewardedAd all read; ads are appended
     * only after a successful load and removed on dismiss.
     */
    private var rewardedAdQueue = ConcurrentLinkedQueue<TTPBaseRewardedAdImpl>()
    /**
     * Gate set by startCaching; until it is true, every cacheNextAd call does nothing.
     */
    private var readyToCache: Boolean = false

    override fun getKey(): String {
        return this.key
    }

    override fun getLocation(): String {
        return "default"
    }

    override fun getLocationsWithTheSameKey(location: String): List<String> {
        return listOf(location)
    }

    override fun getShownRewardedAd(): TTPAd? {
        return rewardedAdQueue.peek()
    }

    /**
     * The location is ignored: readiness depends only on the head ad, and an empty queue gives
     * false.
     */
    override fun isLoaded(location: String?): Boolean {
        return rewardedAdQueue.peek()?.isLoaded() ?: false
    }

    override fun setKey(key: String) {
        Log.d(TAG, "setKey: key=$key")
        this.key = key
    }

    override fun setWaterfall(waterfall: List<String>) {
        this.waterfall = waterfall
    }

    override fun show(location: String, listener: TTPEarnedRewardListener) {
        // Peeks rather than polls so the ad stays at the head while it is showing; handleDismissAd
        // removes it later.
        val rewardedAd = rewardedAdQueue.peek()

        if (rewardedAd == null) {
            Log.d(TAG, "show: no RV to show")
            return
        }

        rewardedAd.show(listener, object : ShowingCallback {
            override fun onDismiss() {
                handleDismissAd()
            }

            // Loads the next ad during display only for listed networks; cacheNextAd itself stops
            // when two ads are already queued.
            override fun onShow(adNetwork: String) {
                if (isNetworkAllowedForCacheOnShow(adNetwork = adNetwork)) {
                    cacheNextAd()
                }
            }
        })
    }

    override fun startCaching() {
        Log.d(TAG, "startCaching: ")
        readyToCache = true
        cacheNextAd()
    }

    override fun updateLocationsConfiguration(configuration: JSONObject?) {
        Log.d(TAG, "updateLocationsConfiguration: not implemented in Admob")
    }

    private fun handleDismissAd() {
        // Drops the ad just shown, then loads a replacement only if nothing else is queued, so a
        // spare ad cached during the show prevents an extra load.
        rewardedAdQueue.poll()
        if (rewardedAdQueue.peek() == null) {
            cacheNextAd()
        }
    }

    private fun cacheNextAd() {
        Log.d(TAG, "cacheNextAd: ")
        if (!readyToCache) {
            Log.d(TAG, "cacheNextAd: not ready to cache yet")
            return
        }
        // Caps the queue at two ads, one to show and one spare; the size counts only finished
        // loads, since ads join the queue after loadAd returns.
        if (rewardedAdQueue.size < 2) {
            val ad: TTPBaseRewardedAdImpl = if (waterfall.isEmpty()) {
                TTPRewardedAdImpl(serviceMap = serviceMap, key = key, rewardedAdsListener = rewardedAdsListener)
            } else {
                TTPWaterfallRewardedAdImpl(
                    serviceMap = serviceMap,
                    waterfall = waterfall.toMutableList(),
                    rewardedAdsListener = rewardedAdsListener
                )
            }

            CoroutineScope(Dispatchers.Main).launch {
                val caching = ad.loadAd()

                if (caching) {
                    Log.d(TAG, "startCaching: caching succeeded")
                    // Resets the backoff so the next failure waits 2 seconds again.
                    cachingRetryAttempt = 0
                    rewardedAdQueue.offer(ad)
                } else {
                    Log.d(TAG, "startCaching: caching failed")
                    cacheNextAdWithDelay()
                }
            }
        } else {
            Log.d(TAG, "cacheNextAd: queue full")
        }
    }

    /**
     * Attempt 1 waits 2 s, attempt 2 waits 4 s, and from attempt 5 on every retry waits 32 s; only
     * one retry is pending at a time because the previous timer is cancelled first.
     */
    private fun cacheNextAdWithDelay() {
        cachingRetryAttempt++
        // Exponential backoff, capped at 2^5 seconds
        val retryDelayInSeconds = 2.0.pow(min(5, cachingRetryAttempt)).toLong()
        Log.d(TAG, "cacheNextAdWithDelay: retry=$cachingRetryAttempt, delay=${retryDelayInSeconds}s")

        cancelCachingTimer()
        cachingTimer = Timer()
        cachingTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread, while the load itself is launched on
                // the main dispatcher.
                cacheNextAd()
            }
        }, retryDelayInSeconds * 1000)
    }

    private fun cancelCachingTimer() {
        cachingTimer?.cancel()
        // Purge drops cancelled tasks; the Timer is then discarded, and a fresh one is created for
        // each retry.
        cachingTimer?.purge()
        cachingTimer = null
    }

    private fun isNetworkAllowedForCacheOnShow(adNetwork: String): Boolean {
        return ALLOWED_CACHE_NETWORKS.contains(adNetwork)
    }

}
