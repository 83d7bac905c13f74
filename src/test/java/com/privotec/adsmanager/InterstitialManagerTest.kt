/*
 * Checks the interstitial manager against recorded listener events. It covers caching from one
 * unit or a waterfall, the retry after a full failure, the events of a show, when the next ad is
 * requested and when a show fails. Each test clears the fills first and builds managers on a fresh
 * service map. It pumps the main looper after every step.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.StandInFullScreenAd
import com.privotec.adsmanager.adtypeimpls.interstitial.TTPInterstitialManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {
    /**
     * JUnit makes a new instance for each test, so events and ads start empty every time.
     */
    private val listener = RecordingListener()

    @Before
    fun setUp() = StandInFullScreenAd.clearFills()

    /**
     * 1_500_000 micros give the revenue 1.5 seen in the ILRD lines.
     */
    private fun fill(unit: String, adapter: String) =
        StandInFullScreenAd.fill(unit, adapter, AdValue(3, "USD", 1_500_000), null)

    /**
     * cacheAdsOnShow defaults to false, so unless asked otherwise the next ad is requested only
     * after the close.
     */
    private fun cachedManager(cacheAdsOnShow: Boolean = false) =
        TTPInterstitialManagerImpl(newServiceMap(cacheAdsOnShow), listener).apply {
            setKey("unit")
            startCaching()
            idleMain()
        }

    @Test
    fun cachesFromOneAdUnit() {
        fill("unit", ADMOB)
        val manager = cachedManager()
        assertEquals(listOf("sendAdRequest(unit)", "onLoaded(unit, false)"), listener.events)
        assertTrue(manager.isLoaded())
        // The ad reported to onLoaded is the very object the manager shows.
        assertSame(listener.ads.single(), manager.getShownInterstitial())
    }

    @Test
    fun unfilledUnitFailsAsTheLast() {
        val manager = cachedManager()
        // A lone unit reports key null and isLast true, as the listener's contract states.
        assertEquals(listOf("sendAdRequest(unit)", "onFailedToLoad(No fill., null, true)"), listener.events)
        assertFalse(manager.isLoaded())
    }

    @Test
    fun waterfallStopsAtTheFirstFilledUnit() {
        fill("b", ADMOB)
        val manager = TTPInterstitialManagerImpl(newServiceMap(false), listener)
        manager.setWaterfall(listOf("a", "b", "c"))
        manager.startCaching()
        idleMain()
        // c is never requested: the first fill ends the waterfall.
        assertEquals(listOf("sendAdRequest(a)", "onFailedToLoad(No fill., a, false)",
            "sendAdRequest(b)", "onLoaded(b, true)"), listener.events)
        assertTrue(manager.isLoaded())
    }

    @Test
    fun unfilledWaterfallRetriesFromItsFirstUnitWithADoublingBackoff() {
        val manager = TTPInterstitialManagerImpl(newServiceMap(false), listener)
        manager.setWaterfall(listOf("a", "b"))
        manager.startCaching()
        idleMain()
        val pass = listOf("sendAdRequest(a)", "onFailedToLoad(No fill., a, false)",
            "sendAdRequest(b)", "onFailedToLoad(No fill., b, true)")
        assertEquals(pass, listener.events)
        // The first retry is due after about 2 s: at 1.5 s nothing has run yet, while 2.5 s is
        // past it.
        Thread.sleep(1500)
        idleMain()
        assertEquals(4, listener.events.size)
        Thread.sleep(1000)
        idleMain()
        // The retry restarts at a, not at the unit that failed last.
        assertEquals(pass + pass, listener.events)
        // The second retry waits 4 s, not 2 s.
        Thread.sleep(2500)
        idleMain()
        assertEquals(8, listener.events.size)
    }

    @Test
    fun showReportsEveryEventAndCachesTheNextAdAfterTheClose() {
        fill("unit", ADMOB)
        val manager = cachedManager()
        listener.events.clear()
        manager.show()
        idleMain()
        StandInFullScreenAd.clickOnScreen()
        StandInFullScreenAd.closeOnScreen()
        idleMain()
        // Revenue events follow onShown and come before the click; the next request waits for
        // onClosed because cacheAdsOnShow is false.
        assertEquals(listOf("onShown", "onILRDDataReceived(unit: unit 1.5 USD admob)",
            "onAdRevenuePaid(unit 1.5 USD admob)", "onClick", "onClosed",
            "sendAdRequest(unit)", "onLoaded(unit, false)"), listener.events)
        assertTrue(manager.isLoaded())
        // An ad served through AdMob makes no Mintegral postback.
        assertTrue(ShadowLog.getLogsForTag("MBridgeROAS").isEmpty())
    }

    @Test
    fun cacheOnShowNeedsTheSettingAndAnAllowedNetwork() {
        // Returns the requests sent while the ad was on screen; in every case exactly one request
        // has gone out once the ad is closed, so the next ad is never requested twice.
        fun requestsWhileShown(cacheAdsOnShow: Boolean, adapter: String): Int {
            fill("unit", adapter)
            val manager = cachedManager(cacheAdsOnShow)
            listener.events.clear()
            manager.show()
            idleMain()
            val requests = listener.events.count { it.startsWith("sendAdRequest") }
            StandInFullScreenAd.closeOnScreen()
            idleMain()
            assertTrue(manager.isLoaded())
            assertEquals(1, listener.events.count { it.startsWith("sendAdRequest") })
            return requests
        }
        // Only the setting together with the Mintegral network lets the request go out during the
        // show; that ad also made one Mintegral postback.
        assertEquals(1, requestsWhileShown(true, MINTEGRAL))
        assertEquals(1, ShadowLog.getLogsForTag("MBridgeROAS").size)
        // IronSource with the setting on, and AdMob with it off, both wait for the close.
        assertEquals(0, requestsWhileShown(true, IRONSOURCE))
        assertEquals(0, requestsWhileShown(false, ADMOB))
    }

    @Test
    fun showFailsWithNothingLoadedOrWithTheAdOnScreen() {
        val empty = TTPInterstitialManagerImpl(newServiceMap(false), listener)
        empty.show()
        idleMain()
        // With nothing loaded, show reports no event at all, not even onShowFailed.
        assertTrue(listener.events.isEmpty())

        fill("unit", ADMOB)
        val manager = cachedManager()
        manager.show()
        idleMain()
        manager.show()
        idleMain()
        // A second show while the first ad is on screen fails with the unit as key.
        assertTrue("onShowFailed(The ad has already been shown., unit)" in listener.events)
    }
}
