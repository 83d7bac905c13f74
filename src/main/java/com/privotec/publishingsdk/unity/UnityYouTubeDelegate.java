/*
 * Forwards YouTube web view events to Unity: each callback logs its name and sends a matching
 * message through UnityUtils, with a JSON-style payload only for image downloads.
 */
package com.privotec.publishingsdk.unity;

import android.util.Log;

import com.privotec.publishingsdk.core.ConnectorStatus;
import com.privotec.publishingsdk.services.YouTubeWebViewDelegate;

public class UnityYouTubeDelegate implements YouTubeWebViewDelegate {
    private static final String TAG = "UnityYouTubeDelegate";

    @Override
    public void onClose() {
        Log.d(TAG, "onClose");
        // Events that carry no data send an empty payload.
        UnityUtils.psdkUnitySendMessage("OnYouTubeClose", "");
    }

    @Override
    public void onError() {
        Log.d(TAG, "onError");
        UnityUtils.psdkUnitySendMessage("OnYouTubeError", "");
    }

    @Override
    public void onImageDownload(String videoId, String srcPath, boolean success, ConnectorStatus status) {
        // The payload writes success as a quoted string; for example, videoId abc, srcPath /a.jpg
        // and true give {"videoId":"abc", "srcPath":"/a.jpg", "success":"true" }.
        String payload = new StringBuilder()
                .append("{\"videoId\":\"")
                .append(videoId)
                .append("\", \"srcPath\":\"")
                .append(srcPath)
                .append("\", \"success\":\"")
                .append(success ? "true":"false")
                .append("\" }")
                .toString();
        Log.d(TAG, "onImageDownload " + payload);
        UnityUtils.psdkUnitySendMessage("OnYouTubeImageDownload", payload);
    }

    @Override
    public void onLoad() {
        Log.d(TAG, "onLoad");
        UnityUtils.psdkUnitySendMessage("OnYouTubeLoad", "");
    }

}
