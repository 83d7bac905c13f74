/*
 * Rewarded video manager: caches from one key or a waterfall, shows per location with a reward
 * listener, and exposes the ad on screen.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import org.json.JSONObject;

import java.util.List;

public interface TTPRewardedVideoManager {
    void setKey(String key);

    String getKey();

    /**
     * A non-empty waterfall is used instead of the key.
     */
    void setWaterfall(List<String> waterfall);

    String getLocation();

    List<String> getLocationsWithTheSameKey(String location);

    void updateLocationsConfiguration(JSONObject configuration);

    TTPAd getShownRewardedAd();

    boolean isLoaded(String location);

    void startCaching();

    /**
     * The given listener receives the granted reward.
     */
    void show(String location, TTPEarnedRewardListener listener);
}
