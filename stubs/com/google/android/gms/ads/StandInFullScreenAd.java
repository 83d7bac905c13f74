/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries here do not serve: only what the
 * project calls, doing the plain work of the SDK; no ad is fetched.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Not an SDK class: what the stand-in's full-screen ads share. The run sets the fill table, which
 * says what each ad unit serves, and plays the person's click and close on the ad on screen.
 */
public abstract class StandInFullScreenAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Map<String, Fill> FILLS = new ConcurrentHashMap<>();
    private static StandInFullScreenAd onScreen;

    protected static final class Fill {
        public final String adapterClassName;
        public final AdValue paid;
        public final RewardItem reward;

        Fill(String adapterClassName, AdValue paid, RewardItem reward) {
            this.adapterClassName = adapterClassName;
            this.paid = paid;
            this.reward = reward;
        }
    }

    /**
     * From now on the unit serves an ad through that adapter, paying that value; the reward is
     * for a rewarded unit, else null.
     */
    public static void fill(String adUnitId, String adapterClassName, AdValue paid, RewardItem reward) {
        FILLS.put(adUnitId, new Fill(adapterClassName, paid, reward));
    }

    public static void clearFills() {
        FILLS.clear();
        onScreen = null;
    }

    public static void clickOnScreen() {
        onScreen.fullScreenContentCallback.onAdClicked();
    }

    public static void closeOnScreen() {
        StandInFullScreenAd ad = onScreen;
        onScreen = null;
        ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
    }

    /**
     * Answers on the main thread: with the unit's fill, or with "No fill." for a unit that is not
     * in the table.
     */
    protected static void load(String adUnitId, Consumer<Fill> onFilled, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Fill fill = FILLS.get(adUnitId);
            if (fill == null) {
                onFailed.accept(new LoadAdError(3, "No fill.", DOMAIN));
            } else {
                onFilled.accept(fill);
            }
        });
    }

    private final String adUnitId;
    protected final Fill fill;
    private boolean shown;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected StandInFullScreenAd(String adUnitId, Fill fill) {
        this.adUnitId = adUnitId;
        this.fill = fill;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(fill.adapterClassName);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * An ad is shown once: showed, impression and the paid event. A second show fails.
     */
    protected boolean play() {
        if (shown) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                    new AdError(1, "The ad has already been shown.", DOMAIN));
            return false;
        }
        shown = true;
        onScreen = this;
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(fill.paid);
        }
        return true;
    }
}
