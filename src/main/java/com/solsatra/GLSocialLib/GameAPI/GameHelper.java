/*
 * Builds or drops the games and plus clients from a bit mask of requested clients, then runs
 * sign-in attempts over them. onStart, reconnectClients and an OK result from the sign-in screen
 * all go through connectClients, and the connection callbacks end each attempt in signInDone.
 * mSignInPending and mResolving gate those callbacks, so only an open attempt reacts to
 * connections and failures. setup must run before onStart, or no client exists and the attempt
 * fails at once.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Signs the requested clients (games, plus) in. Every sign-in attempt (onStart, reconnectClients,
 * the sign-in screen's result) gets exactly one answer, onSignInSucceeded or onSignInFailed, and
 * every signOut one onSignOutSucceeded, all on the UI thread. GameAPIAndroidGLSocialLib.isLogged
 * follows the outcome.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInSucceeded();

		void onSignInFailed();

		void onSignOutSucceeded();
	}

	static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	static final String SCOPE_APPSTATE = "https://www.googleapis.com/auth/appstate";

	Activity mActivity;
	GameHelperListener mListener;
	int mRequestedClients = 0;
	GamesClient mGamesClient;
	PlusClient mPlusClient;
	PlusOneButton mPlusOneButton;
	String mToken;
	boolean isInstallCalling = false;

	// An attempt is waiting for its answer; the sign-in screen is up for it.
	private boolean mSignInPending = false;
	private boolean mResolving = false;

	public GameHelper(Activity activity)
	{
		mActivity = activity;
		mPlusOneButton = new PlusOneButton(activity);
		mPlusOneButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Builds the requested clients; clients kept from an earlier setup keep their connection. */
	public void setup(GameHelperListener listener, int clients)
	{
		mListener = listener;
		mRequestedClients = clients;
		// A client that is no longer requested is disconnected and released. For example, clients
		// = CLIENT_PLUS alone drops a games client kept from an earlier setup.
		if ((clients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) == 0)
		{
			if (mGamesClient != null)
			{
				mGamesClient.disconnect();
			}
			mGamesClient = null;
		}
		else if (mGamesClient == null)
		{
			mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
		}
		if ((clients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) == 0)
		{
			if (mPlusClient != null)
			{
				mPlusClient.disconnect();
			}
			mPlusClient = null;
		}
		else if (mPlusClient == null)
		{
			mPlusClient = new PlusClient.Builder(mActivity, this, this).build();
		}
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
		// A resolution left over from an earlier start is forgotten, so this attempt may show the
		// sign-in screen again.
		mResolving = false;
		connectClients();
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public PlusClient getPlusClient()
	{
		return mPlusClient;
	}

	/** True when there is a client and every requested client is connected. */
	public boolean isSignedIn()
	{
		// With only a plus client, built and connected, this is true. With neither client it is
		// false, which connectClients treats as a failed attempt.
		return (mGamesClient != null || mPlusClient != null)
			&& (mGamesClient == null || mGamesClient.isConnected())
			&& (mPlusClient == null || mPlusClient.isConnected());
	}

	public String getScopes()
	{
		StringBuilder scopes = new StringBuilder();
		if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
		{
			scopes.append(SCOPE_GAMES).append(' ');
		}
		if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0)
		{
			scopes.append(SCOPE_PLUS_LOGIN).append(' ');
		}
		if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_APPSTATE) != 0)
		{
			scopes.append(SCOPE_APPSTATE).append(' ');
		}
		// trim removes the trailing space, so games and plus give the two scope URLs with one
		// space between them. Nothing requested gives an empty string.
		return scopes.toString().trim();
	}

	public int isGooglePlayServicesAvailable()
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
	}

	/** A +1 clicked while signed out is started under this code, which nothing answers. */
	public int getGameSingInRequestCodePlusOne()
	{
		return GameAPIAndroidGLSocialLib.RC_UNUSED;
	}

	public void signOut()
	{
		// Both flags are cleared first, so a connection failure that arrives during sign-out is
		// ignored by onConnectionFailed.
		mSignInPending = false;
		mResolving = false;
		// clearDefaultAccount and signOut are only called on a connected client, so they run
		// before disconnectClients.
		if (mPlusClient != null && mPlusClient.isConnected())
		{
			mPlusClient.clearDefaultAccount();
		}
		if (mGamesClient != null && mGamesClient.isConnected())
		{
			mGamesClient.signOut();
		}
		disconnectClients();
		mToken = null;
		GameAPIAndroidGLSocialLib.isLogged = false;
		if (mListener != null)
		{
			mListener.onSignOutSucceeded();
		}
	}

	public void reconnectClients(int whichClients)
	{
		if ((whichClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0 && mGamesClient != null)
		{
			mGamesClient.disconnect();
		}
		if ((whichClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0 && mPlusClient != null)
		{
			mPlusClient.disconnect();
		}
		// isLogged drops at once; the answer to the new attempt sets it again through signInDone.
		GameAPIAndroidGLSocialLib.isLogged = false;
		mResolving = false;
		connectClients();
	}

	/** The sign-in screen's result (FAILED_SIGN_IN): OK connects again, anything else fails. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for other request codes belong to other screens and are ignored here.
		if (requestCode != GameAPIAndroidGLSocialLib.FAILED_SIGN_IN)
		{
			return;
		}
		mResolving = false;
		if (resultCode == Activity.RESULT_OK)
		{
			connectClients();
		}
		else
		{
			signInDone(false);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Each client that connects calls this. Only the call that finds every requested client
		// connected ends the attempt: with games and plus, the first callback still sees one
		// disconnected and waits.
		if (mSignInPending && isSignedIn())
		{
			signInDone(true);
		}
	}

	@Override
	public void onDisconnected()
	{
		// Only the flag changes here; the listener gets no call.
		GameAPIAndroidGLSocialLib.isLogged = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: connection failed: " + result);
		// Failures outside an attempt, or while the sign-in screen is already up, are only logged.
		// A second failing client therefore does not open a second screen.
		if (!mSignInPending || mResolving)
		{
			return;
		}
		if (result.hasResolution())
		{
			// The first failure with a resolution shows the sign-in screen; its result comes back
			// through onActivityResult.
			mResolving = true;
			result.startResolutionForResult(mActivity, GameAPIAndroidGLSocialLib.FAILED_SIGN_IN);
		}
		else
		{
			signInDone(false);
		}
	}

	private void connectClients()
	{
		mSignInPending = true;
		// If everything is connected, or no client was built, the attempt ends at once: success in
		// the first case, failure in the second.
		if (isSignedIn() || (mGamesClient == null && mPlusClient == null))
		{
			signInDone(isSignedIn());
			return;
		}
		if (mGamesClient != null && !mGamesClient.isConnected())
		{
			mGamesClient.connect();
		}
		if (mPlusClient != null && !mPlusClient.isConnected())
		{
			mPlusClient.connect();
		}
	}

	private void disconnectClients()
	{
		if (mGamesClient != null)
		{
			mGamesClient.disconnect();
		}
		if (mPlusClient != null)
		{
			mPlusClient.disconnect();
		}
	}

	private void signInDone(boolean signedIn)
	{
		// Clearing mSignInPending makes later onConnected and onConnectionFailed calls for this
		// attempt do nothing.
		mSignInPending = false;
		mResolving = false;
		if (signedIn)
		{
			fetchToken();
		}
		else
		{
			// A failed attempt disconnects every client, so no half-connected pair is left for the
			// next attempt.
			disconnectClients();
		}
		// isLogged is set before the listener runs, so the listener already sees the outcome.
		GameAPIAndroidGLSocialLib.isLogged = signedIn;
		if (mListener != null)
		{
			if (signedIn)
			{
				mListener.onSignInSucceeded();
			}
			else
			{
				mListener.onSignInFailed();
			}
		}
	}

	/** The access token for the Plus account and the requested scopes, kept in mToken. */
	private void fetchToken()
	{
		// A games-only sign-in fetches no token, and mToken keeps its previous value.
		if (mPlusClient == null)
		{
			return;
		}
		try
		{
			// The scope argument is "oauth2:" followed by the space-separated scopes. On failure
			// the exception is only logged, and mToken is left unchanged.
			mToken = GoogleAuthUtil.getToken(mActivity, mPlusClient.getAccountName(), "oauth2:" + getScopes());
		}
		catch (Exception e)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: no access token: " + e.toString());
		}
	}
}
