package com.privotec.publishingsdk.unity;

import com.unity3d.player.UnityPlayer;

public class UnityUtils {
    /**
     * The game object that receives the SDK's messages.
     */
    public static final String UNITY_RECEIVER = "PSDKUnityReceiver";

    public static void psdkUnitySendMessage(String method, String payload) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, payload);
    }
}
