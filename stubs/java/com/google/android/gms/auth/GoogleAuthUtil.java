/*
 * Stand-in, not the real library: replaces the Play services token issuer of that era, which is
 * not served. Issues a new token for a known account and records it in PlayServicesStandIn.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.PlayServicesStandIn;

import java.io.IOException;

public final class GoogleAuthUtil
{
    private GoogleAuthUtil()
    {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException
    {
        String token = PlayServicesStandIn.issueToken(accountName, scope);
        if (token == null)
        {
            throw new GoogleAuthException("Unknown account: " + accountName);
        }
        return token;
    }
}
