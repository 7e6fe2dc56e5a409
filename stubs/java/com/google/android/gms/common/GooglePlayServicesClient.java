/*
 * Stand-in, not the real library: replaces the Play services client interface of that era, which
 * is not served. Only what the project's code calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient
{
    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }
}
