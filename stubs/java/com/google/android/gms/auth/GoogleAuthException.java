/*
 * Stand-in, not the real library: replaces the Play services auth exception of that era, which is
 * not served.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception
{
    public GoogleAuthException(String message)
    {
        super(message);
    }
}
