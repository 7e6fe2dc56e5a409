/*
 * Stand-in, not the real library: replaces the Play Games client of that era (not served). It
 * connects as the account signed in to PlayServicesStandIn and keeps that player's achievements
 * and scores there; answers to listeners are posted to the main looper. Every call but
 * connect/disconnect/isConnected throws IllegalStateException when not connected.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public final class GamesClient extends StandInClient
{
    public static final int STATUS_OK = 0;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 1;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 2;
    public static final int STATUS_INVALID_STEPS = 3;
    public static final int STATUS_LEADERBOARD_UNKNOWN = 4;

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.PLAYER_ID";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    public static final class Builder
    {
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener)
        {
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public GamesClient create()
        {
            return new GamesClient(mCallbacks, mFailedListener);
        }
    }

    private GamesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        super(callbacks, failedListener);
    }

    public String getCurrentPlayerId()
    {
        return account().getId();
    }

    public Player getCurrentPlayer()
    {
        return account();
    }

    /** Signs the account out of the services (it must sign in again) and disconnects. */
    public void signOut()
    {
        account();
        PlayServicesStandIn.signOut();
        disconnect();
    }

    public void unlockAchievementImmediate(final OnAchievementUpdatedListener listener, final String achievementId)
    {
        answer(listener, PlayServicesStandIn.unlock(account().getId(), achievementId), achievementId);
    }

    public void incrementAchievementImmediate(final OnAchievementUpdatedListener listener, final String achievementId, int numSteps)
    {
        answer(listener, PlayServicesStandIn.increment(account().getId(), achievementId, numSteps), achievementId);
    }

    /**
     * Only in the stand-in: the client of that era had no reset (it was a management call made
     * with the access token). Clears one achievement of the player, or all when achievementId is
     * null.
     */
    public void resetAchievementImmediate(final OnAchievementUpdatedListener listener, final String achievementId)
    {
        answer(listener, PlayServicesStandIn.resetAchievements(account().getId(), achievementId), achievementId);
    }

    private static void answer(final OnAchievementUpdatedListener listener, final int status, final String achievementId)
    {
        PlayServicesStandIn.post(new Runnable()
        {
            public void run()
            {
                listener.onAchievementUpdated(status, achievementId);
            }
        });
    }

    public void submitScoreImmediate(final OnScoreSubmittedListener listener, final String leaderboardId, long score)
    {
        final int status = PlayServicesStandIn.submitScore(account().getId(), leaderboardId, score);
        PlayServicesStandIn.post(new Runnable()
        {
            public void run()
            {
                listener.onScoreSubmitted(status, new SubmitScoreResult(leaderboardId));
            }
        });
    }

    public Intent getAchievementsIntent()
    {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra(EXTRA_PLAYER_ID, account().getId());
    }

    public Intent getLeaderboardIntent(String leaderboardId)
    {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_PLAYER_ID, account().getId()).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent()
    {
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS).putExtra(EXTRA_PLAYER_ID, account().getId());
    }
}
