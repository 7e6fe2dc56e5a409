/*
 * Hosts the native GL game and answers its calls into Java for ads, keyboard text, network state,
 * the installer, IGPFreemiumActivity, URLs and exit. onCreate checks the package signature, builds
 * the FakeEditText and records root and user-restriction state, then setupViews stacks that edit
 * text under the GL view and attaches the ad server. While needsInstall is set, onResume hands
 * control to the installer activity. Only after its request-100 result clears the flag does
 * onResume run the per-process setup guarded by the static *Initialized flags. onActivityResult
 * routes child results by request code, and onDestroy ends the process so all static state starts
 * fresh on the next launch.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftTBHM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftTBHM.iab.InAppBilling;
import com.solsatra.android.ANMP.GloftTBHM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftTBHM.utils.GoogleAnalyticsTracker;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glot.PortingJNI;

import java.io.File;

public class GameActivity extends GL2JNIActivity
{
    /**
     * The social objects are static, so they outlive a recreated activity; onResume builds them
     * once while socialInitialized is false.
     */
    private static PlatformAndroid platform;
    private static FacebookAndroidGLSocialLib facebookSocial;
    
    private static DataSharing dataSharing;

    /**
     * One-time setup flags for onResume. Being static, they hold for the whole process, which
     * onDestroy ends.
     */
    private static boolean billingInitialized = false;
    private static boolean socialInitialized  = false;
    private static boolean sendInfoInitialized = false;
    private static boolean sUtilsInitialized = false;
    private static boolean deviceInitialized = false;
    private static boolean c2dmInitialized = false;
    /**
     * Stays true until onActivityResult sees request 100. isReady reports its inverse, and a
     * finishing onPause sets it again.
     */
    private static boolean needsInstall = true;
    private static boolean portingInitialized = false;
    private static boolean dataSharingInitialized = false;
    /**
     * Both are computed in onCreate and only read afterwards by isRootDevice, sIsRootDevice and
     * isUserRestricted.
     */
    private static boolean rootedDevice = false;
    private static boolean userRestricted = false;
    
    /**
     * Fetched on the first onResume that gets past the installer. Before that the network checks
     * throw inside their try and report 0.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * An instance field, built in setupViews only while socialInitialized is still false; onResume
     * and onActivityResult call into it.
     */
    private GameAPIAndroidGLSocialLib gameApi;
    
    public static Activity getActivityContext() {
        // Null until the first onCreate sets instance2, so static helpers such as
        // sShowInterstitial need onCreate to have run.
        return instance2;
    }
    
    public static boolean sIsRootDevice() {
        return rootedDevice;
    }
    
    public static void sShowInterstitial(int type){
        instance2.showInterstitial(type);
    }
    
    public static void splashScreenFunc(final String name)
    {
        GL2JNILib.SplashScreenFunc(name);
    }
    
    public static void UpdateCashWithAmount(final int amount, final String currency, final String transactionId)
    {
        GL2JNILib.nativeUpdateCashWithAmount(amount, currency, transactionId);
    }
    
    private static boolean getIsTablet() {
        return false;
    }

    /**
     * Shared with the static helpers. showBanner skips its work when this is null.
     */
    public static AdServer adServer = null;
    static public boolean adsEnabled = false;
    public static GameActivity instance2 = null;
    
    /**
     * Created in onCreate when null and cleared by a finishing onPause. getKeyboardText reads the
     * typed text from it.
     */
    public FakeEditText editText = null;
    
    /**
     * Built during construction on the main thread, so posts through it, as in exitOnUiThread and
     * showKeyboard, run on that thread.
     */
    public Handler handler = new Handler();
    
    // Kills the process if the APK is not signed with the expected certificate
    private void verifySignature()
    {
        String token = "3082024d308201b6020900e40b12fbd1c5d6f5300d06092a864886f70d0101050500306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d301e170d3131313230323032313032395a170d3339303431383032313032395a306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100ac059a3fcbe1cba6aeba3ce8daeec3cb7fd2707d6f2fb83a591558cf843ae96e9c8a4df2da28487309a0ef0a48d45e35e04b99ee3b47454639d27181de8ea22738a769efaa9331cec940a8ad0aa9a7f39a0149ffd19a1b2f25a3c88ae413028a99b2764a34da0b11411929a23cd9e5b8f910309fd80f24a1b6069595445b91090203010001300d06092a864886f70d01010505000381810083636688bb623b001db110d03b9ace093b4b7fec8a5c55874e978b9ae9ec1ff74f0f4c8ab404d5aaec0ea7fbcf6fc2c4cb18abba2e50c84096c2146084eb83547ea1daa7cc2be020880de962aa9d1ae44219e032edaacebc208341fbc487db61a87b4b1a3d830829c91a62e28590baf19f4dc26e990d95491d72b5a73f05b3ac";

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            
            // Every signature must equal token exactly; the first one that differs ends the
            // process at once.
            for (Signature signature : info.signatures) 
            {
                if (signature.toCharsString().equals(token) == false)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            }
        } catch (Throwable e) {
            // Any failure in the lookup or the loop is only printed, and startup goes on.
            e.printStackTrace();
        }
    }
    
    public GameActivity()
    {
        // instance is inherited from GL2JNIActivity and set at construction, while instance2 is
        // set only in onCreate.
        instance = this;

        this.setLibName("_Android");
    }
    
    /**
     * Returns true when the build tags contain "test-keys". Otherwise it returns true only when
     * /system/app/Superuser.apk exists, and false if that check throws.
     */
    private static boolean CheckPhoneRooted() {
        boolean result = true;

        final String builTags = android.os.Build.TAGS;
        if ((builTags != null) && builTags.contains("test-keys")) {
            result = true;
        } else {
            try {
                File file = new File("/system/app/Superuser.apk");
                if (file.exists()) {
                    result = true;
                }
                else
                    result = false;
            } 
            catch (Throwable e1) 
            {
                result = false;
            }
        }
        
        return result;
    }

    @Override
    public final void setupViews()
    {
        super.setupViews();
        
        // glView is removed and added back after editText so it becomes the later child and is
        // drawn above the edit text.
        rootLayout.removeViewInLayout(glView);
        if (editText != null)
        {    
            rootLayout.addView(editText);
        }
        rootLayout.addView(glView);
        setContentView(rootLayout);
        
        if(socialInitialized == false){
            
            gameApi = new GameAPIAndroidGLSocialLib(this, rootLayout);
        }
        
        // make layout
        try
        {
            // A failure here is printed and leaves adServer as it was before this call.
            GameActivity.adServer = new AdServer(this, 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            GameActivity.adServer.attachTo(rootLayout);
            GameActivity.adServer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void showBanner(final int pos)
    {
        if (GameActivity.adServer != null)
        {
            // AdServer.adType is static and set just before the call, so the banner shown uses the
            // position passed in.
            AdServer.adType = pos;
            GameActivity.adServer.showBanner(rootLayout);
        }
    }

    @Override
    public final void showKeyboard(int align, String title)
    {
		if(editText != null)
		{
		    // align == 0 hides the keyboard. Any other value shows it, or only refreshes the text when
		    // it is already visible. "Visible" means the edit text holds focus.
		    if (align == 0)
		    {
			    if (getKeyboardVisible() == 1)
			    {
			        editText.hideKeyboard();
			    }
		    }
		    else
		    {
			    if (getKeyboardVisible() == 0) {
			        editText.showKeyboard(editText, handler, getCurrentFocus(), title);
			    } else {
		            editText.updateText(title);
			    }
			}
		}
    }
    
    @Override
    public final void setResourcePath(String path)
    {
        GL2JNILib.setResourcePath(path);
    }
    
    @Override
    public final void loadFreeCash(final int type)
    {
        AdServer.adType = type;
        GameActivity.adServer.loadFreeCash();
    }
    
    @Override
    public final void launchGLive(int language, String gameCode) 
    {
    }
    
    @Override
    public final void loadLibrary(final String libName)
    {
        System.loadLibrary(libName);
    }
    
    @Override
    public final boolean isReady()
    {
        // False until the installer's result arrives, and again after a finishing onPause.
        return !needsInstall;
    }
    
    @Override
    public final void exitOnUiThread()
    {
        // The invoke task and the base exit run only if the activity is not already finishing.
        // finish() runs only above Jelly Bean, and the process is killed in every case.
        if(!instance2.isFinishing()) {
            handler.post(new GameActivityInvokeTask(this));
            super.exitOnUiThread();
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
		finish();
	}
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    public final void showInterstitial(final int type)
    {
        AdServer.adType = type;
        GameActivity.adServer.showInterstitial();
    }
    
    @Override
    public final void launchIGP(int language, String gameCode)
    {
        // A negative language is clamped, so -1 is sent as 0.
        if(language < 0) {
            language = 0;
        }
        
        Intent intent = new Intent(this, IGPFreemiumActivity.class);
        intent.putExtra("language", language);
        intent.putExtra("gamecode", gameCode);
        // Request code 400 makes onActivityResult call onIGPClosed when this screen returns.
        startActivityForResult(intent, 400);
    }
    
    @Override
    public final void openUrl(String url)
    {
        // A null or empty URL is ignored. Failing to start a viewer, for example when no app
        // handles the scheme, is printed rather than thrown.
        if (url != null && url.length() > 0)
        {
            try
            {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void saveTrophy(int trophyId)
    {
    }
    
    public final boolean launchInstaller()
    {
        // Returns true only when the installer activity was started. It returns false when
        // GameInstaller.sbStarted is already set or when starting throws, and onResume then runs
        // its setup without the installer.
        if (!GameInstaller.sbStarted)
        {
            try
            {
                final Intent intent = new Intent();
                // The class is named from the package, so package p gives
                // p.installer.GameInstaller. Request code 100 routes its result to
                // onActivityResult.
                intent.setClassName(getPackageName(), getPackageName() + ".installer.GameInstaller");
                startActivityForResult(intent, 100);
                return true;
            }
            catch (Exception ex)
            {
            }
        }
        return false;
    }
    
    @Override
    public final String getSDFolder()
    {
        SUtils.setContext(this);
        // The installer's stored SDFolder preference wins, and an empty value falls back to the
        // fixed path below. SUtils gets this activity as its context first.
        String ret = SUtils.getPreferenceString("SDFolder", "", GameInstaller.mPreferencesName);
        if (ret.equals(""))
        {
            ret = "/sdcard/Android/data/com.solsatra.android.ANMP.GloftTBHM/files";
        }
        
        return ret;
    }
    
    @Override
    public final void setLanguage(int language)
    {
        if(language < 0) {
            language = 0;
        }
        // The clamped language is handed on by starting SplashScreenActivity with it.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("language", language);
        startActivity(intent);
    }
    
    @Override
    public final byte[] getKeyboardText()
    {
        byte[] ret = null;
        // Returns null when there is no edit text or it has no input connection.
        if ((editText != null) && (editText.inputConnection != null))
        {
            if (editText.getText().toString().length() > 10) {
                // With more than 10 characters, TruncateTextTask goes to the UI thread. When this
                // is called from another thread the task is only queued, so this call reads the
                // text as it stands.
                editText.activity.runOnUiThread(new TruncateTextTask(this));
            }
            // The text is trimmed, then encoded with the platform default charset.
            ret = editText.getText().toString().trim().getBytes();
        }
        
        return ret;
    }
    
    @Override
    public final int getKeyboardVisible()
    {
        // When editText is null and no view has focus, null == null gives 1.
        return (getCurrentFocus() == editText) ? 1:0;
    }
    
    @Override
    public final void resumeAdServer()
    {
        // Posts ResumeTask only while adsEnabled is false, whereas pauseAdServer posts PauseTask
        // only while it is true.
        if(!adsEnabled) {
            // The Thread is used only as a Runnable: runOnUiThread calls its run method on the UI
            // thread, and no new thread starts.
            this.runOnUiThread(new Thread(new ResumeTask(this)));
        }
    }
    
    @Override
    public final void pauseAdServer()
    {
        if(adsEnabled) {
            this.runOnUiThread(new Thread(new PauseTask(this)));
        }
    }
    
    @Override
    public final void hideBanner()
    {
        GameActivity.adServer.hideBanner();
    }
    
    @Override
    public boolean isUserRestricted() {
        return userRestricted;
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isRestricted() {
    	
    	// User restrictions are read only above Jelly Bean MR1. The method returns true if any of
    	// the nine listed restrictions is set. Below that API level, or on any exception, it
    	// returns false.
    	if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
    	UserManager um; 
    	Bundle restrictionBundle; 
    	boolean setAccounts = false, bluetooth = false, creds = false, net = false, 
    				apps = false, suser = false, share = false, unapp = false, transfer = false;

        try
        {
            um = (UserManager)getSystemService(Context.USER_SERVICE); 
			restrictionBundle = um.getUserRestrictions(); 
			setAccounts = restrictionBundle.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false); 
			bluetooth = restrictionBundle.getBoolean(UserManager.DISALLOW_CONFIG_BLUETOOTH, false); 
			creds = restrictionBundle.getBoolean(UserManager.DISALLOW_CONFIG_CREDENTIALS, false); 
			net = restrictionBundle.getBoolean(UserManager.DISALLOW_CONFIG_WIFI, false); 
			apps = restrictionBundle.getBoolean(UserManager.DISALLOW_INSTALL_APPS, false); 
			suser = restrictionBundle.getBoolean(UserManager.DISALLOW_REMOVE_USER, false); 
			share = restrictionBundle.getBoolean(UserManager.DISALLOW_SHARE_LOCATION, false);
			transfer = restrictionBundle.getBoolean(UserManager.DISALLOW_USB_FILE_TRANSFER, false);
			unapp = restrictionBundle.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS, false); 
			
			if (setAccounts || 
		    	    bluetooth || 
		    		creds || 
		    		net || 
		    		share ||
		    		apps || 
		    		suser || 
		    		unapp || 
		    		transfer) {
		    			return true;
		    		}	
	    }
	    catch (Exception e) 
	    {

	    }
    	}
    	return false;   	    
    }
    
    @Override
    public final boolean isRootDevice() {
        return rootedDevice;
    }
    
    @Override
    public final void showFreeCash()
    {
        // Nothing happens until the ad server reports free cash ready.
        if (adServer.freeCashReady) {
            adServer.showFreeCash();
        }
    }
    
    @Override
    public final boolean isFreeCashReady()
    {
        return adServer.freeCashReady;
    }
    
    @Override
    public final void onGLLiveClosed() {
            super.onGLLiveClosed();
    }
    
    @Override
    public final int isConnectedWifi() {
        try {
            // getNetworkInfo returns null on devices without that network type. The resulting
            // exception, like a null manager before the first onResume, yields 0.
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final int isConnected3G() {
        try {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final void onIGPClosed() {
        super.onIGPClosed();
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) 
    {
    	// Request 64206 goes to facebookSocial; every other code is compared with the game API's
    	// codes.
    	if (requestCode == 64206)
        {
            try
            {
                facebookSocial.onActivityResult(requestCode, result, data);
            }
            catch(Exception e) {}
        }
        else
        {
    		try 
    		{
                        // The game API's request codes all go to the game API handler. Other codes
                        // skip this block, and exceptions are swallowed.
                        if (requestCode == GameAPIAndroidGLSocialLib.FAILED_SIGN_IN)
                        {
                            gameApi.onActivityResult(requestCode, result, data);
                        }
                        else if(requestCode == GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS)
                        {
                                gameApi.onActivityResult(requestCode, result, data);
                        }
                        else if(requestCode == GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD)
                        {
                                gameApi.onActivityResult(requestCode, result, data);
                        }
                        else if(requestCode == GameAPIAndroidGLSocialLib.POST_ON_PAGE)
                        {
                                gameApi.onActivityResult(requestCode, result, data);
                        }
                        else if(requestCode == GameAPIAndroidGLSocialLib.PLUS_ONE_REQUEST_CODE)
                        {
                                gameApi.onActivityResult(requestCode, result, data);
                        }
    		} catch (Exception e) {}
    	}
    	
        // Requests 100 and 400 are checked after the dispatch above, whatever it did.
        if (requestCode == 100)
        {
            // Cleared for any result, so the next onResume runs setup instead of relaunching the
            // installer. A result of 1 continues; any other, such as 0, exits through
            // exitOnUiThread.
            needsInstall = false;
            if (result != 1)
            {
                exitOnUiThread();
            }
            else
            {
                // The native side then loads resources from the folder the installer recorded.
                GL2JNILib.setResourcePath(getSDFolder());
            }
        }
    	
        if (requestCode == 400)
        {
                super.onIGPClosed();
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate, so a mismatched signature ends the process before the base
    	// activity sets anything up.
    	verifySignature();
        super.onCreate(savedInstanceState);        
        
        this.isTaskRoot();
        // The task-root check is disabled: the activity is always treated as the task root
        final boolean isGloftTask = true;
        if(isGloftTask == false) {
            String action = getIntent().getAction();
            if (action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        
        // From here on getActivityContext and the static helpers reach this activity.
        instance2 = this;
        
        if (editText == null)
        {
            // Kept if already set; only a finishing onPause clears it.
            editText = new FakeEditText(this);
        }
        //Start Low Profile
        LowProfileListener.registerListener(this);
        
        rootedDevice = CheckPhoneRooted();
        // Restrictions are read once per onCreate and cached for isUserRestricted.
        userRestricted = isRestricted();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        this.isTaskRoot();
        final boolean isGloftTask = true;
        if(isGloftTask) {
            // The process ends after every destroy, so every static flag and object starts over on
            // the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        try
        {
            // Forwards new intents to C2DMAndroidUtils; a failure is only printed.
            C2DMAndroidUtils.onNewIntent(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Finishing resets the install gate and drops the edit text, so a new instance starts from
        // the installer check.
        if(isFinishing())
        {
            needsInstall = true;
            editText = null;
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        SUtils.setContext(this);
        // With needsInstall set, launchInstaller runs first. If it starts the installer, this
        // whole block waits for a later resume after request 100; if it cannot start, setup runs
        // now.
        if (!needsInstall || !launchInstaller())
        {
            Tracking.onLaunchGame(2);
            
            // Each subsystem below is set up at most once per process, in this order, on the first
            // resume that gets past the installer.
            if (sendInfoInitialized == false)
            {
                SendInfo.setContext(this);
                sendInfoInitialized = true;
            }

            if (sUtilsInitialized == false)
            {
                SUtils.init();
                sUtilsInitialized = true;
            }

            if (deviceInitialized == false)
            {
                Device.init();
                deviceInitialized = true;
            }

            if (billingInitialized == false)
            {
                InAppBilling.init(this);
                billingInitialized = true;
            }

            this.isTaskRoot();
            final boolean isGloftTask = true;
            if(isGloftTask == false) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                }
            }
            
            if (c2dmInitialized == false)
            {
                C2DMAndroidUtils.Init(this);
                c2dmInitialized = true;
            }

            if (socialInitialized == false)
            {
                // Each wrapper object is built before its nativeInit call.
                platform = new PlatformAndroid(this);
                PlatformAndroid.nativeInit();
                facebookSocial = new FacebookAndroidGLSocialLib(this, this);
                FacebookAndroidGLSocialLib.nativeInit();
                GameAPIAndroidGLSocialLib.nativeInit();
                socialInitialized = true;
            }

            // Unlike the one-time setup, gameApi.onResume runs on every resume that gets past the
            // installer.
            if (gameApi != null)
                gameApi.onResume();

            if (portingInitialized == false)
            {
                PortingJNI.Init(this);
                portingInitialized = true;
            }
            
            if (dataSharingInitialized == false)
            {
        	dataSharing = new DataSharing();
               	DataSharing.init(this);
               	DataSharing.doNativeInit();
               	dataSharingInitialized = true;
            }
            
            if(connectivityManager==null) {
                connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            
            
            // The ad server is resumed last, after every subsystem above is ready.
            resumeAdServer();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics is told the activity started, then initialized with the application context,
        // on every start.
        GoogleAnalyticsTracker.activityStart(this);
        GoogleAnalyticsTracker.Init(getApplicationContext());
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalyticsTracker.activityStop(this);
    }

}
