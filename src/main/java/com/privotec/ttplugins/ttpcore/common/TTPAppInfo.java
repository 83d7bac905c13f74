package com.privotec.ttplugins.ttpcore.common;

import android.app.Activity;

/**
 * The app's state that the ad providers need: the activity that shows the ads.
 */
public class TTPAppInfo {
    private final Activity activity;

    public TTPAppInfo(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
