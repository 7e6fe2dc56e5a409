/*
 * Stand-in, not the real library: replaces the Play services client library of that era
 * (ConnectionResult), which is not served. Written from the project's callers; see
 * PlayServicesStandIn for the state behind it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INTERNAL_ERROR = 8;

    private final int mErrorCode;
    private final Intent mResolution;

    /** resolution: the screen that can mend the failure (the sign-in screen), or null. */
    public ConnectionResult(int errorCode, Intent resolution)
    {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public boolean hasResolution()
    {
        return mResolution != null;
    }

    /** Starts the resolution screen; its result comes back to the activity under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode)
    {
        activity.startActivityForResult(mResolution, requestCode);
    }

    @Override
    public String toString()
    {
        String name;
        switch (mErrorCode)
        {
            case SUCCESS: name = "SUCCESS"; break;
            case SERVICE_MISSING: name = "SERVICE_MISSING"; break;
            case SERVICE_VERSION_UPDATE_REQUIRED: name = "SERVICE_VERSION_UPDATE_REQUIRED"; break;
            case SERVICE_DISABLED: name = "SERVICE_DISABLED"; break;
            case SIGN_IN_REQUIRED: name = "SIGN_IN_REQUIRED"; break;
            case INTERNAL_ERROR: name = "INTERNAL_ERROR"; break;
            default: name = "UNKNOWN(" + mErrorCode + ")"; break;
        }
        return "ConnectionResult{statusCode=" + name + ", resolution=" + mResolution + "}";
    }
}
