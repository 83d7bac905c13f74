/*
 * Stand-in for Unity's player, the game engine that hosts this module: it logs each message that
 * would reach the game.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        Log.i(TAG, gameObject + "." + method + "(" + payload + ")");
    }
}
