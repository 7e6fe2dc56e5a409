package com.solsatra.android.ANMP.GloftTBHM.iab.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Context and preference helpers of the billing code. Each preference call names the preference
 * file it works on.
 */
public class SUtils
{
    private static Context context = null;

    public static void setContext(Context context)
    {
        SUtils.context = context;
    }

    public static Context getContext()
    {
        return context;
    }

    private static SharedPreferences getPreferences(String file)
    {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns the literal "" when the key is missing. A value stored as a number comes back as its
     * text.
     */
    public static String getPreferenceString(String key, String file)
    {
        Object value = getPreferences(file).getAll().get(key);
        if (value == null)
            return "";
        return value.toString();
    }

    public static void setPreference(String key, String value, String file)
    {
        getPreferences(file).edit().putString(key, value).commit();
    }

    public static void setPreference(String key, int value, String file)
    {
        getPreferences(file).edit().putInt(key, value).commit();
    }

    public static void removePreference(String key, String file)
    {
        getPreferences(file).edit().remove(key).commit();
    }
}
