/*
 * Stand-in, not the real library: replaces the Play Games score listener of that era, which is not
 * served.
 */
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener
{
    /** statusCode: GamesClient.STATUS_OK or why the score was not taken. */
    void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
