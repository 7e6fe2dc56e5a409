package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

/**
 * Achievements of the signed-in player. Each call throws at once when the games client is not
 * connected (the caller reports "Not logged in!"); unlock, increment and reset report their
 * outcome to native themselves.
 */
public class AchievementManager implements OnAchievementUpdatedListener
{
	private static AchievementManager sInstance;

	public static synchronized AchievementManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new AchievementManager();
		}
		return sInstance;
	}

	/** The helper's games client, or null before there is one. */
	public GamesClient getGameClient()
	{
		GameHelper helper = GameAPIAndroidGLSocialLib.mHelper;
		return helper == null ? null : helper.getGamesClient();
	}

	/** The games client; throws when it is not connected. */
	GamesClient connectedClient()
	{
		GamesClient client = getGameClient();
		if (client == null || !client.isConnected())
		{
			throw new IllegalStateException("GamesClient is not connected");
		}
		return client;
	}

	public void unlockAchievement(String achievementId)
	{
		connectedClient().unlockAchievementImmediate(this, achievementId);
	}

	public void incrementAchievement(String achievementId, int numSteps)
	{
		connectedClient().incrementAchievementImmediate(this, achievementId, numSteps);
	}

	/** "all" resets every achievement of the player, any other id that one. */
	public void resetAchievement(String achievementId, Activity activity)
	{
		connectedClient().resetAchievementImmediate(this, "all".equals(achievementId) ? null : achievementId);
	}

	/** The screen's result (REQUEST_ACHIEVEMENTS) is reported by GameAPIAndroidGLSocialLib. */
	public void showAchievements()
	{
		final Intent intent = connectedClient().getAchievementsIntent();
		final Activity activity = GameAPIAndroidGLSocialLib.mGameActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.startActivityForResult(intent, GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
			}
		});
	}

	@Override
	public void onAchievementUpdated(int statusCode, String achievementId)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onAchievementUpdated " + achievementId + " status=" + statusCode);
		if (statusCode == GamesClient.STATUS_OK)
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Achievement " + achievementId + " not updated! Status: " + statusCode);
		}
	}
}
