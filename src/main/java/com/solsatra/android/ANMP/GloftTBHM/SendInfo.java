package com.solsatra.android.ANMP.GloftTBHM;

import android.content.Context;

/**
 * Keeps the context used when the game sends its information.
 */
public class SendInfo
{
    private static Context context = null;

    public static void setContext(Context ctx)
    {
        context = ctx;
    }
}
