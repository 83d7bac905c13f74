/*
 * Holds the revenue record of one paid event as plain mutable fields, each at its Java default
 * until set. TTPAdmobBaseAd.createILRDData fills revenue, currency, precision and network but not
 * adUnitId, which the tests expect to equal the ad unit.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/**
 * Impression level revenue data of one paid event.
 */
public class TTPILRDData {
    private String adUnitId;
    /**
     * In currency units, not micros: createILRDData divides the micros by one million, so
     * 1_500_000 becomes 1.5.
     */
    private double revenue;
    private String currency;
    /**
     * The AdValue precision type, copied as given.
     */
    private int precision;
    private String network;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
