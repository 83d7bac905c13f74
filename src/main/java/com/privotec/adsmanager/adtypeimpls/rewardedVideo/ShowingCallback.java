package com.privotec.adsmanager.adtypeimpls.rewardedVideo;

/**
 * Tells the manager when the ad it asked to show is on screen and when it is gone.
 */
public interface ShowingCallback {
    void onShow(String adNetwork);

    void onDismiss();
}
