package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import java.util.List;

public interface TTPInterstitialManager {
    void setKey(String key);

    String getKey();

    /**
     * A non-empty waterfall is used instead of the key.
     */
    void setWaterfall(List<String> waterfall);

    TTPAd getShownInterstitial();

    boolean isLoaded();

    void startCaching();

    void show();
}
