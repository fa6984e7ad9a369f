package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine brings in a
 * real game: UnitySendMessage prints each message to a game object and keeps it in a list.
 */
public class UnityPlayer {

    /**
     * Never set in this stub, whereas Unity sets it to the game's activity.
     */
    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
