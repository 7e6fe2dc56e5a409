package com.solsatra.android.ANMP.GloftTBHM;

import android.content.Context;

/**
 * Data shared with the engine: keeps the context and starts the engine's side.
 */
public class DataSharing
{
    private static Context context = null;

    public static void init(Context ctx)
    {
        context = ctx;
    }

    public static void doNativeInit()
    {
        nativeInit();
    }

    public static native void nativeInit();
}
