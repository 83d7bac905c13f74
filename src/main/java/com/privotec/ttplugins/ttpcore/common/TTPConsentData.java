package com.privotec.ttplugins.ttpcore.common;

import android.os.Bundle;

/**
 * The person's consent, as the network extras that every ad request carries.
 */
public class TTPConsentData {
    private final Bundle extras;

    public TTPConsentData(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
