package com.solsatra.android.ANMP.GloftTBHM.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Logs the activity start and stop events for analytics. No analytics service is here, so the
 * events are only logged. activityStart may come before Init.
 */
public class GoogleAnalyticsTracker
{
    private static final String TAG = "GoogleAnalyticsTracker";

    private static Context context = null;

    public static void Init(Context ctx)
    {
        if (context == null)
        {
            context = ctx;
            Log.i(TAG, "Init");
        }
    }

    public static void activityStart(Activity activity)
    {
        Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public static void activityStop(Activity activity)
    {
        Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
    }
}
