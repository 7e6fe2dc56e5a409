/*
 * Stand-in, not the real library: the connection part shared by the stand-in GamesClient and
 * PlusClient of that era's Play services (not served). It exists only in the stand-in.
 *
 * connect() asks PlayServicesStandIn and answers on the main looper, never inside the call:
 * services unavailable -> onConnectionFailed(that code, no resolution); no account signed in ->
 * onConnectionFailed(SIGN_IN_REQUIRED, the sign-in screen); else onConnected. disconnect() drops
 * an answer still on its way and gives no callback.
 */
package com.google.android.gms.common;

import android.content.Intent;

public abstract class StandInClient implements GooglePlayServicesClient
{
    /** The action of the stand-in's sign-in screen (the resolution of SIGN_IN_REQUIRED). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private volatile PlayServicesStandIn.Account mAccount;
    private boolean mConnecting;
    private int mAttempt;

    protected StandInClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public void connect()
    {
        if (mAccount != null || mConnecting)
        {
            return;
        }
        mConnecting = true;
        final int attempt = ++mAttempt;
        PlayServicesStandIn.post(new Runnable()
        {
            public void run()
            {
                if (attempt != mAttempt)
                {
                    return;
                }
                mConnecting = false;
                int availability = PlayServicesStandIn.availability();
                PlayServicesStandIn.Account account = PlayServicesStandIn.signedInAccount();
                if (availability != ConnectionResult.SUCCESS)
                {
                    mFailedListener.onConnectionFailed(new ConnectionResult(availability, null));
                }
                else if (account == null)
                {
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
                }
                else
                {
                    mAccount = account;
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect()
    {
        mAttempt++;
        mConnecting = false;
        mAccount = null;
    }

    public boolean isConnected()
    {
        return mAccount != null;
    }

    /** The account this client is connected as; throws when not connected. */
    protected PlayServicesStandIn.Account account()
    {
        PlayServicesStandIn.Account account = mAccount;
        if (account == null)
        {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return account;
    }
}
