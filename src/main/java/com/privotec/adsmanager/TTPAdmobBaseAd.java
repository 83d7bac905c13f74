package com.privotec.adsmanager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.mbridge.msdk.MBridgeROAS;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo;
import com.privotec.ttplugins.ttpcore.common.TTPConsentData;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData;

import java.util.Locale;

/**
 * What AdMob interstitial and rewarded ads share: the activity and consent from the service map,
 * the network that served the ad, and the revenue data of its paid events.
 */
public abstract class TTPAdmobBaseAd implements TTPAd {
    private static final String MINTEGRAL_NETWORK = "admob-mintegral";

    protected final TTPAppInfo mAppInfo;
    protected final TTPConsentData consentData;
    protected final TTPAdmobRequestHandler mRequestHandler = new TTPAdmobRequestHandler();
    protected String adNetwork;

    public TTPAdmobBaseAd(TTPServiceManager.ServiceMap serviceMap) {
        mAppInfo = serviceMap.getService(TTPAppInfo.class);
        consentData = serviceMap.getService(TTPConsentData.class);
    }

    public abstract String getTag();

    public abstract boolean isLoaded();

    protected abstract void loadAd(String key);

    public abstract String maxAdUnitId();

    public abstract String maxAdFormat();

    public abstract String maxNetworkName();

    protected TTPILRDData createILRDData(AdValue adValue) {
        TTPILRDData ilrdData = new TTPILRDData();
        ilrdData.setRevenue(revenue(adValue));
        ilrdData.setCurrency(adValue.getCurrencyCode());
        ilrdData.setPrecision(adValue.getPrecisionType());
        ilrdData.setNetwork(adNetwork);
        return ilrdData;
    }

    protected void updateResponseInfoAndNetworkName(ResponseInfo responseInfo) {
        adNetwork = networkName(responseInfo == null ? null : responseInfo.getMediationAdapterClassName());
    }

    /**
     * "admob" for AdMob itself, else "admob-" and the adapter's package, as in
     * com.google.ads.mediation.applovin.AppLovinMediationAdapter; Unity's is "admob-unityads".
     */
    private static String networkName(String adapterClassName) {
        String[] parts = adapterClassName == null ? new String[0] : adapterClassName.split("\\.");
        String network = parts.length < 2 ? "admob" : parts[parts.length - 2].toLowerCase(Locale.ROOT);
        if (network.equals("admob")) {
            return network;
        }
        return "admob-" + (network.equals("unity") ? "unityads" : network);
    }

    /**
     * Mintegral's revenue tracking gets the value of each ad that Mintegral served.
     */
    protected void mintegralROASDataPostback(AdValue adValue, String adUnitId) {
        if (MINTEGRAL_NETWORK.equals(adNetwork)) {
            MBridgeROAS.postback(adUnitId, revenue(adValue), adValue.getCurrencyCode());
        }
    }

    private static double revenue(AdValue adValue) {
        return adValue.getValueMicros() / 1_000_000.0;
    }
}
