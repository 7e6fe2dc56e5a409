package com.solsatra.android.ANMP.GloftTBHM.GLUtils;

import android.content.Context;

/**
 * Keeps the context the game's helpers work with and reads its preferences.
 */
public class SUtils
{
    static Context context = null;

    public static void setContext(Context ctx)
    {
        context = ctx;
    }

    /**
     * The value stored under key in the preferences named prefsName. When the key is missing the
     * given default object itself comes back, so callers may compare it with ==.
     */
    public static String getPreferenceString(String key, String def, String prefsName)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * Keeps the application context, which outlives the activity that set the context.
     */
    public static void init()
    {
        if (context != null)
        {
            context = context.getApplicationContext();
        }
    }
}
