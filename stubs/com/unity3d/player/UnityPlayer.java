package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player. The engine is not rebuilt here: a message for a game object is
 * logged, so a run shows what Unity would receive.
 */
public class UnityPlayer {

    /**
     * Only logs, unlike Unity, which delivers the message to the named method of the named game
     * object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
