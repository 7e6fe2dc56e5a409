/*
 * Stand-in, not the real library: replaces the Play Games score result of that era, which is not
 * served.
 */
package com.google.android.gms.games.leaderboard;

public final class SubmitScoreResult
{
    private final String mLeaderboardId;

    public SubmitScoreResult(String leaderboardId)
    {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId()
    {
        return mLeaderboardId;
    }
}
