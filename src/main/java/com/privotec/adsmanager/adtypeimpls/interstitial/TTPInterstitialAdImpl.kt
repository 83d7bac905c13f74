/*
 * Interstitial bound to one constructor key, so getNextAdUnitKey never returns null and
 * isLastAdUnit stays true. A single load failure therefore ends the attempt with false.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

class TTPInterstitialAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    private val key: String,
    interstitialAdsListener: TTPInterstitialAdListener)
    : TTPBaseInterstitialAdImpl(serviceMap, interstitialAdsListener) {
    override fun getTag() = "TTPInterstitialAdImpl"

    override fun getNextAdUnitKey() = key

    override fun getCurrentAdUnitKey() = key

    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        // Every failure is reported as final, with the null detail argument.
        interstitialAdsListener.onFailedToLoad(this, error, null, true)
    }

    override fun reportAdLoaded(key: String, networkName: String) {
        interstitialAdsListener.onLoaded(this, null, key, false)
    }
}
