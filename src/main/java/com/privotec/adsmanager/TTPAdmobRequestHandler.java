package com.privotec.adsmanager;

import com.google.android.gms.ads.AdRequest;
import com.privotec.ttplugins.ttpcore.common.TTPConsentData;

public class TTPAdmobRequestHandler {
    /**
     * The request carries the consent extras when the caller gave any.
     */
    public AdRequest createAdRequestWithExtras(TTPConsentData consentData) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (consentData != null) {
            builder.addNetworkExtrasBundle(consentData.getExtras());
        }
        return builder.build();
    }
}
