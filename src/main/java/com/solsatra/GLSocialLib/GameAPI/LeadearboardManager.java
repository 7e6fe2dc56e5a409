/*
 * A lazily made singleton that opens leaderboard screens and submits scores through the games
 * client that AchievementManager finds connected. Screens start on the game activity's UI thread.
 * The status of a submitted score comes back through onScoreSubmitted, which tells native code
 * whether the submit completed.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

/**
 * Leaderboards of the signed-in player. Each call throws at once when the games client is not
 * connected (the caller reports "Not logged in!"); submitScore reports its outcome to native.
 */
public class LeadearboardManager implements OnScoreSubmittedListener
{
	private static LeadearboardManager sInstance;

	public static synchronized LeadearboardManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new LeadearboardManager();
		}
		return sInstance;
	}

	private GamesClient connectedClient()
	{
		// Reusing AchievementManager's check means both managers throw the same
		// IllegalStateException when the client is absent or not connected.
		return AchievementManager.getInstance().connectedClient();
	}

	/** The screen's result (REQUEST_LEADEARBOARD) is reported by GameAPIAndroidGLSocialLib. */
	public void ShowLeadearboard(String leaderboardId)
	{
		show(connectedClient().getLeaderboardIntent(leaderboardId));
	}

	public void showAllLeadearboards()
	{
		show(connectedClient().getAllLeaderboardsIntent());
	}

	private void show(final Intent intent)
	{
		// The activity is read when show is called, and the screen is started on that activity's
		// UI thread.
		final Activity activity = GameAPIAndroidGLSocialLib.mGameActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.startActivityForResult(intent, GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
			}
		});
	}

	public void submitScore(int score, String leaderboardId)
	{
		connectedClient().submitScoreImmediate(this, leaderboardId, score);
	}

	@Override
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onScoreSubmitted " + result.getLeaderboardId() + " status=" + statusCode);
		// Any status other than STATUS_OK is reported as not completed, with the leaderboard id
		// and the status code in the message.
		if (statusCode == GamesClient.STATUS_OK)
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Score not submitted to " + result.getLeaderboardId() + "! Status: " + statusCode);
		}
	}
}
