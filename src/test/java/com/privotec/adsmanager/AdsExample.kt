/*
 * Runs one interstitial waterfall, one rewarded show and three YouTube events through the module,
 * printing each listener event and each message sent to Unity. Both managers share one service map
 * that allows caching while an ad is shown. They also share one recording listener, which takes
 * the reward too.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.StandInFullScreenAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.privotec.adsmanager.adtypeimpls.interstitial.TTPInterstitialManagerImpl
import com.privotec.adsmanager.adtypeimpls.rewardedVideo.TTPRewardedVideoManagerImpl
import com.privotec.publishingsdk.core.ConnectorStatus
import com.privotec.publishingsdk.unity.UnityYouTubeDelegate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The host's part, run with: mvn -B test -Dtest=AdsExample
 * It prints what the module's code does with this input and asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AdsExample {
    @Test
    fun run() {
        // inter-b fills through the AdMob adapter at 1_200_000 micros, reported as 1.2 USD;
        // inter-a gets no fill, so the waterfall moves on to inter-b.
        StandInFullScreenAd.fill("inter-b", ADMOB, AdValue(3, "USD", 1_200_000), null)
        // networkName turns this adapter into admob-mintegral, the only network that
        // mintegralROASDataPostback posts to; 30_000 micros is 0.03 USD.
        StandInFullScreenAd.fill("rewarded", MINTEGRAL, AdValue(3, "USD", 30_000), RewardItem(10, "coins"))
        val serviceMap = newServiceMap(cacheAdsOnShow = true)
        val listener = RecordingListener(print = true)

        println("-- interstitial: waterfall inter-a (no fill), inter-b")
        val interstitials = TTPInterstitialManagerImpl(serviceMap, listener)
        interstitials.setWaterfall(listOf("inter-a", "inter-b"))
        interstitials.startCaching()
        // Loads and their callbacks run on the main looper, so each step is followed by idleMain
        // before the next.
        idleMain()
        interstitials.show()
        idleMain()
        StandInFullScreenAd.clickOnScreen()
        StandInFullScreenAd.closeOnScreen()
        idleMain()
        println("interstitial loaded: ${interstitials.isLoaded()}")

        println("-- rewarded video: one ad unit")
        val rewarded = TTPRewardedVideoManagerImpl(serviceMap, listener)
        rewarded.setKey("rewarded")
        rewarded.startCaching()
        idleMain()
        rewarded.show(rewarded.getLocation(), listener)
        idleMain()
        StandInFullScreenAd.closeOnScreen()
        idleMain()
        println("rewarded loaded: ${rewarded.isLoaded(rewarded.getLocation())}")

        println("-- YouTube events, as Unity receives them")
        val youTube = UnityYouTubeDelegate()
        youTube.onLoad()
        youTube.onImageDownload("video1", "/cache/video1.jpg", true, ConnectorStatus())
        youTube.onClose()
        // Each UnitySendMessage call leaves one log line under the UnityPlayer tag, which is how
        // the sent messages are read back.
        ShadowLog.getLogsForTag("UnityPlayer").forEach { println(it.msg) }
    }
}
