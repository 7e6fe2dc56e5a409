package com.solsatra.android.ANMP.GloftTBHM.iab.common;

/**
 * Standard Base64 alphabet, padded, with no line breaks.
 */
public class Base64
{
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text)
    {
        return java.util.Base64.getDecoder().decode(text);
    }
}
