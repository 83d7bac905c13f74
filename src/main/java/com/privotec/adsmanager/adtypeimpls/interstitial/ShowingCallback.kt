package com.privotec.adsmanager.adtypeimpls.interstitial

/**
 * Tells the manager when the ad it asked to show is on screen and when it is gone.
 */
interface ShowingCallback {
    fun onShow(adNetwork: String)
    fun onDismiss()
}
