package com.solsatra.android.ANMP.GloftTBHM.iab.common;

/**
 * Reader for key data that the game keeps encoded. This layer has no decoder for it: decode
 * answers null, so callers fall back to their plain value (InAppBilling.gk uses publicKey).
 */
public class DefReader
{
    private static DefReader instance = null;

    public static DefReader getInstance()
    {
        if (instance == null)
            instance = new DefReader();
        return instance;
    }

    public String decode(String data, String key)
    {
        return null;
    }
}
