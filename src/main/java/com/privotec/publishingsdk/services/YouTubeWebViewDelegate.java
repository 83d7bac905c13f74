package com.privotec.publishingsdk.services;

import com.privotec.publishingsdk.core.ConnectorStatus;

/**
 * Told of the events of the YouTube web view.
 */
public interface YouTubeWebViewDelegate {
    void onClose();

    void onError();

    void onImageDownload(String videoId, String srcPath, boolean success, ConnectorStatus status);

    void onLoad();
}
