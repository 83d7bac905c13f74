package com.privotec.ttplugins.ttpcore.interfaces;

public interface PopupMgr {
    /**
     * True when the next ad may be loaded while one is on screen.
     */
    boolean cacheAdsOnShow();
}
