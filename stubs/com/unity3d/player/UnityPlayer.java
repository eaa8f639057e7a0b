package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine (Unity): UnitySendMessage delivers a message to a game object's
 * method. Here each message is printed and kept, so that a run can read what the game got.
 */
public class UnityPlayer {
    public static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{object, method, message});
        }
        System.out.println("[game] " + object + "." + method + " <- " + message);
    }
}
