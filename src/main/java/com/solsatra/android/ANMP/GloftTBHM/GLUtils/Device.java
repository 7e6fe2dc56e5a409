package com.solsatra.android.ANMP.GloftTBHM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's ids. None of the getters returns null: an id the device does not give is "".
 * HDIDFV is an id made for this installation and kept in the preferences.
 */
public class Device
{
    private static final String PREFERENCES = "Device";
    private static final String HDIDFV_KEY = "HDIDFV";

    private static String androidId = null;
    private static String serial = null;
    private static String hdidfv = null;

    /**
     * Reads the ids. Without a context (SUtils.setContext not yet called) the Android id is ""
     * and the HDIDFV is kept in memory until a later init can store it.
     */
    public static synchronized void init()
    {
        Context context = SUtils.context;
        serial = (Build.SERIAL != null) ? Build.SERIAL : "";
        androidId = "";
        if (context != null)
        {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null)
            {
                androidId = id;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String stored = prefs.getString(HDIDFV_KEY, null);
            if (stored != null)
            {
                hdidfv = stored;
            }
            else
            {
                if (hdidfv == null)
                {
                    hdidfv = UUID.randomUUID().toString();
                }
                prefs.edit().putString(HDIDFV_KEY, hdidfv).commit();
            }
        }
        else if (hdidfv == null)
        {
            hdidfv = UUID.randomUUID().toString();
        }
    }

    private static void ensureInit()
    {
        if (serial == null)
        {
            init();
        }
    }

    /** The Android id, or the HDIDFV on a device that has none. */
    public static synchronized String getDeviceId()
    {
        ensureInit();
        return (androidId.length() > 0) ? androidId : hdidfv;
    }

    public static synchronized String getSerial()
    {
        ensureInit();
        return serial;
    }

    public static synchronized String getHDIDFV()
    {
        ensureInit();
        return hdidfv;
    }

    public static synchronized String getAndroidId()
    {
        ensureInit();
        return androidId;
    }
}
