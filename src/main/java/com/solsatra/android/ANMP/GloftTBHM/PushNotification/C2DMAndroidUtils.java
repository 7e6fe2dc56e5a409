package com.solsatra.android.ANMP.GloftTBHM.PushNotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The game's side of push notifications. The push service itself is not part of the game and is
 * not rebuilt, so Init registers nothing: it keeps the context and logs. A message that reaches
 * the game in an intent (a tapped notification) is handed to onNewIntent, which logs its content.
 */
public class C2DMAndroidUtils
{
    private static final String TAG = "C2DMAndroidUtils";

    private static Context context = null;

    public static void Init(Activity activity)
    {
        context = activity.getApplicationContext();
        Log.i(TAG, "Init: no push service to register with");
    }

    public static void onNewIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }
        for (String key : extras.keySet())
        {
            Log.i(TAG, "push " + key + "=" + extras.get(key));
        }
    }
}
