/*
 * Gives the Robolectric tests a host: a service map holding an activity and a popup setting, a
 * bounded main-looper pump, and a listener that turns every ad callback into a text line. Managers
 * load and report through main-thread tasks, so tests call idleMain after each step. They then
 * compare RecordingListener.events with the lines they expect.
 */
package com.privotec.adsmanager

import android.app.Activity
import android.os.Looper
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.PopupMgr
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPEarnedRewardListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Adapter class names as ResponseInfo reports them; networkName maps them to admob,
 * admob-mintegral and admob-ironsource.
 */
const val ADMOB = "com.google.ads.mediation.admob.AdMobAdapter"
const val MINTEGRAL = "com.google.ads.mediation.mintegral.MintegralMediationAdapter"
const val IRONSOURCE = "com.google.ads.mediation.ironsource.IronSourceMediationAdapter"

/**
 * The host's part: the service map that the app hands to the managers, with the app info and the
 * popup manager.
 */
fun newServiceMap(cacheAdsOnShow: Boolean) = TTPServiceManager.ServiceMap().apply {
    // setup() drives the activity through create, start and resume before it is handed to
    // TTPAppInfo.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    addService(TTPAppInfo::class.java, TTPAppInfo(activity))
    // PopupMgr has a single method, so a lambda implements it; cacheAdsOnShow is one of the
    // conditions under which the tests expect a request while an ad is on screen.
    addService(PopupMgr::class.java, PopupMgr { cacheAdsOnShow })
}

/**
 * Runs what is posted to the main thread, at most a bounded number of tasks, so that a load
 * that never ends fails a test instead of hanging it.
 */
fun idleMain() {
    val looper = shadowOf(Looper.getMainLooper())
    repeat(200) {
        if (looper.isIdle) return
        looper.runOneTask()
    }
}

/**
 * Records each ad event as a line, and prints it when asked to.
 */
class RecordingListener(private val print: Boolean = false) :
    TTPInterstitialAdListener, TTPRewardedAdsListener, TTPEarnedRewardListener {
    /**
     * Events in arrival order; tests clear it to look only at what follows a step.
     */
    val events = mutableListOf<String>()
    /**
     * Every non-null ad reported, so a test can check that the loaded ad is the one the manager
     * shows.
     */
    val ads = mutableListOf<TTPAd>()

    private fun record(ad: TTPAd?, event: String) {
        // sendAdRequest and onUserEarnedReward pass null, so only ad callbacks add to ads.
        ad?.let { ads += it }
        events += event
        if (print) println(event)
    }

    /**
     * Unit, revenue, currency and network: 1_500_000 micros in USD served by AdMob reads unit 1.5
     * USD admob.
     */
    private fun describe(data: TTPILRDData) =
        "${data.adUnitId} ${data.revenue} ${data.currency} ${data.network}"

    override fun sendAdRequest(key: String) = record(null, "sendAdRequest($key)")

    /**
     * The onLoaded and onFailedToLoad overloads differ by the location parameter, so one recorder
     * serves both listener interfaces and its lines show which manager reported.
     */
    override fun onLoaded(ad: TTPAd, extras: JSONObject?, key: String, isWaterfall: Boolean) =
        record(ad, "onLoaded($key, $isWaterfall)")

    override fun onLoaded(ad: TTPAd, extras: JSONObject?, location: String, key: String, isWaterfall: Boolean) =
        record(ad, "onLoaded($location, $key, $isWaterfall)")

    /**
     * key is nullable because a single ad unit fails with key null, which the line prints as null.
     */
    override fun onFailedToLoad(ad: TTPAd, error: String, key: String?, isLast: Boolean) =
        record(ad, "onFailedToLoad($error, $key, $isLast)")

    override fun onFailedToLoad(ad: TTPAd, error: String, location: String, key: String?, isLast: Boolean,
                                isWaterfall: Boolean) =
        record(ad, "onFailedToLoad($error, $location, $key, $isLast, $isWaterfall)")

    override fun onShown(ad: TTPAd) = record(ad, "onShown")

    override fun onShowFailed(ad: TTPAd, error: String, key: String) = record(ad, "onShowFailed($error, $key)")

    override fun onClick(ad: TTPAd) = record(ad, "onClick")

    override fun onClosed(ad: TTPAd) = record(ad, "onClosed")

    override fun onILRDDataReceived(ad: TTPAd, ilrdData: TTPILRDData, key: String?) =
        record(ad, "onILRDDataReceived($key: ${describe(ilrdData)})")

    override fun onAdRevenuePaid(ad: TTPAd, ilrdData: TTPILRDData) =
        record(ad, "onAdRevenuePaid(${describe(ilrdData)})")

    override fun onUserEarnedReward(amount: Int, type: String, network: String?) =
        record(null, "onUserEarnedReward($amount, $type, $network)")
}
