/*
 * Stand-in, not the real library: replaces the Play Games achievement listener of that era, which
 * is not served.
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener
{
    /** statusCode: GamesClient.STATUS_OK or why the update failed. */
    void onAchievementUpdated(int statusCode, String achievementId);
}
