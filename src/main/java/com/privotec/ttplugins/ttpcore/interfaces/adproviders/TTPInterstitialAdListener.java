package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import org.json.JSONObject;

public interface TTPInterstitialAdListener {
    void sendAdRequest(String key);

    void onLoaded(TTPAd ad, JSONObject extras, String key, boolean isWaterfall);

    /**
     * key is null for a single ad unit; isLast is false while waterfall units remain.
     */
    void onFailedToLoad(TTPAd ad, String error, String key, boolean isLast);

    void onShown(TTPAd ad);

    void onShowFailed(TTPAd ad, String error, String key);

    void onClick(TTPAd ad);

    void onClosed(TTPAd ad);

    void onILRDDataReceived(TTPAd ad, TTPILRDData ilrdData, String key);

    void onAdRevenuePaid(TTPAd ad, TTPILRDData ilrdData);
}
