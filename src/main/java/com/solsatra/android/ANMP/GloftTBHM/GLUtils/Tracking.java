package com.solsatra.android.ANMP.GloftTBHM.GLUtils;

import android.util.Log;

/**
 * Logs the game's tracking events.
 */
public class Tracking
{
    private static final String TAG = "Tracking";

    /** A game launch of the given kind (the game sends 2 on each resume after the install). */
    public static void onLaunchGame(int type)
    {
        Log.i(TAG, "onLaunchGame " + type);
    }
}
