/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /**
     * The class of the adapter through which the serving network delivered the ad.
     */
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
