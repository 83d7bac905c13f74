/*
 * Loads and shows one AdMob interstitial, turning the SDK's callback-based load into a suspending
 * call and passing lifecycle, revenue and failure events to the listener. loadAd() asks the
 * subclass for a key and starts the SDK load on the main thread. The caller is resumed with true
 * once configureAd stores the ad, or with false after the last unit fails; an earlier failure
 * recurses into loadAd(). The stored interstitialAd is the shared state: isLoaded reads it, show
 * presents it, and dismissAd clears it.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPBreadCrumbs
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class TTPBaseInterstitialAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    protected val interstitialAdsListener: TTPInterstitialAdListener
) : TTPAdmobBaseAd(serviceMap) {
    /**
     * Non-null only between a successful load and dismissal or show failure.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Stays set after dismissal until show() replaces it.
     */
    private var showingCallback: ShowingCallback? = null

    protected fun getShowingCallback() = showingCallback
    fun getNetwork() = adNetwork

    protected fun setShowingCallback(showingCallback: ShowingCallback?) {
        this.showingCallback = showingCallback
    }

    /**
     * Returning null makes loadAd() resolve to false without any SDK request.
     */
    abstract fun getNextAdUnitKey(): String?
    abstract fun getCurrentAdUnitKey(): String
    abstract fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean)
    abstract fun reportAdLoaded(key: String, networkName: String)

    open fun reportAdFailedToShow(key: String, error: String) {
        interstitialAdsListener.onShowFailed(this, error, key)
    }
    /**
     * With the default true, one load failure ends the attempt; returning false makes
     * onAdFailedToLoad try the next key.
     */
    open fun isLastAdUnit() = true

    private fun reportOnILRD(ilrdData: TTPILRDData, key: String) {
        interstitialAdsListener.onILRDDataReceived(this, ilrdData, key)
    }

    private fun sendAdRequest(key: String) {
        interstitialAdsListener.sendAdRequest(key)
    }

    override fun isLoaded(): Boolean {
        return interstitialAd != null
    }

    /**
     * The continuation is resumed once: true on load, false with no key or after the final
     * failure, or the result of a nested loadAd().
     */
    open suspend fun loadAd() : Boolean {
        return suspendCoroutine { continuation ->
            getNextAdUnitKey()?.let { key ->
                this.loadAd(key, continuation)
            } ?: continuation.resume(false)
        }
    }

    /**
     * Only the suspending loadAd() is usable here, because this overload always throws.
     */
    public override fun loadAd(key: String) {
        throw UnsupportedOperationException("loadAd(key) is not supported for ${javaClass.simpleName}")
    }

    /**
     * The paid listener tags revenue data with the load key but reports it under
     * getCurrentAdUnitKey().
     */
    protected fun configureAd(ad: InterstitialAd, key: String) {
        ad.fullScreenContentCallback = fullScreenContentCallback
        ad.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
            val ilrdData = createILRDData(adValue).apply {
                adUnitId = key
            }
            reportOnILRD(ilrdData, getCurrentAdUnitKey())
            interstitialAdsListener.onAdRevenuePaid(this, ilrdData)
            mintegralROASDataPostback(adValue, ad.adUnitId)
        }
        TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.INTER_CACHED, "true")
        updateResponseInfoAndNetworkName(ad.responseInfo)
        // Assigned last, so isLoaded() becomes true only after the callbacks are wired.
        interstitialAd = ad
    }

    /**
     * After this, show() does nothing until another load succeeds.
     */
    open fun dismissAd() {
        interstitialAd = null
        showingCallback?.onDismiss()
    }

    /**
     * Both close and show failure clear the ad before notifying, so listeners already see
     * isLoaded() as false.
     */
    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.INTER_CACHED, "false")
            dismissAd()
            interstitialAdsListener.onClosed(this@TTPBaseInterstitialAdImpl)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.INTER_CACHED, "false")
            dismissAd()
            reportAdFailedToShow(getCurrentAdUnitKey(), error.message)
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(tag, "adWillPresentFullScreenContent for key = ${getCurrentAdUnitKey()}")
            interstitialAdsListener.onShown(this@TTPBaseInterstitialAdImpl)
            showingCallback?.onShow(getNetwork())
        }

        override fun onAdImpression() {}

        override fun onAdClicked() {
            interstitialAdsListener.onClick(this@TTPBaseInterstitialAdImpl)
        }
    }

    /**
     * No MAX data exists here, so all three max getters return null.
     */
    override fun maxAdUnitId(): String? {
        return null
    }

    override fun maxAdFormat() : String? {
        return null
    }

    override fun maxNetworkName() : String? {
        return null
    }

    private fun loadAd(
        key: String,
        continuation: Continuation<Boolean>
    ) {
        Log.d(tag, "loadAd: key=$key")
        // Reset before the request, so a failed load leaves the breadcrumb at false.
        TTPBreadCrumbs.setCustomKey(TTPBreadCrumbs.INTER_CACHED, "false")
        sendAdRequest(key)
        CoroutineScope(Dispatchers.Main).launch {
            InterstitialAd.load(mAppInfo.activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        configureAd(ad, key)
                        reportAdLoaded(key, getNetwork())
                        continuation.resume(true)
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        reportAdFailedToLoad(key, error.message, isLastAdUnit())
                        // If isLastAdUnit() is true, one failure resumes the caller with false;
                        // otherwise the next key's result is passed through.
                        if (isLastAdUnit()) {
                            continuation.resume(false)
                        } else {
                            // Try the next ad unit and pass its result on to the waiting caller
                            CoroutineScope(Dispatchers.Main).launch {
                                continuation.resume(loadAd())
                            }
                        }
                    }
                })
        }
    }

    /**
     * The callback is stored even if no ad is loaded, and in that case the show request does
     * nothing.
     */
    fun show(showingCallback: ShowingCallback) {
        this.showingCallback = showingCallback
        CoroutineScope(Dispatchers.Main).launch {
            interstitialAd?.show(mAppInfo.activity)
        }
    }
}
