// Stand-in for the Unity engine's player (not Unity itself).
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's current activity, and the messages the Java side sends to the game's objects. Each
 * message is printed as one line "object.method(message)" and kept in {@link #messages} for the
 * tests and the example to read.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Only records and prints here; Unity calls the method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
