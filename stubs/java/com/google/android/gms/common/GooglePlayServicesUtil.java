/*
 * Stand-in, not the real library: replaces the Play services utility of that era, which is not
 * served. Answers the availability kept by PlayServicesStandIn.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil
{
    private GooglePlayServicesUtil()
    {
    }

    /** ConnectionResult.SUCCESS, or why the services cannot be used. */
    public static int isGooglePlayServicesAvailable(Context context)
    {
        return PlayServicesStandIn.availability();
    }
}
