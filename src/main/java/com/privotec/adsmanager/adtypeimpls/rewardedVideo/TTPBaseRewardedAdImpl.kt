/*
 * Loads, holds and shows one AdMob rewarded ad, and reports each stage to a
 * TTPRewardedAdsListener. loadAd() suspends while RewardedAd.load runs on the main dispatcher. On
 * failure it asks isLastAdUnit() and either finishes with false or calls itself again with
 * whatever nextAdUnitKey returns then. A loaded ad passes through configureAd, which attaches the
 * shared full-screen callback and a paid-event handler and then stores the ad, so isLoaded()
 * becomes true. show() needs a prior successful load, and a dismissal or a show failure clears the
 * stored ad and calls the ShowingCallback's onDismiss. Subclasses supply the ad-unit keys and the
 * load reports.
 */
package com.privotec.adsmanager.adtypeimpls.rewardedVideo

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPBreadCrumbs
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPEarnedRewardListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class TTPBaseRewardedAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    protected val rewardedAdsListener: TTPRewardedAdsListener
) : TTPAdmobBaseAd(serviceMap) {
    /**
     * The base never reads this; subclasses pass it into their load reports, and it stays
     * "default" unless a caller sets it.
     */
    var location = "default"
    /**
     * Non-null only from a successful load until dismissal or a show failure; isLoaded() and
     * show() both depend on it.
     */
    private var rewardedAd: RewardedAd? = null
    override fun maxAdUnitId(): String? {
        return null
    }

    override fun maxAdFormat(): String? {
        return null
    }

    override fun maxNetworkName(): String? {
        return null
    }

    /**
     * Read afresh at the start of every loadAd() attempt, so a subclass can advance it between
     * retries; null ends the chain with false.
     */
    abstract val nextAdUnitKey: String?
    abstract val currentAdUnitKey: String
    /**
     * With the default of true, one load failure ends loadAd() with false; a subclass must return
     * false here to get a retry on the next key.
     */
    open fun isLastAdUnit(): Boolean {
        return true
    }

    override fun isLoaded(): Boolean {
        return rewardedAd != null
    }

    /**
     * Keyed loading is refused; callers use the suspending loadAd(), which picks its own key.
     */
    override fun loadAd(key: String) {
        throw UnsupportedOperationException("loadAd(key) is not supported for " + javaClass.simpleName)
    }

    /**
     * Suspends until one of three outcomes: false when nextAdUnitKey is null or the last ad unit
     * fails, true once an ad loads, or the result of a further loadAd() after an earlier unit
     * fails. The continuation is resumed exactly once on each path.
     */
    open suspend fun loadAd(): Boolean = suspendCoroutine {
        val key = nextAdUnitKey
        if (key == null) {
            it.resume(false)
        } else {
            Log.d(tag, "loadAd: key=$key")
            // Marked not cached before each attempt; only configureAd sets it back to "true".
            TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.RV_CACHED, "false")
            sendAdRequest(key)
            // The load is started from the main dispatcher, and its callbacks resume the suspended
            // caller from there.
            CoroutineScope(Dispatchers.Main).launch {
                RewardedAd.load(
                    mAppInfo.activity,
                    key,
                    mRequestHandler.createAdRequestWithExtras(consentData),
                    object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.e(tag, "onAdFailedToLoad for key = $key : ${loadAdError.message}")
                            // The chain of loads ends when a load succeeds or the last ad unit
                            // fails.
                            reportAdFailedToLoad(key, loadAdError.message, isLastAdUnit())
                            if (isLastAdUnit()) {
                                it.resume(false)
                            } else {
                                // Retry with the next ad unit and hand its result to the waiting caller
                                CoroutineScope(Dispatchers.Main).launch {
                                    it.resume(loadAd())
                                }
                            }
                        }

                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            Log.d(tag, "onAdLoaded for key = $key")
                            // network is read before configureAd refreshes the response info on
                            // the next line, and a null value is passed as an empty string.
                            reportAdLoaded(key, network ?: "")
                            configureAd(rewardedAd, key)
                            it.resume(true)
                        }
                    }
                )
            }
        }
    }

    abstract fun reportAdLoaded(key: String, networkName: String)
    abstract fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean)
    private fun reportOnILRD(ilrdData: TTPILRDData, key: String?) {
        rewardedAdsListener.onILRDDataReceived(
            this,
            ilrdData,
            key
        )
    }

    private fun sendAdRequest(key: String) {
        rewardedAdsListener.sendAdRequest(key)
    }

    protected fun configureAd(ad: RewardedAd, key: String) {
        ad.setFullScreenContentCallback(mFullScreenContentCallback)
        // Each paid event builds ILRD data tagged with the key that loaded the ad, sends it to the
        // listener as ILRD data and again as ad revenue, then posts the Mintegral data using the
        // ad's own unit id.
        ad.setOnPaidEventListener {
            val ilrdData = createILRDData(it)
            ilrdData.setAdUnitId(key)
            reportOnILRD(ilrdData, currentAdUnitKey)
            rewardedAdsListener.onAdRevenuePaid(this@TTPBaseRewardedAdImpl, ilrdData)
            mintegralROASDataPostback(it, ad.adUnitId)
        }
        TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.RV_CACHED, "true")
        updateResponseInfoAndNetworkName(ad.responseInfo)
        // Stored last, so isLoaded() turns true only after the callbacks and the breadcrumb are in
        // place.
        rewardedAd = ad
    }

    /**
     * Shared by the dismissal and show-failure paths, so onDismiss fires on either one.
     */
    open fun dismissAd() {
        rewardedAd = null
        showingCallback?.onDismiss()
    }

    open fun reportAdFailedToShow(key: String, error: String) {
        rewardedAdsListener.onShowFailed(
            this,
            error,
            key
        )
    }

    /**
     * The callback is stored before the launch so that full-screen events raised during show can
     * find it; if rewardedAd is null, nothing is shown and no callback fires.
     */
    fun show(rewardListener: TTPEarnedRewardListener, showingCallback: ShowingCallback) {
        this.showingCallback = showingCallback
        CoroutineScope(Dispatchers.Main).launch {
            val rewardItemListener =
                OnUserEarnedRewardListener { item ->
                    rewardListener.onUserEarnedReward(
                        item.amount, item.type,
                        network
                    )
                }
            rewardedAd?.show(mAppInfo.activity, rewardItemListener)
        }
    }

    protected var showingCallback: ShowingCallback? = null
    /**
     * One instance serves every ad configured by this object and routes the full-screen events to
     * the listener.
     */
    private val mFullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            rewardedAdsListener.onClick(this@TTPBaseRewardedAdImpl)
        }

        override fun onAdDismissedFullScreenContent() {
            TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.RV_CACHED, "false")
            dismissAd()
            rewardedAdsListener.onClosed(this@TTPBaseRewardedAdImpl)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.RV_CACHED, "false")
            dismissAd()
            reportAdFailedToShow(
                currentAdUnitKey,
                adError.message
            )
        }

        override fun onAdImpression() {}

        override fun onAdShowedFullScreenContent() {
            Log.d(tag, "adWillPresentFullScreenContent for key = $currentAdUnitKey")
            rewardedAdsListener.onShown(this@TTPBaseRewardedAdImpl)
            showingCallback?.onShow(network)
        }
    }

    /**
     * Mirrors adNetwork, which updateResponseInfoAndNetworkName refreshes in configureAd.
     */
    val network: String?
        get() = adNetwork
}
