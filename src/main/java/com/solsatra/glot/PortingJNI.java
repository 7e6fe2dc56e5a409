package com.solsatra.glot;

import android.app.Activity;

/**
 * Keeps the game activity and starts the engine's porting layer.
 */
public class PortingJNI
{
    private static Activity activity = null;

    public static void Init(Activity act)
    {
        activity = act;
        nativeInit();
    }

    public static native void nativeInit();
}
