/*
 * Told the amount and type of a granted reward, and the serving network.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

public interface TTPEarnedRewardListener {
    void onUserEarnedReward(int amount, String type, String network);
}
