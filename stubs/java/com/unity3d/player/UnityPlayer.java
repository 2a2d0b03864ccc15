// Stand-in for Unity's UnityPlayer: the engine's activity, which the game's host sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
