/*
 * Checks the rewarded video manager the same way: a manager fed by setKey, setWaterfall and
 * startCaching, and its listener events compared line by line. Beyond the interstitial cases it
 * covers the location argument, the reward event, and which network caches the next ad while one
 * is shown. It also checks that a single failed unit is retried after a backoff.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.StandInFullScreenAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.privotec.adsmanager.adtypeimpls.rewardedVideo.TTPRewardedVideoManagerImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedVideoManagerTest {
    private val listener = RecordingListener()
    /**
     * Created anew with each test instance; its service map has cacheAdsOnShow false.
     */
    private val manager = TTPRewardedVideoManagerImpl(newServiceMap(false), listener)

    @Before
    fun setUp() = StandInFullScreenAd.clearFills()

    private fun fill(unit: String, adapter: String) =
        StandInFullScreenAd.fill(unit, adapter, AdValue(3, "USD", 20_000), RewardItem(5, "coins"))

    private fun startCaching(key: String = "unit", waterfall: List<String> = emptyList()) {
        manager.setKey(key)
        // An empty waterfall leaves the manager on its key.
        manager.setWaterfall(waterfall)
        manager.startCaching()
        idleMain()
    }

    @Test
    fun cachesFromOneAdUnit() {
        fill("unit", ADMOB)
        startCaching()
        // The location comes first and is default, the value getLocation returns.
        assertEquals(listOf("sendAdRequest(unit)", "onLoaded(default, unit, false)"), listener.events)
        assertTrue(manager.isLoaded("default"))
        assertSame(listener.ads.single(), manager.getShownRewardedAd())
    }

    @Test
    fun unfilledUnitFailsOnceThenRetriesAfterTheBackoff() {
        startCaching()
        // The failure also carries the location and isWaterfall false.
        val pass = listOf("sendAdRequest(unit)", "onFailedToLoad(No fill., default, null, true, false)")
        assertEquals(pass, listener.events)
        assertFalse(manager.isLoaded("default"))
        // No retry at 1.5 s, one full retry by 2.5 s: a lone unit is retried with the same delay
        // as a waterfall.
        Thread.sleep(1500)
        idleMain()
        assertEquals(pass, listener.events)
        Thread.sleep(1000)
        idleMain()
        assertEquals(pass + pass, listener.events)
    }

    @Test
    fun waterfallMovesOnUntilAUnitFillsOrTheLastFails() {
        fill("b", ADMOB)
        startCaching(waterfall = listOf("a", "b"))
        // isWaterfall is true on every waterfall event, the fill included.
        assertEquals(listOf("sendAdRequest(a)", "onFailedToLoad(No fill., default, a, false, true)",
            "sendAdRequest(b)", "onLoaded(default, b, true)"), listener.events)
        assertTrue(manager.isLoaded("default"))

        val unfilled = RecordingListener()
        // A second manager with its own recorder shows the last unit's failure carrying isLast
        // true.
        TTPRewardedVideoManagerImpl(newServiceMap(false), unfilled).apply {
            setWaterfall(listOf("c", "d"))
            startCaching()
        }
        idleMain()
        assertEquals(listOf("sendAdRequest(c)", "onFailedToLoad(No fill., default, c, false, true)",
            "sendAdRequest(d)", "onFailedToLoad(No fill., default, d, true, true)"), unfilled.events)
    }

    @Test
    fun showRewardsAndCachesTheNextAdWhileShownForAnAllowedNetwork() {
        fill("unit", ADMOB)
        startCaching()
        listener.events.clear()
        manager.show("default", listener)
        idleMain()
        // The reward carries the network name admob, and the next ad is requested and loaded
        // before any close although this service map has cacheAdsOnShow false: here the AdMob
        // network is enough for caching on show.
        assertEquals(listOf("onShown", "onILRDDataReceived(unit: unit 0.02 USD admob)",
            "onAdRevenuePaid(unit 0.02 USD admob)", "onUserEarnedReward(5, coins, admob)",
            "sendAdRequest(unit)", "onLoaded(default, unit, false)"), listener.events)
        StandInFullScreenAd.clickOnScreen()
        StandInFullScreenAd.closeOnScreen()
        idleMain()
        // Click and close come last, after the early reload.
        assertEquals(listOf("onClick", "onClosed"), listener.events.takeLast(2))
        assertTrue(manager.isLoaded("default"))
    }

    @Test
    fun otherNetworkCachesTheNextAdAfterTheClose() {
        fill("unit", IRONSOURCE)
        startCaching()
        listener.events.clear()
        manager.show("default", listener)
        idleMain()
        // An IronSource ad sends no request while shown; it waits for onClosed.
        assertFalse(listener.events.any { it.startsWith("sendAdRequest") })
        StandInFullScreenAd.closeOnScreen()
        idleMain()
        assertEquals(listOf("onClosed", "sendAdRequest(unit)", "onLoaded(default, unit, false)"),
            listener.events.takeLast(3))
    }

    @Test
    fun showFailsWithNothingLoadedOrWithTheAdOnScreen() {
        manager.show("default", listener)
        idleMain()
        // With nothing loaded, show reports no event at all.
        assertTrue(listener.events.isEmpty())

        fill("unit", IRONSOURCE)
        startCaching()
        manager.show("default", listener)
        idleMain()
        manager.show("default", listener)
        idleMain()
        // The second show fails with the unit as key.
        assertTrue("onShowFailed(The ad has already been shown., unit)" in listener.events)
    }

    @Test
    fun everyLocationIsTheDefaultOne() {
        assertEquals("default", manager.getLocation())
        // A location maps only to itself, and an empty configuration is accepted without an
        // exception.
        assertEquals(listOf("menu"), manager.getLocationsWithTheSameKey("menu"))
        manager.updateLocationsConfiguration(JSONObject())
    }
}
