/*
 * Stand-in, not the real library: replaces the Play Games player of that era, which is not served.
 */
package com.google.android.gms.games;

public interface Player
{
    String getDisplayName();
}
