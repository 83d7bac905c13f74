package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/**
 * An ad that a provider loads and shows; listeners are told of its events with it.
 */
public interface TTPAd {
}
