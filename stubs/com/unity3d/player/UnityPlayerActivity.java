package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity. The engine is not rebuilt here: the game's activity
 * chain rests on a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
