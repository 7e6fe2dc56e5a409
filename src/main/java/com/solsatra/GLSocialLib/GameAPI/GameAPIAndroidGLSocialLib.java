/*
 * Connects native game code to Google Play game services and Google+ through static entry points
 * for sign-in, achievements, leaderboards, sharing, the +1 button and people lookups. Results go
 * back to native code through the nativeGameAPI callbacks. All state is static and shared: the
 * activity, the single helper, the managers, and flags that record which sign-in request is
 * pending. The constructor must run first, then InitGameAPI; the host activity must forward
 * onResume and onActivityResult. UI work is posted to the UI thread, and people replies are
 * handled on a worker thread's handler.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener, PlusClient.OnPeopleLoadedListener, PlusClient.OnPersonLoadedListener
{  
	/**
	 * The forward reference compiles because both constants are compile-time values, so this
	 * starts as 1 | 2 = 3: games and plus but not app state. SetRequestedClients can replace it,
	 * and InitGameAPI reads it when it sets up the helper.
	 */
	protected static int mRequestedClients = GameAPIAndroidGLSocialLib.CLIENT_GAMES | GameAPIAndroidGLSocialLib.CLIENT_PLUS;
	
	/**
	 * Bit flags that are ORed together; CLIENT_ALL is 1 | 2 | 4 = 7.
	 */
	public static final int	CLIENT_GAMES	= 1;
	public static final int	CLIENT_PLUS		= 2;
	public static final int	CLIENT_APPSTATE	= 4;
	public static final int	CLIENT_ALL		= CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, and
	 * FAILED_SIGN_IN results are handed on to the helper.
	 */
	public static final int PLUS_ONE_REQUEST_CODE = 1005;
	public static final int POST_ON_PAGE = 1004;
	public static final int FAILED_SIGN_IN = 1003;
	public static final int REQUEST_LEADEARBOARD = 1002;
	public static final int REQUEST_ACHIEVEMENTS = 1001;
    public static final int OPEN_BROWSER = 1006;
	
	public static final int RC_UNUSED = 9999;
	
	public static final String REST_AVATAR = "https://www.googleapis.com/plus/v1/people/me?fields=image";
	
	/**
	 * The +1 click listener reads this to pick the request code for the +1 intent.
	 */
	public static boolean isLogged = false;
    /**
     * Set once the +1 button has been initialized while signed in. onResume then re-initializes it
     * with sOneButtonLink. Hiding the button does not clear this flag.
     */
    public static boolean canViewOneButton = false;
    public static String sOneButtonLink = "";
	
    private static final String TAG = "GAPI_DEBUG";
	
	/**
	 * These are assigned only in InitGameAPI. Until then the wrapper methods hit a
	 * NullPointerException, which their catch blocks report as "Not logged in!".
	 */
	static AchievementManager mAchievementManager;
	static LeadearboardManager mLeadearboardManager;
	/**
	 * Set by the constructor and used by every static entry point, so an instance must exist
	 * before any of them is called.
	 */
	static Activity mGameActivity;
	
	/**
	 * Created lazily by getGameHelper. Several methods read the field directly, so they see null
	 * until something has called getGameHelper.
	 */
	protected static GameHelper mHelper = null;
    /**
     * The listener passed to the helper setup and to loadPerson/loadPeople. The most recently
     * constructed instance replaces any earlier one.
     */
    public static GameAPIAndroidGLSocialLib s_instance = null;
    public static RelativeLayout sFrameLayout = null;
    
	/**
	 * InitGameAPI starts a new thread on each call. Person and people replies are posted to this
	 * thread's m_handler.
	 */
	static GameAPIAndroidGLSocialLibThread m_Thread;
	
	/**
	 * Set by InitGameAPI. When true, onResume may reconnect the games client.
	 */
	static boolean sCallLoginOnResume = false;
	/**
	 * Marks a reconnect started from onResume, so its sign-in callback only clears the flag and
	 * sends nothing to native code.
	 */
	static boolean sIsConnectingOnResume = false;
	/**
	 * True while a sign-in or sign-out is in flight. onResume skips its reconnect while this is
	 * set.
	 */
	static boolean sAuthRequestIsCalling = false;
    /**
     * Set by InitGameAPI so the first sign-in result, success or failure, reports
     * nativeGameAPIComplete.
     */
    static boolean sInitRequestIsCalling = false;
    /**
     * Set by ConnectToService. onResume checks it together with the helper's isInstallCalling to
     * finish an interrupted login.
     */
    static boolean sLoginRequestIsCalling = false;
	
	/**
	 * When set, the next onPersonLoaded sends only the avatar URL instead of a JSON array.
	 */
	static boolean isAvatarRequest = false;
	
    /**
     * Passed unchanged with every nativeGameAPICompleteWithData call. It stays as set by the last
     * SetData.
     */
    static byte[] mRawData;
    
	public void SetData(byte[] pRawData)
	{
		mRawData = pRawData;
	}
	
	public static native void nativeInit();
	
	public static native void nativeGameAPIDidPlusOneButton();
	
	/**
	 * Native code receives results through these. The string sent to DidNotComplete is a
	 * human-readable error message.
	 */
	public static native void nativeGameAPIDidNotComplete(String error);
	public static native void nativeGameAPICompleteWithData(String data, boolean replace, byte[] pRawData);
	public static native void nativeGameAPIComplete();
	

	public GameAPIAndroidGLSocialLib(Activity gameActivity, RelativeLayout frameLayout)
	{		
		ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
		
		// Set the Activity for the SocialLib object
		mGameActivity =	gameActivity;
		
		s_instance = this;
		
		sFrameLayout = frameLayout;
	}

	/**
	 * Lazily creates the single helper bound to mGameActivity, so the constructor must have run
	 * first.
	 */
	static GameHelper getGameHelper()
	{
		if (mHelper == null) 
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
			mHelper = new GameHelper(mGameActivity);
		}
		return mHelper;
	}
	
	/**
	 * Reads mHelper without creating it, so this throws a NullPointerException before the helper
	 * exists; getPlusClient behaves the same way.
	 */
	public GamesClient getGameClient()
	{
		return mHelper.getGamesClient();
	}
	
	public PlusClient getPlusClient()
	{
		return mHelper.getPlusClient();
	}
	
	public PlusOneButton getPlusOneButton() 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: getPlusOneButton()"); 
		// Goes through getGameHelper, so this call creates the helper if needed.
		return getGameHelper().mPlusOneButton;
	}
	
	public Activity getGameActivity()
	{
		return mGameActivity;
	}
	
	/**
	 * Runs all of its work on the UI thread. Activity.runOnUiThread runs the runnable at once when
	 * the caller is already on the UI thread, and queues it otherwise.
	 */
	public static void InitGameAPI(final boolean callLoginOnResume)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Setting up Game Services & Plus Client");
		mGameActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Each call starts another worker thread and replaces m_Thread.
				m_Thread = new GameAPIAndroidGLSocialLibThread();
				m_Thread.start();
				 
				// The pending flags are set before setup and onStart, so any sign-in callback
				// fired during or after them already sees them.
				sCallLoginOnResume = callLoginOnResume;
				
				// Game Helper
				sAuthRequestIsCalling = true;
			    sInitRequestIsCalling = true;
			    // Setup is given the listener and client mask before onStart begins connecting.
			    getGameHelper().setup(s_instance, mRequestedClients);
			    
			    // Manager
			    mAchievementManager = AchievementManager.getInstance();
				mLeadearboardManager = LeadearboardManager.getInstance();
				
				getGameHelper().onStart(mGameActivity);
			}
		});
	}
	
	protected String getScopes()
	{
		return mHelper.getScopes();
	}
	
	/**
	 * The intent is built on the calling thread and started on the UI thread. The result returns
	 * under POST_ON_PAGE and becomes either nativeGameAPIComplete or "User Canceled!". mHelper
	 * must already exist.
	 */
	public static void PostToWall(String msg, String link, String actionLabel, String deepLinkID)
	{
		ConsoleAndroidGLSocialLib.Log_Info("postToWall()");		
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() msg: " + msg);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() link: " + link);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() actionLabel: " + actionLabel);
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() deepLinkID: " + deepLinkID);
		// The same link is used as both the content URL and the call-to-action target.
		final Uri deepLink = Uri.parse(link);

		final Intent shareIntent = new PlusShare.Builder(mGameActivity, mHelper.getPlusClient())
			.setText(msg)
			.setType("text/plain")
			.setContentUrl(deepLink)
			.addCallToAction(actionLabel, deepLink, deepLinkID)
			.setContentDeepLinkId(deepLinkID)
			.getIntent();
		
		mGameActivity.runOnUiThread(new Runnable() 
		{	
			public void run() 
			{	
				// start the activity by passing the request code
				mGameActivity.startActivityForResult(shareIntent, POST_ON_PAGE);
			}
		});
	}
	
	public static void SetRequestedClients(int requestedClients)
	{
		mRequestedClients = requestedClients;
	}
	
	/**
	 * Goes through the checks in order: helper, sign-in, manager, the manager's client and its
	 * connection, the singleton, then both helper clients. The first check that fails logs and
	 * returns false. For example, if the helper is signed in but the games client has dropped, the
	 * chain stops at the manager's connection check.
	 */
	public static boolean IsLoggedIn()
	{
		boolean result = false;
		
		ConsoleAndroidGLSocialLib.Log_Debug("Google: Checking connection!!");
		if (mHelper == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null!!");
		}
		else if(!mHelper.isSignedIn())
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: is logged out");
		}
		else if(mAchievementManager == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager is null");
		}
		else if(mAchievementManager.getGameClient() == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager.getGameClient() is null");
		}
		else if(!mAchievementManager.getGameClient().isConnected())
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager.getGameClient() is not connected");
		}
		else if(AchievementManager.getInstance() == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: AchievementManager.getInstance() is null");
		}
		else if(AchievementManager.getInstance().getGameClient() == null || !AchievementManager.getInstance().getGameClient().isConnected())
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Google: AchievementManager.getInstance() is not connected");
		}
		else
		{
			// An exception from the client getters is logged and treated as not logged in.
			try 
			{
				if(!getGameHelper().getGamesClient().isConnected())
				{
					ConsoleAndroidGLSocialLib.Log_Debug("Google: GameClient is not connected!");
					return result;
				}
				else if(!getGameHelper().getPlusClient().isConnected())
				{
					ConsoleAndroidGLSocialLib.Log_Debug("Google: PlusClient is not connected!");
					return result;
				}
			}
			catch (Exception e) 
			{
				ConsoleAndroidGLSocialLib.Log_Debug("Google: Exception in isLoggedIn: " + e.toString());
				return result;
			}

			return mHelper != null && mHelper.isSignedIn();
		}
		return result;
	}
	
	/**
	 * Ids and names are comma-separated lists paired by index, and extra entries in the longer
	 * list are dropped. For example, ids "a,b,c" with names "A,B" give two recipients, (a,A) and
	 * (b,B). With no names, each person's name is their id. The result comes back through
	 * onActivityResult under POST_ON_PAGE.
	 */
	public static void sendGameRequestToFriends(String friendsId, String message, String friendsName)
	{
		if(friendsId != null && !friendsId.isEmpty())
		{
			if (message != null) 
			{
				ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() message: " + message); 
			}
			ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() uids: " + friendsId); 
			final ArrayList<Person> recipients = new ArrayList<Person>();
			String[] uids = friendsId.split(",");
			String[] names;
			
			// no names? send ids instead
			if(friendsName == null || friendsName.equals("")) 
			{
				names = uids;
			}
			else
			{
				names = friendsName.split(",");
			}
			
			int idCount = uids.length;
			int nameCount = names.length;
			
			for(int i = 0; i < idCount && i < nameCount; i++) 
			{
				recipients.add(PlusShare.createPerson(uids[i], names[i]));
			}
			
			final Intent shareIntent = new PlusShare.Builder(mGameActivity, mHelper.getPlusClient())
			.setText(message)
			.setType("text/plain")
			.setRecipients(recipients)
			.getIntent();
			
			mGameActivity.runOnUiThread(new Runnable() 
			{	
				public void run() 
				{	
					mGameActivity.startActivityForResult(shareIntent, POST_ON_PAGE);
				}
			});
		}
		else
		{
				nativeGameAPIDidNotComplete("You didn't select any user to get your invitation!"); 
		}
	}
	
	/**
	 * Each achievement and leaderboard wrapper reports any exception, including the one thrown
	 * before InitGameAPI has set the managers, as "Not logged in!" plus the exception text.
	 */
	public static void UnlockAchievement(final String achievementID)
	{
		try 
		{
			mAchievementManager.unlockAchievement(achievementID);
		} 
		catch (Exception e) 
		{
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString() + " " + e.getMessage());
		}	
	}
	
	public static void IncrementAchievement(String achievementID, int numSteps)
	{
		try 
		{
			mAchievementManager.incrementAchievement(achievementID, numSteps);
		} 
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
	
	public static void ShowAchievements()
	{
		try 
		{
			mAchievementManager.showAchievements();
		} 
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
	
	public static void ResetAchievements()
	{
		try 
		{
			// Passes "all" as the achievement id, along with the activity.
			mAchievementManager.resetAchievement("all", mGameActivity);
		} 
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
	
	public static void ShowLeadearboardWithId(String leaderboardId)
	{
		try 
		{
			mLeadearboardManager.ShowLeadearboard(leaderboardId);
		} 
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
	
	public static void ShowAllLeadearboards()
	{
		try 
		{
			mLeadearboardManager.showAllLeadearboards();
		} 
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	public static void SubmitScore(String leaderboardId, int score)
	{
		try 
		{
			mLeadearboardManager.submitScore(score, leaderboardId);
		} catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString()); 
		}
	}
	
	/**
	 * Uses fixed size and annotation values at position 0,0. Unlike the five-argument overload, it
	 * leaves runner unchanged. When there is no helper yet, nothing happens and native code is not
	 * told.
	 */
	public static void ShowPlusOneButton(final String link) 
	{
		final int size = 3;
		final int annotation = 2;
		final int left = 0;
		final int top = 0;
		
		mGameActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if (mHelper != null) 
				{					
					getGameHelper().mPlusOneButton.setSize(size);
					getGameHelper().mPlusOneButton.setAnnotation(annotation);
					insideShowPlusOneButton(link, left, top);
				}
			}
		});
	}
	
	/**
	 * Only hides the view. canViewOneButton stays true, so onResume still re-initializes the
	 * button.
	 */
	public static void HidePlusOneButton() 
	{
		mGameActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if (mHelper != null && mHelper.mPlusOneButton != null)
				{
					mHelper.mPlusOneButton.setVisibility(View.GONE);
				}
			}
		});
	}
	
    /**
     * The last position from UpdatePlusOneButton. Zero means "not set", so the runner falls back
     * to the left or top given to the show call. For example, with leftPos 0 and left 40, the
     * runner stores and applies 40.
     */
    static int leftPos = 0;
    static int topPos = 0;
    
	/**
	 * The first part places the button through insideShowPlusOneButton. The runner is then built
	 * at once on the calling thread, whether or not the show succeeded, and captures left and top
	 * as the fallback position for later updates.
	 */
	public static void ShowPlusOneButton(final String link, final int size, final int annotation, final int left, final int top) 
	{

		mGameActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if (mHelper != null) 
				{
					getGameHelper().mPlusOneButton.setSize(size);
					getGameHelper().mPlusOneButton.setAnnotation(annotation);
					insideShowPlusOneButton(link, left, top);
				}
			}
		});

		runner = new Runnable()
        {
    		public void run() 
    		{	
    	        if (mHelper != null && mHelper.mPlusOneButton != null)
    	        {
        			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHelper.mPlusOneButton.getLayoutParams();
        			
        			// Once leftPos is nonzero it is kept. An update to (0, 50) makes the runner
        			// fall back to the show call's left and keep 50 for top.
        			leftPos = leftPos != 0 ? leftPos : left;
        			topPos = topPos != 0 ? topPos : top;
        			
        			lp.leftMargin = leftPos;
        			lp.topMargin = topPos;
    
        			getGameHelper().mPlusOneButton.setLayoutParams(lp);
    	        }
    		}
        };
	}
	
	/**
	 * Stays null until the five-argument ShowPlusOneButton has run.
	 */
	static Runnable runner;
	public static void UpdatePlusOneButton(int x, int y)
	{
		leftPos = x;
		topPos = y;
		
        // The runner reads leftPos and topPos when it runs on the UI thread, so the latest x and y
        // win even if several updates are queued. Before the five-argument show there is none.
        if (runner != null)
        	mGameActivity.runOnUiThread(runner);
	}
	
	/**
	 * Acts only when the helper exists and is signed in; otherwise it does nothing and sends no
	 * native callback. Exceptions are only logged.
	 */
	public static void insideShowPlusOneButton(String link, int x, int y) 
	{
        try
        {
            if (mHelper != null && mHelper.isSignedIn())
            {    
                 getGameHelper().mPlusOneButton.setOnPlusOneClickListener(sPlusOneListener);
                 // Remembered so onResume can re-initialize the button with the same link.
                 sOneButtonLink = link;
                 
                 ConsoleAndroidGLSocialLib.Log_Debug("Google:  mHelper.mPlusOneButton.initialize");
                 mHelper.mPlusOneButton.initialize(mHelper.mPlusClient, link, PLUS_ONE_REQUEST_CODE);
                 ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib ShowPlusOneButton");
                 canViewOneButton = true;
                 // The button is removed before it is added, because ViewGroup.addView throws
                 // IllegalStateException for a view that still has a parent. This lets repeated
                 // show calls reuse the one button.
                 sFrameLayout.removeViewInLayout(mHelper.mPlusOneButton);
                 sFrameLayout.addView(mHelper.mPlusOneButton);
                 mHelper.mPlusOneButton.setVisibility(View.VISIBLE);
                 // After addView into sFrameLayout, the button's params are RelativeLayout params,
                 // so this cast holds.
                 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHelper.mPlusOneButton.getLayoutParams();
                 lp.leftMargin = x;
                 lp.topMargin = y;
                 getGameHelper().mPlusOneButton.setLayoutParams(lp);
            }
        }
        catch (Exception e) 
        {
            ConsoleAndroidGLSocialLib.Log_Debug("Google: Error on initialize mPlusOneButton: " + e.toString());
        }
	}
	
    /**
     * Clearing sInitRequestIsCalling makes a later sign-in result take the login or resume branch
     * of the callbacks, not the init branch.
     */
    public static PlusOneButton.OnPlusOneClickListener sPlusOneListener = new PlusOneButton.OnPlusOneClickListener() 
    {

        public void onPlusOneClick(Intent intent)
        {
              try
              {
              	ConsoleAndroidGLSocialLib.Log_Debug("Google: onPlusOneClick");
              	sInitRequestIsCalling = false;
           	  	// When not logged in, the helper's plus-one sign-in code is used if a helper
           	  	// exists. Otherwise, and whenever logged in, PLUS_ONE_REQUEST_CODE is used, which
           	  	// onActivityResult turns into nativeGameAPIDidPlusOneButton unless the user
           	  	// cancels.
           	  	if(!isLogged)
           	  	{
           	  		ConsoleAndroidGLSocialLib.Log_Debug("Google: onPlusOneClick overriading intent .... that's mean code received now is RC_UNUSED");
           	  		if(mHelper == null)
           	  		{
           	  			mGameActivity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
           	  		}
           	  		else
               	  	{
               	  		mGameActivity.startActivityForResult(intent, mHelper.getGameSingInRequestCodePlusOne());
               	  	}
           	  	}
           	  	else
           	  	{
           	  		ConsoleAndroidGLSocialLib.Log_Debug("Google: onPlusOneClick call mGameActivity.startActivityForResult");
           	  		mGameActivity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
           	  	}
              }
              catch (Exception e) 
              {
                  ConsoleAndroidGLSocialLib.Log_Debug("Google: onPlusOneClick Exception: " + e.toString());
              }
        }
	};
    
	public static String GetAccessToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken");
		// Returns the helper's field directly, creating the helper if needed.
		return getGameHelper().mToken;
	}
	
    @Override
    public void onSignInSucceeded() 
    { 
    	sAuthRequestIsCalling = false;
    	ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");
    	// There are three cases. A pending init reports completion. A normal login (not a resume
    	// reconnect) clears the login flag and reports completion. A resume reconnect only clears
    	// its flag, so native code hears nothing.
    	if(sInitRequestIsCalling)
    	{
    		sInitRequestIsCalling = false;
    		nativeGameAPIComplete();
    	}
    	else if(!sIsConnectingOnResume)
    	{   
    		sLoginRequestIsCalling = false;
    		nativeGameAPIComplete();
    	}
    	else
    	{
    		sIsConnectingOnResume = false;
    	}
    }
	
    @Override
    public void onSignInFailed() 
    { 
    	sAuthRequestIsCalling = false;
    	ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
    	
    	// A failed init still reports nativeGameAPIComplete, so native initialization finishes
    	// either way. Only a failed login reports "Sign In Failed!".
    	if(sInitRequestIsCalling)
    	{
    	    sInitRequestIsCalling = false;
    		nativeGameAPIComplete();
    	}
    	else if(!sIsConnectingOnResume)
    	{
    		sLoginRequestIsCalling = false;
    		nativeGameAPIDidNotComplete("Sign In Failed!");
    	}
    	else
    	{
    		sIsConnectingOnResume = false;
    	}
    }
    
    @Override
    public void onSignOutSucceeded() 
    { 
    	sAuthRequestIsCalling = false;
    	ConsoleAndroidGLSocialLib.Log_Debug("onSignOutSucceeded");
    	// Every sign-out success is reported, whichever call started it.
    	nativeGameAPIComplete();
    }
    
	public static void DisconnectFromService()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");
		
		mGameActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The flag is raised before signOut so onResume does not reconnect in the
					// meantime. If signOut throws, the flag is cleared and native code gets no
					// callback.
					sAuthRequestIsCalling = true;
					getGameHelper().signOut();
				}
				catch (Exception e)
				{
					sAuthRequestIsCalling = false;
					ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e.toString());
				}
			}
		});
	}
	
	public static void GetPlayerID()
	{
		// IsLoggedIn is checked first. Both failure paths report DidNotComplete, and success sends
		// the id together with mRawData.
		if( IsLoggedIn() )
		{
	        try 
	        {
	        	nativeGameAPICompleteWithData(getGameHelper().getGamesClient().getCurrentPlayerId(), false, mRawData);
			} 
	        catch (Exception e)
	        {
	        	nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}
		}
		else
		{
			nativeGameAPIDidNotComplete("Not logged in!");
		}
	}
	
	public static void GetPlayerName()
	{
		if( IsLoggedIn() )
		{
	        try 
	        {
	        	nativeGameAPICompleteWithData(getGameHelper().getGamesClient().getCurrentPlayer().getDisplayName(), false, mRawData);
			} 
	        catch (Exception e)
	        {
	        	nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}
		}
		else
		{
			nativeGameAPIDidNotComplete("Not logged in!");
		}
	}
	
	public static void GetPlayerAvatar()
    {
	    try 
	    {
			// The games player id is passed to loadPerson, and the reply arrives in onPersonLoaded
			// on the worker thread.
			String playerId = mHelper.getGamesClient().getCurrentPlayerId();
	        ConsoleAndroidGLSocialLib.Log_Debug("Google: GetPlayerAvatar(). Getting URL. playerID = " + playerId);
	        // The flag is raised before loadPerson, so a reply handled at once is still taken as
	        // the avatar; the next onPersonLoaded takes it, whichever request it answers.
	        isAvatarRequest = true;
	        getGameHelper().getPlusClient().loadPerson(s_instance, playerId);
		} 
	    catch (Exception e) 
	    {
	    	// The flag is cleared on failure so a later person reply is not taken as the avatar.
	    	isAvatarRequest = false;
	    	nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
    }
	
	/**
	 * The reply arrives in onPersonLoaded and, when the avatar flag is down, is sent as a
	 * one-element JSON array.
	 */
	public static void GetUserData(String uid)
    {
		try
		{
			mHelper.getPlusClient().loadPerson(s_instance, uid);
		}
		catch (Exception e) 
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
    }
	
	public static void GetFriends()
	{
		try 
		{
			// The reply arrives in onPeopleLoaded, which uses only the buffer it receives.
			mHelper.getPlusClient().loadPeople(s_instance, 0);
		} 
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
	
	/**
	 * Delegates to GetFriends, so the reply and its error messages are the same as GetFriends.
	 */
	public static void GetFriendsData(boolean includePicture, boolean includeAppUsers, int offset, int limit)
	{
		try 
		{
			GetFriends();
		} 
		catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}

	@Override
	public void onPersonLoaded(final ConnectionResult connectionResult,  final Person person) 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onPersonLoaded");

		// The work is posted to the worker thread's handler, so the native callbacks run there
		// rather than on the thread that delivered the reply.
		GameAPIAndroidGLSocialLibThread.m_handler.post(new Runnable()
		{ 
			public void run()
			{
				// Every reply, failed ones too, takes the avatar flag down.
				boolean avatarReply = isAvatarRequest;
				isAvatarRequest = false;
				// A null person is checked before a null status, so a reply with neither reports
				// "person is null!".
				if(person == null)
				{
					nativeGameAPIDidNotComplete("person is null!");
				}
				else if(connectionResult == null)
				{
					nativeGameAPIDidNotComplete("status is null!");
				}
				else if (connectionResult.getErrorCode() == ConnectionResult.SUCCESS) 
				{
					if(avatarReply)
					{
						if(person.hasImage()) 
						{
							String avatarUrl = person.getImage().getUrl();
							ConsoleAndroidGLSocialLib.Log_Debug("Google: onPersonLoaded: avatarUrl = " + avatarUrl);
							nativeGameAPICompleteWithData(avatarUrl, false, mRawData);
						}
						else
						{
							nativeGameAPIDidNotComplete("Person does not have an image!");
						}
					}
					else
					{
						// Builds a one-element array with keys id, name, gender and, when the
						// person has an image, picture.
						JSONArray arrayInfo = new JSONArray();  
						try
						{
							JSONObject item = new JSONObject();
							item.put("id", person.getId());
							item.put("name", person.getDisplayName());
							item.put("gender", person.getGender());
							if(person.hasImage()) {
							item.put("picture", person.getImage().getUrl());
							}
							arrayInfo.put(item);
						}
						catch (JSONException e) 
						{
							ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData() Exception: " + e.toString());
							nativeGameAPIDidNotComplete("JSONException: " + e.toString());
						}
						finally 
						{
							nativeGameAPICompleteWithData(arrayInfo.toString(), false, mRawData);
						}
					}
				}
				else 
				{
					// Error reading people data.
					ConsoleAndroidGLSocialLib.Log_Major_Error("Error when listing people: " + String.valueOf(connectionResult));
					nativeGameAPIDidNotComplete("Error when listing people: " + String.valueOf(connectionResult));
				}
			}
        }); 
	}

	@Override
	public void onPeopleLoaded(final ConnectionResult connectionResult,  final PersonBuffer personBuffer, String nextPageToken) 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("onPeopleLoaded");
		
		// Like onPersonLoaded, this runs on the worker thread's handler.
		GameAPIAndroidGLSocialLibThread.m_handler.post(new Runnable()
		{ 
			public void run()
			{
				if(personBuffer == null)
				{
					nativeGameAPIDidNotComplete("personBuffer is null!");
				}
				else if(connectionResult == null)
				{
					nativeGameAPIDidNotComplete("status is null!");
				}
				else if (connectionResult.getErrorCode() == ConnectionResult.SUCCESS) 
				{
					JSONArray arrayInfo = new JSONArray();  
					try
					{
						// Null entries are skipped. A person whose JSON fails reports
						// DidNotComplete and is left out while the loop continues. For example,
						// three people with one null give an array of two.
						int count = personBuffer.getCount();
						for (int i = 0; i < count; i++) 
						{
							try
							{
								JSONObject item = new JSONObject();
								Person person = personBuffer.get(i);
								if(person != null)
								{
									item.put("id", person.getId());
									item.put("name", person.getDisplayName());
									item.put("gender", person.getGender());
									if(person.hasImage()) {
									item.put("picture", person.getImage().getUrl());
									}
									arrayInfo.put(item);	
								}
							}
							catch (JSONException e) 
							{
								ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData() Exception: " + e.toString());
								nativeGameAPIDidNotComplete("JSONException: " + e.toString());
							}
						}	
					}
					finally 
					{
		                // Because this is in finally, the buffer is closed and an array is sent
		                // even if getCount or get throws.
		                personBuffer.close();
						nativeGameAPICompleteWithData(arrayInfo.toString(), false, mRawData);
					}
					
				}
				else 
				{
					// Error reading people data.
					ConsoleAndroidGLSocialLib.Log_Major_Error("Error when listing people: " + String.valueOf(connectionResult));
					nativeGameAPIDidNotComplete("Error when listing people: " + String.valueOf(connectionResult));
				}
			}
        }); 	
	}

    //UI LIFECYCLE METHODS
    public void onResume()
    {
    	// onResume must be forwarded from the host activity. It runs on the UI thread, so helper
    	// calls happen there.
    	mGameActivity.runOnUiThread(new Runnable()
		{ 
			public void run()
			{
				ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume");
				if(mHelper == null)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
				}

				if (canViewOneButton && mHelper != null && mHelper.isSignedIn())
				{    
					getGameHelper().mPlusOneButton.initialize(mHelper.mPlusClient, sOneButtonLink, PLUS_ONE_REQUEST_CODE); 
				}
				
				// Finishes a login that was interrupted by an install step. If services are still
				// unavailable, the current login state decides between success and failure.
				// Otherwise the connection starts again.
				if( sLoginRequestIsCalling && mHelper.isInstallCalling)
				{
					mHelper.isInstallCalling = false;
					
					if (mHelper.isGooglePlayServicesAvailable() != ConnectionResult.SUCCESS)
		            {
		            	if( IsLoggedIn())
		            		onSignInSucceeded();
		            	else
		            		onSignInFailed();
		            }
					else
					{
						ConnectToService(); 
					}
				}
				else if (sCallLoginOnResume)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("if sociallib has isLoggedIn = true => call log in to be sure that user is logged in on all clients");
					// Reconnects only when no sign-in or sign-out is in flight and the user
					// already counts as logged in. sIsConnectingOnResume keeps the resulting
					// callback from reaching native code.
					if(!sAuthRequestIsCalling)
					{
						if(IsLoggedIn())
						{
							if(getGameHelper() != null)
							{
								try
								{
								    ConsoleAndroidGLSocialLib.Log_Debug("reconnectClients");
									sIsConnectingOnResume = true;
									// Only the games client is reconnected here.
									getGameHelper().reconnectClients(CLIENT_GAMES);
								}
								catch (Exception e)
								{
									ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e.toString());
								}
							}
						}
					}
				}
			}  
		});
    }
    
    /**
     * Marks both an auth and a login as pending, then reruns InitGameAPI. Because InitGameAPI also
     * sets sInitRequestIsCalling, the sign-in result takes the init branch of the callbacks, and
     * sLoginRequestIsCalling stays set.
     */
    public static void ConnectToService()
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("ConnectToService()");
    	
        mGameActivity.runOnUiThread(new Runnable() 
    	{	
    		public void run() 
    		{
    	        sAuthRequestIsCalling = true;
    	        sLoginRequestIsCalling = true;
    	        InitGameAPI(true);
    		}  
    	});
    }
    
	/**
	 * The host activity must forward its results here. Codes that are not listed are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent result) 
	{	
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode=" + resultCode );
			
		switch (requestCode) 
		{
			// Closing the achievements or leaderboard screen reports completion, whatever the
			// result code is.
			case REQUEST_ACHIEVEMENTS: 
			case REQUEST_LEADEARBOARD: 
			{						
				nativeGameAPIComplete();
				break;
			}
				
			case POST_ON_PAGE:
			{
			    // Any result but RESULT_OK counts as a cancel.
			    if (resultCode == Activity.RESULT_OK) 
			    {
			    	nativeGameAPIComplete();
			    } 
			    else 
			    {
			    	nativeGameAPIDidNotComplete("User Canceled!"); 
			    }
			    break;
			}
			
			case OPEN_BROWSER:
			{
				ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode=" + resultCode);
			    // Returning from the browser first checks whether services are available now. If
			    // they are, the connection starts again. If not, an existing login with RESULT_OK
			    // counts as success, and anything else as failure.
			    mHelper.isInstallCalling = false;
			    int isGooglePlayServicesAvailable = mHelper.isGooglePlayServicesAvailable();
			    if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS)
		        {
					ConnectToService();
		        }
			    else if(IsLoggedIn() && resultCode == Activity.RESULT_OK)
			    {
			    	onSignInSucceeded();
			    }
			    else
			    {
			    	onSignInFailed();
			    }
			    break;
			}
			
			case PLUS_ONE_REQUEST_CODE:
			{
		        ConsoleAndroidGLSocialLib.Log_Debug("PLUS_ONE_REQUEST_CODE: resultCode=" + resultCode);
		        // Any result other than RESULT_CANCELED counts as a +1, and a cancel sends nothing
		        // to native code.
		        if(resultCode != Activity.RESULT_CANCELED) // not user cancel 
		        {
		        	ConsoleAndroidGLSocialLib.Log_Debug("onPlusOneButton: You set +1 for this app!");
		        	nativeGameAPIDidPlusOneButton();
		        }
		        break;
			} 
			
			case FAILED_SIGN_IN: 
			{
				// Hands the sign-in resolution result to the helper.
				mHelper.onActivityResult(requestCode, resultCode, result);
				
				break;
			}
			default: 
			{
				break;
			}
		}
    }	
}
