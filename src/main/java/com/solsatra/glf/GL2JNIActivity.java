/*
 * Hosts the native GL game and bridges it to Android. On the first onStart or onResume, initialize
 * loads the native library, sets landscape orientation from the auto-rotate setting, creates a
 * wake lock, starts the native side, lays a full-screen logo over the content and decides between
 * the built-in pad path and the external controller library. The static s-prefixed methods are
 * entry points that forward to the single current instance, so they rely on initialize having set
 * it. Key, generic-motion and controller-library events are turned into GL2JNILib calls. onPause
 * and onResume pause and resume the native game, input helper, wake lock and orientation listener
 * together, and a finishing pause kills the process.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftTBHM.SplashScreenActivity;
import com.solsatra.android.ANMP.GloftTBHM.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

/**
 * Most state is static so the static forwarders and helper tasks can reach it without a reference
 * to the activity; it lives as long as the process does.
 */
public class GL2JNIActivity extends Activity implements ControllerListener {
	/**
	 * Set in initialize and cleared by a finishing onPause. The static forwarders dereference it
	 * without a null check, so they need initialize to have run first.
	 */
	public static GL2JNIActivity instance = null;
	public static GL2JNIView glView;
	public static RelativeLayout rootLayout;

	/**
	 * True between onResume and onPause.
	 */
	public static boolean isResumed = false;

	/**
	 * Last language passed in by sIGPLaunch, sLaunchWelcomeScr, launchIGP or setLanguage.
	 */
	public static int language = 0;

	/**
	 * The wake-lock state the native side asked for through sKeepScreenOn; restoreScreenState
	 * applies it again after onPause released the lock.
	 */
	public static boolean keepScreenOn = true;
	/**
	 * Created once in initialize; while it is null, keepScreenOn does nothing and returns false.
	 */
	static PowerManager.WakeLock wakeLock = null;

	public static RelativeLayout logoLayout;
	/**
	 * True while the logo overlay is meant to be visible; during that time a BACK key-up exits the
	 * game.
	 */
	public static boolean logoShown = false;

	static Toast toast;
	static int orientationOverride = -1;

	public static int gameState = 0;

	/**
	 * Selects the generic-motion mapping: 3 and 5 read both sticks, 3 turns the triggers into key
	 * presses and 5 passes analog trigger values.
	 */
	public static int controllerType = 0;
	public InputHelper inputHelper;

	private Handler handler = new Handler();
	private SensorManager sensorManager;;
	private Sensor sensor;

	/**
	 * Read by updateSensors to decide whether enabling sensors actually registers the listener.
	 */
	private boolean sensorActive;

	private OrientationEventListener orientationListener = null;

	/**
	 * Guards initialize so it runs once; sExitGame and a finishing onPause reset it.
	 */
	public boolean initialized = false;

	private static final String logTag = "GLF";

	String libName = "gl2jni";
	private Timer timer;

	/**
	 * Set when onPause pauses the native game and cleared by restoreScreenState. onPause skips the
	 * native pause while it is set, and onResume resumes the native side only while it is set.
	 */
	public boolean paused = false;
	public boolean reversedRotation = false;
	/**
	 * Display rotation taken when initialize runs.
	 */
	int rotation;

	public com.bda.controller.Controller controller = null;
	/**
	 * Last stick and trigger values; the trigger fields keep the previous reading so
	 * controllerType 3 can detect when a trigger crosses the press threshold.
	 */
	float leftStickX = 0.0f;
	float leftStickY = 0.0f;
	float rightStickX = 0.0f;
	float rightStickY = 0.0f;
	float leftTrigger = 0.0f;
	float rightTrigger = 0.0f;

	private void initialize() {
		// Runs once per initialized=false. The native library must load before GL2JNILib.init or
		// any native call below. instance is this activity from here on, also when the system
		// recreates it.
		if (initialized == false) {

			instance = this;

			// libName defaults to gl2jni but setLibName can change it, so it must be set before
			// the first onStart.
			loadLibrary(libName);

			boolean zeus = false;
			// If auto-rotate is off, the app stays in plain landscape. If it is on, sensor
			// landscape lets the device flip between the two landscape directions. When the
			// setting is missing, the sensor-landscape request in the catch is replaced straight
			// away by plain landscape, because autoRotate ends up false.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				boolean autoRotate = true;

				try {
					if (Settings.System.getInt(getContentResolver(),
							android.provider.Settings.System.ACCELEROMETER_ROTATION) != 1)
						autoRotate = false;
				} catch (Settings.SettingNotFoundException e) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					autoRotate = false;
				}
				if (!autoRotate)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			}
			Display display;
			display = ((WindowManager) getSystemService("window"))
					.getDefaultDisplay();
			// store the display rotation
			rotation = display.getRotation();

			rotation = ((WindowManager) getSystemService("window"))
					.getDefaultDisplay().getRotation();
			// Enabled in onResume and disabled in onPause.
			orientationListener = new OrientationHelper(this, this);

			PowerManager pm = (PowerManager) GL2JNIActivity.instance
					.getSystemService(Context.POWER_SERVICE);
			// The lock is only created here; keepScreenOn acquires and releases it. FULL_WAKE_LOCK
			// keeps the screen at full brightness, and ON_AFTER_RELEASE resets the user-activity
			// timer when the lock is released.
			wakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "GL2JNIActivity");

			GL2JNILib.init();

			// The logo layer is added on top of whatever content is set; removeLogo takes it off
			// later and clears logoShown.
			logoLayout = new RelativeLayout(this);
			ImageView logo = new ImageView(this);
			logo.setImageDrawable(getResources().getDrawable(2130837568));
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoLayout.setBackgroundResource(2130837594);
			logoLayout.addView(logo, logoParams);
			addContentView(logoLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			logoShown = true;

			GL2JNILib.SetDefaultGameLanguage();

			String model = Build.MANUFACTURER + "_" + Build.MODEL;

			ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			// A device takes the built-in pad path only when it needs D-pad navigation, has no
			// keyboard and its manufacturer_model string contains one of the listed identifiers.
			if ((info.reqNavigation == Configuration.NAVIGATION_DPAD)
					&& (info.reqKeyboardType == Configuration.KEYBOARD_NOKEYS)
					&& ((model.indexOf("R800") != -1)
							|| (model.indexOf("R800x") != -1)
							|| (model.indexOf("R800i") != -1)
							|| (model.indexOf("SO-01D") != -1) || model
								.indexOf("R800a") != -1)) {
				zeus = true;
			}

			// zeusDevice selects the key remapping in onKeyDown and onKeyUp and the raw-axis stick
			// mapping in onGenericMotionEvent. It also tells the native side whether the pad is
			// present.
			if (zeus) {
				GL2JNILib.zeusDevice = true;
				GL2JNILib.nativeSetPowerAConnected(1);
			} else {
				GL2JNILib.zeusDevice = false;
				GL2JNILib.nativeSetPowerAConnected(0);
			}

			// The external controller library is used only off the built-in pad path. Its
			// callbacks arrive through a Handler bound to the looper of the thread running
			// initialize, which is the lifecycle thread.
			if (!GL2JNILib.zeusDevice) {
				controller = com.bda.controller.Controller.getInstance(this);
				controller.init();
				controller.setListener(this, new Handler());
			}

			// PowerCheckTask runs on the Timer's own thread, first right away and then every 3000
			// ms; onDestroy cancels the timer.
			if (timer == null && !GL2JNILib.zeusDevice) {
				timer = new Timer();
				timer.schedule(new PowerCheckTask(this), 0, 3000);
			}

			initialized = true;
		}
	}

	private void sendToBackground() {
		moveTaskToBack(true);
	}

	/**
	 * Runs the same device test as initialize and sets both the Java flag and the native pad state
	 * from the result.
	 */
	private void detectPowerAController() {
		String model = Build.MANUFACTURER + "_" + Build.MODEL;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();

		if ((info.reqNavigation == Configuration.NAVIGATION_DPAD)
				&& (info.reqKeyboardType == Configuration.KEYBOARD_NOKEYS)
				&& ((model.indexOf("R800") != -1) || (model.indexOf("R800x") != -1)
						|| (model.indexOf("R800i") != -1)
						|| (model.indexOf("SO-01D") != -1) || model
							.indexOf("R800a") != -1)) {
			GL2JNILib.zeusDevice = true;
			GL2JNILib.nativeSetPowerAConnected(1);
		} else {
			GL2JNILib.zeusDevice = false;
			GL2JNILib.nativeSetPowerAConnected(0);
		}
	}

	/**
	 * Looks up setProcessPositionEvents(boolean) by reflection on the decor view's parent. If the
	 * method is missing, the exception is swallowed and debugFlag stays false; debugFlag becomes
	 * true only after a successful invoke.
	 */
	private void enableTouchPositionEvents() {
		try {
			View value = getWindow().getDecorView().getRootView();
			if (value != null) {
				Object parent = value.getParent();
				if (parent != null) {
					Method method = parent.getClass().getMethod(
							"setProcessPositionEvents",
							new Class[] { Boolean.TYPE });
					method.invoke(parent, new Object[] { true });
					GL2JNILib.debugFlag = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 until setupViews has created inputHelper.
	 */
	public final float getLeftAxisX() {
		float value = 0.0f;
		if (this.inputHelper != null)
			value = this.inputHelper.getLeftAxisX();
		return value;
	}

	public final float getLeftAxisY() {
		float value = 0.0f;
		if (this.inputHelper != null)
			value = this.inputHelper.getLeftAxisY();
		return value;
	}

	public final float getRightAxisX() {
		float value = 0.0f;
		if (this.inputHelper != null)
			value = this.inputHelper.getRightAxisX();
		return value;
	}

	public final void setLibName(String name) {
		this.libName = name;
	}

	public static boolean GetIsTablet(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// For example, a screenLayout of 0x13 masks to 3, which counts as large, so the method
			// returns true. Below GINGERBREAD it always returns false.
			int screenLayout = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK; // 1 for small, 2
															// for normal, 3 for
															// large, and 4 for
															// xlarge screens
			if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE)
				return true;
		}
		return false;
	}

	/**
	 * Creates the GL view and the input helper that onPause and onResume pause and resume.
	 * rootLayout only receives glView here; this method does not attach it to the window.
	 */
	public void setupViews() {
		glView = new GL2JNIView(getApplication(), false);
		rootLayout = new RelativeLayout(this);
		inputHelper = new InputHelper(this);
		inputHelper.start();

		reversedRotation = IsReversedRotation();

		rootLayout.addView(glView);
	}

	/**
	 * Returns true only for that one exact model string; the result is stored in reversedRotation.
	 */
	private static boolean IsReversedRotation() {
		System.out.println("android.os.Build.MODEL" + android.os.Build.MODEL);
		if (android.os.Build.MODEL.equals("SHW-M180S")) {
			return true;
		}
		return false;
	}

	public void setResourcePath(String path) {
		GL2JNILib.setResourcePath(path);
	}

	public void loadFreeCash(int placement) {
	}

	/**
	 * This and the other static s-prefixed methods forward a call to the current instance.
	 */
	public static void sLoadFreeCash(int placement) {
		instance.loadFreeCash(placement);
	}

	public static boolean sCheckFreeCashReady() {
		return instance.isFreeCashReady();
	}

	public static void sIGPLaunch(int language, String gameCode) {
		GL2JNIActivity.language = language;
		instance.launchIGP(language, gameCode);
	}

	/**
	 * A negative language is clamped to 0. Class.forName checks that the activity class exists in
	 * this package; if it does not, the ClassNotFoundException skips the launch silently. Its
	 * static gIsRunning flag is set by reflection before the start, and setBoolean on a static
	 * field ignores the object argument.
	 */
	public void launchGLive(int language, String gamecode) {
		if (language < 0)
			language = 0;

		try {

			String strActivityName = getPackageName() + ".GLiveMain";
			Class<?> glive = Class.forName(strActivityName);
			try {
				Field field = glive.getField("gIsRunning");
				field.setBoolean(glive, true);
			} catch (Exception e) {
			}

			Intent intent = new Intent();
			intent.setClassName(getPackageName(), strActivityName);
			intent.putExtra("language", language);
			intent.putExtra("gginame", gamecode);

			startActivity(intent);
		} catch (ClassNotFoundException e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void saveTrophy(int index) {
		// Falls back to 0 when the class or the number_trophy array field cannot be read, which
		// leaves no index in range.
		int max_trophy = 0;
		try {
			String strActivityName = getPackageName() + ".GLiveMain";
			Field field = Class.forName(strActivityName).getField(
					"number_trophy");
			max_trophy = Array.getLength(field.get(null));
		} catch (Exception e) {
		}

		// The status file holds one integer per line under the resource path. Entries start at
		// 127, are overwritten by the lines already in the file in order, and the chosen entry is
		// set to 1 before the whole file is rewritten. For example, with 3 trophies, a file of
		// 127,1,127 and index 0, the file becomes 1,1,127. A parse or IO exception abandons the
		// write.
		if (index >= 0 && index <= max_trophy) {
			try {
				int[] trophy_status = new int[max_trophy];

				for (int i = 0; i < trophy_status.length; ++i)
					trophy_status[i] = 127;

				String path = GL2JNILib.resourcePath + "/androidTrophy.dat";

				File file = new File(path);
				if (file.exists()) {
					BufferedReader br = null;
					br = new BufferedReader(new FileReader(path));
					int i = 0;
					while (br.ready()) {
						String line = br.readLine();
						trophy_status[i] = Integer.parseInt(line);
						++i;
					}
					br.close();
				} else {
					file.createNewFile();
				}

				trophy_status[index] = 1; // unlock

				FileWriter writer = new FileWriter(file, false);
				for (int i = 0; i < trophy_status.length; ++i) {
					writer.append(String.valueOf(trophy_status[i]));
					writer.append('\n');
				}
				writer.flush();
				writer.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * initialized is cleared before the exit is posted, so initialize would run again if the
	 * activity resumed.
	 */
	public static void sExitGame() {
		instance.initialized = false;
		instance.exitOnUiThread();
	}

	public static void sGLLiveLaunch(int language, String gameCode,
			String zone_code) {
		instance.launchGLive(language, gameCode);

	}

	public static void sGLLiveNotifyTrophy(int index) {
		instance.saveTrophy(index);
	}
	
	public static void sLaunchWelcomeScr(int language) {
		GL2JNIActivity.language = language;
		SplashScreenActivity.cacheAndStart(language);
	}

	/**
	 * System.loadLibrary maps the name to lib<name>.so and throws UnsatisfiedLinkError if it
	 * cannot be loaded.
	 */
	public void loadLibrary(String lib) {
		System.loadLibrary(lib);
	}

	/**
	 * Gates initialize in onStart and onResume; in this class it always allows it.
	 */
	public boolean isReady() {
		return true;
	}

	/**
	 * handler was created with the activity, so ExitTask runs later on the thread that built it,
	 * not on the caller's thread.
	 */
	public void exitOnUiThread() {
		handler.post(new ExitTask(this));
	}

	public static String sGetTextExitGame(int language) {
		return "";
	}

	/**
	 * This hook and the ad and keyboard hooks after it do nothing in this class; the static
	 * forwarders still route native calls to them.
	 */
	public void showBanner(int gravity) {
	}

	public void showInterstitial(int id) {
	}

	public void pauseAdServer() {
	}

	public void resumeAdServer() {
	}

	public void hideBanner() {
	}

	public void showKeyboard(int align, String title) {
	}

	/**
	 * Tries IGPFreemiumActivity first and returns once it has started. If that class is missing or
	 * starting it throws, the code falls back to IGPActivity. The static language field is updated
	 * only on the first path.
	 */
	public void launchIGP(int language, String gamecode) {
		if (language < 0)
			language = 0;

		try {
			String strActivityName = getPackageName() + ".IGPFreemiumActivity";
			Class.forName(strActivityName);

			GL2JNIActivity.language = language;
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), strActivityName);
			intent.putExtra("language", language);
			intent.putExtra("gamecode", gamecode);
			startActivity(intent);
			return;
		} catch (ClassNotFoundException e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			String strActivityName = getPackageName() + ".IGPActivity";
			Class.forName(strActivityName);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), strActivityName);
			intent.putExtra("language", language);
			intent.putExtra("gamecode", gamecode);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void openUrl(String url) {
		// A null or empty URL is ignored. If no app can handle the view intent, the resulting
		// exception is caught and printed.
		if (url == null || url.length() <= 0)
			return;
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sBrowserLaunch(String url) {
		instance.openUrl(url);
	}

	public static void sShowToast(int id) {
		instance.runOnUiThread(new ToastTask(""));
	}

	public static void sResumeAdServer() {
		instance.resumeAdServer();
	}

	public static void sPauseAdServer() {
		instance.pauseAdServer();
	}

	public static void sHideBanner() {
		instance.hideBanner();
	}

	public static void sShowBanner(int align) {
		instance.showBanner(align);
	}

	public static void sShowInterstitial(int id) {
		instance.showInterstitial(id);
	}

	public static void sShowFreeCash() {
		instance.showFreeCash();
	}

	public static void sShowKeyboard(int align, String title, int ignore) {
		instance.showKeyboard(align, title);
	}

	public static int sIsKeyboardVisible() {
		return instance.getKeyboardVisible();
	}

	public static int sIsConnectWifi() {
		return instance.isConnectedWifi();
	}

	public static int sIsConnect3G() {
		return instance.isConnected3G();
	}

	public static byte[] sGetKeyboardText() {
		return instance.getKeyboardText();
	}

	/**
	 * The requested state is stored first so restoreScreenState can apply it again after a pause,
	 * and then it is applied right away.
	 */
	public static void sKeepScreenOn(boolean on) {
		keepScreenOn = on;
		keepScreenOn(on);
	}

	public static void sSendAppToBackground() {
		instance.moveTaskToBack(true);
	}

	/**
	 * true allows both landscape directions by sensor; false pins plain landscape.
	 */
	public static void sSetOrientationState(boolean _state) {
		if (_state)
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public static boolean sIsUserRestricted() {
		return instance.isUserRestricted();
	}

	public boolean isUserRestricted() {
		return false;
	}

	public static boolean sIsRootDevice() {
		return instance.isRootDevice();
	}

	public boolean isRootDevice() {
		return false;
	}

	public void showFreeCash() {
	}

	public boolean isFreeCashReady() {
		return false;
	}

	public void onGLLiveClosed() {
		GL2JNILib.OnGLLiveClosed();
	}

	public int isConnectedWifi() {
		return 0;
	}

	public int isConnected3G() {
		return 0;
	}

	public static boolean sLaunchVideoPlayer(String url) {
		return false;
	}

	public int getKeyboardVisible() {
		return 0;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

	}

	@Override
	protected void onDestroy() {
		// Stops the controller library and the periodic power check so neither calls back into a
		// destroyed activity.
		super.onDestroy();
		if (controller != null)
			controller.exit();
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;

		if (orientationListener != null)
			orientationListener.disable();

		if (controller != null)
			controller.onPause();

		// hide the soft keyboard
		if (GL2JNIActivity.glView != null) {
			// The soft keyboard is hidden through glView's window token before the GL view is
			// paused.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					GL2JNIActivity.glView.getWindowToken(), 0);

			GL2JNIActivity.glView.onPause();
		}

		// The native game is paused only once per resume cycle; paused blocks a second native
		// onPause until restoreScreenState clears it. On the three listed release strings the wake
		// lock is left held.
		if (initialized && !paused) {
			if (!android.os.Build.VERSION.RELEASE.equals("4.0.4")
					&& !android.os.Build.VERSION.RELEASE.equals("2.3.6")
					&& !android.os.Build.VERSION.RELEASE.equals("4.0.3"))

				keepScreenOn(false);

			GL2JNILib.onPause();
			paused = true;
		}
		// When the activity is finishing, the static references are cleared and the process is
		// killed, so the next launch starts with fresh native and static state; nothing after
		// killProcess runs.
		if (isFinishing()) {
			instance = null;
			glView = null;
			rootLayout = null;

			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}

			initialized = false;
			stopService(getIntent());
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// This is reached for an ordinary pause of an initialized activity: the native side is
		// told through nativeTapjoyonResume(false) and the input helper is paused.
		if (initialized) {
			GL2JNILib.nativeTapjoyonResume(false);
			if (inputHelper != null) {
				inputHelper.pause();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;

		// Order matters: initialize has to run before the orientation listener, the input helper
		// and the native calls are used.
		if (isReady()) {
			initialize();
			if (orientationListener != null)
				orientationListener.enable();

			if (initialized && paused) {
				inputHelper.resume();
			}

			// Without window focus, the native game stays paused and paused stays true, so the
			// resume steps here are skipped.
			if (initialized && paused && GL2JNIActivity.instance.hasWindowFocus()) {
				restoreScreenState();
				GL2JNILib.onResume();
				GL2JNILib.nativeTapjoyonResume(true);
			}

			if (controller != null)
				controller.onResume();

			if (glView != null) {
				glView.onResume();
				glView.requestFocus();
			}
		}
	}

	@Override
	protected void onStart() {
		// initialize runs here too, so the native side is ready before the first onResume.
		super.onStart();

		boolean currentOrientationIsRightForApp = true;
		isTaskRoot();
		if (!currentOrientationIsRightForApp)
			finish();
		else {
			if (isReady()) {
				initialize();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!initialized) {
			initialize();
			return;
		}
	}

	/**
	 * logoShown is cleared right away, although the overlay is removed later on the UI thread;
	 * BACK stops exiting the game from this point on.
	 */
	final void removeLogo() {
		runOnUiThread(new LogoRemoveTask(this));
		logoShown = false;
	}

	/**
	 * The reflection runs again on each interaction until it succeeds and sets debugFlag; gameFlag
	 * becomes true after the first attempt either way.
	 */
	@Override
	public void onUserInteraction() {
		// determine touch position events once
		if (GL2JNILib.gameFlag == false || GL2JNILib.debugFlag == false) {
			// now set event flags
			try {
				View value = getWindow().getDecorView().getRootView();
				if (value != null) {
					Object parent = value.getParent();
					if (parent != null) {
						Method method = parent.getClass().getMethod(
								"setProcessPositionEvents",
								new Class[] { Boolean.TYPE });
						method.invoke(parent, new Object[] { true });
						GL2JNILib.debugFlag = true;
					}
				}
			} catch (Exception e) {
			}

			GL2JNILib.gameFlag = true;
		}
	}

	/**
	 * A missing sbStarted field counts as not installing. The installer is started with request
	 * code 0, and the method returns true only when it started it.
	 */
	boolean launchInstaller() {
		boolean didInstall = false;
		try {
			String strActivityName = getPackageName()
					+ ".installer.GameInstaller";
			Class<?> gameInstaller = Class.forName(strActivityName);
			boolean isInstalling = false;
			try {
				Field field = gameInstaller.getField("sbStarted");
				isInstalling = field.getBoolean(null);
			} catch (Exception e) {
			}

			if (isInstalling == false)
			{
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), strActivityName);
				startActivityForResult(intent, 0);
				didInstall = true;
			}

		} catch (ClassNotFoundException e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return didInstall;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getSDFolder() {
		// SUtils needs the context before it reads the preference. An empty stored folder falls
		// back to the fixed default path.
		SUtils.setContext(this);

		String folder = SUtils.getPreferenceString("SDFolder", "", GameInstaller.mPreferencesName);
		if (folder.equals(""))
			folder = "/sdcard/Android/data/com.solsatra.android.ANMP.GloftTBHM/files";
		return folder;
	}

	public void setLanguage(int lang) {
		language = lang;
	}

	public final void clearSensorFlag() {
		this.sensorActive = false;
	}

	public final int getScreenWidth() {
		return ((WindowManager) getSystemService("window")).getDefaultDisplay()
				.getWidth();
	}

	public final int getScreenHeight() {
		return ((WindowManager) getSystemService("window")).getDefaultDisplay()
				.getHeight();
	}

	public byte[] getKeyboardText() {
		return null;
	}

	public final void vibrate2() {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
	}

	private void setOrientationLocked(boolean locked) {
		if (locked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * When enabled, listening follows sensorActive; when disabled, it is always off.
	 */
	private void updateSensors(boolean enabled) {
		if (enabled)
			setSensorListening(this.sensorActive);
		else
			setSensorListening(false);
	}

	/**
	 * The listener is always unregistered first, so repeated enables never register it twice.
	 */
	private void setSensorListening(boolean enable) {
		this.sensorManager.unregisterListener(this.sensorListener);
		if (enable)
			this.sensorManager.registerListener(this.sensorListener,
					this.sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private SensorEventListener sensorListener;
	
	/**
	 * Returns true only when the lock state actually changed. The isHeld checks keep acquires and
	 * releases paired, so calling again with the same value does nothing and returns false.
	 */
	private static boolean keepScreenOn(boolean active) {
		
		if (wakeLock != null) {
			if (active && wakeLock.isHeld() == false) {
				wakeLock.acquire();
				return true;
			} else if (active == false && wakeLock.isHeld()) {
				wakeLock.release();
				return true;
			} else
				return false;
		}

		return false;
	}

	/**
	 * With lock true, orientation is pinned to the landscape direction the display has now. On
	 * most devices ROTATION_270 means reverse landscape; on the model checked below it is
	 * ROTATION_90. With lock false, the auto-rotate logic from initialize applies again. At FROYO
	 * and below nothing happens.
	 */
	public static void LockRotation(boolean lock) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			if (lock == true) {
				// On this Kindle Fire model rotation 1 is reverse landscape
				boolean reversed = Build.MANUFACTURER.equals("Amazon")
						&& Build.MODEL.equals("KFJWI");

				int screenRotation = ((WindowManager) (GL2JNIActivity.instance
						.getSystemService(WINDOW_SERVICE)))
						.getDefaultDisplay().getRotation();
				if (reversed) {
					if (screenRotation == Surface.ROTATION_90)
						GL2JNIActivity.instance
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					else
						GL2JNIActivity.instance
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					if (screenRotation == Surface.ROTATION_270)
						GL2JNIActivity.instance
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					else
						GL2JNIActivity.instance
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

			} else {
				boolean bAcceloSensorEnabled = true;
				try {
					if (Settings.System.getInt(GL2JNIActivity.instance
							.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION) != 1) {
						bAcceloSensorEnabled = false;
					}
				} catch (Settings.SettingNotFoundException e) {
					GL2JNIActivity.instance
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					bAcceloSensorEnabled = false;
				}
				if (bAcceloSensorEnabled != true)
					GL2JNIActivity.instance
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					GL2JNIActivity.instance
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Ignored below GINGERBREAD or before initialization; ori is passed on as an ActivityInfo
	 * orientation constant.
	 */
	public static void SetOrientation(int ori) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			return;

		if (instance == null || instance.initialized == false)
			return;

		instance.setRequestedOrientation(ori);
	}

	/**
	 * Indexes 0 to 10 each pick a string resource; any other index falls back to the string for
	 * index 0. The message is shown through a task on the UI thread.
	 */
	public static void NoBackWarning(int index) {
		String s = "";
		if (index == 0) {
			s = instance.getString(2131034416);
		} else if (index == 1) {
			s = instance.getString(2131034417);
		} else if (index == 2) {
			s = instance.getString(2131034418);
		} else if (index == 3) {
			s = instance.getString(2131034419);
		} else if (index == 4) {
			s = instance.getString(2131034420);
		} else if (index == 5) {
			s = instance.getString(2131034422);
		} else if (index == 6) {
			s = instance.getString(2131034423);
		} else if (index == 7) {
			s = instance.getString(2131034425);
		} else if (index == 8) {
			s = instance.getString(2131034424);
		} else if (index == 9) {
			s = instance.getString(2131034421);
		} else if (index == 10) {
			s = instance.getString(2131034426);
		} else {
			s = instance.getString(2131034416);
		}

		instance.runOnUiThread(new NoBackWarningTask(s));
	}

	/**
	 * The connected and disconnected cases each use their own table of eleven strings, and an
	 * out-of-range index falls back to that table's entry for index 0.
	 */
	public static void MOGAConnectedStatus(int index, boolean connected) {
		String s = "";
		if (connected == true) {
			if (index == 0) {
				s = instance.getString(2131034449);
			} else if (index == 1) {
				s = instance.getString(2131034450);
			} else if (index == 2) {
				s = instance.getString(2131034451);
			} else if (index == 3) {
				s = instance.getString(2131034452);
			} else if (index == 4) {
				s = instance.getString(2131034453);
			} else if (index == 5) {
				s = instance.getString(2131034455);
			} else if (index == 6) {
				s = instance.getString(2131034456);
			} else if (index == 7) {
				s = instance.getString(2131034458);
			} else if (index == 8) {
				s = instance.getString(2131034457);
			} else if (index == 9) {
				s = instance.getString(2131034454);
			} else if (index == 10) {
				s = instance.getString(2131034459);
			} else {
				s = instance.getString(2131034449);
			}
		} else {
			if (index == 0) {
				s = instance.getString(2131034460);
			} else if (index == 1) {
				s = instance.getString(2131034461);
			} else if (index == 2) {
				s = instance.getString(2131034462);
			} else if (index == 3) {
				s = instance.getString(2131034463);
			} else if (index == 4) {
				s = instance.getString(2131034464);
			} else if (index == 5) {
				s = instance.getString(2131034466);
			} else if (index == 6) {
				s = instance.getString(2131034467);
			} else if (index == 7) {
				s = instance.getString(2131034469);
			} else if (index == 8) {
				s = instance.getString(2131034468);
			} else if (index == 9) {
				s = instance.getString(2131034465);
			} else if (index == 10) {
				s = instance.getString(2131034470);
			} else {
				s = instance.getString(2131034460);
			}
		}

		instance.runOnUiThread(new MogaStatusTask(s));
	}

	/**
	 * Reuses the static logoLayout, so it needs initialize to have created it first.
	 */
	private static void showSolsatraLogo(Activity activity) {
		ImageView logo = new ImageView(activity);
		logo.setImageDrawable(activity.getResources().getDrawable(2130837568));
		
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoLayout.setBackgroundResource(2130837594);
		logoLayout.addView(logo, logoParams);
		activity.addContentView(logoLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		logoShown = true;
	}

	public final void restoreScreenState() {
		keepScreenOn(keepScreenOn);
		this.paused = false;
	}

	public final float getFreeSpaceMB() {
		StatFs statFs = new StatFs(getSDFolder());
		// The cast to long happens before the multiply, so large cards do not overflow int.
		// Integer division by 1048576 gives whole MiB; for example, 50000 blocks of 4096 bytes are
		// 204800000 bytes, which gives 195.
		return (long) statFs.getFreeBlocks()
				* statFs.getBlockSize() / 1048576L;
	}

	public void onIGPClosed() {
		// The native side is notified only after initialization.
		if (instance.initialized)
			GL2JNILib.OnIGPClosed();
	}

	private Process unusedProcess = null;

	private static boolean launchVideoPlayer() {
		return false;
	}
	
	private static int XperiaKey(int keyCode, int scancode) {
		// BACK with that scan code becomes BUTTON_B, and SELECT with the other scan code becomes
		// F5. DPAD_CENTER becomes BUTTON_A whatever its scan code; all other keys pass through
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK && scancode == 305)
			keyCode = KeyEvent.KEYCODE_BUTTON_B;
		else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT && scancode == 314)
			keyCode = KeyEvent.KEYCODE_F5;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			keyCode = KeyEvent.KEYCODE_BUTTON_A;

		return keyCode;
	}
	
	@Override
	public boolean onKeyDown(int key, android.view.KeyEvent aevent) {
		// Returning false leaves volume and camera keys to the system; every other key is consumed
		// and sent to the native side.
		if (key == KeyEvent.KEYCODE_VOLUME_UP
				|| key == KeyEvent.KEYCODE_VOLUME_DOWN
				|| key == KeyEvent.KEYCODE_CAMERA) { // Handle these keys with
														// default/stock
														// implementation
			return false;
		}

		int keyCode = key;

		if (GL2JNILib.zeusDevice) {
			keyCode = XperiaKey(keyCode, aevent.getScanCode());
		}
		
		GL2JNILib.OnKeyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// While the logo shows, BACK exits the game, and the key-up is still passed to the native
		// side afterwards.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_CAMERA) { // Handle these keys with
															// default/stock
															// implementation
			return false;
		} else if (logoShown && keyCode == KeyEvent.KEYCODE_BACK) {
			sExitGame();
		}

		int key = keyCode;

		if (GL2JNILib.zeusDevice) {
			key = XperiaKey(key, event.getScanCode());
		}

		GL2JNILib.OnKeyUp(key);
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev) {
		if (GL2JNILib.zeusDevice) {
			// Lifting off centres both sticks.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				GL2JNILib.nativeSetPowerALeftJoystick(0, 0);
				GL2JNILib.nativeSetPowerARightJoystick(0, 0);
			} else {
				float x = ev.getAxisValue(MotionEvent.AXIS_X);
				float y = ev.getAxisValue(MotionEvent.AXIS_Y);

				// Use the axis to determine what stick it is
				if (Math.abs(x - 180) < Math.abs(x - 786)) {
					float rx = (x - 180) / 180;
					float ry = (y - 180) / 180;

					// remap from Square to circle
					ry = -ry;
					if (Math.abs(rx) > Math.abs(ry)) {
						rx *= 2;
					} else {
						ry *= 2;
					}

					GL2JNILib.nativeSetPowerALeftJoystick(rx, ry);
				} else {
					float rx = (x - 786) / 180;
					float ry = (y - 180) / 180;

					// remap from Square to circle
					ry = -ry;
					if (Math.abs(rx) > Math.abs(ry)) {
						rx *= 2;
					} else {
						ry *= 2;
					}

					GL2JNILib.nativeSetPowerARightJoystick(rx, ry);
				}
			}
		} else {
			if (controllerType == 3 || controllerType == 5) {
				leftStickX = ev.getAxisValue(MotionEvent.AXIS_X);
				leftStickY = ev.getAxisValue(MotionEvent.AXIS_Y);

				GL2JNILib.nativeSetPowerALeftJoystick(leftStickX, leftStickY);
				rightStickX = ev.getAxisValue(MotionEvent.AXIS_Z);
				rightStickY = ev.getAxisValue(MotionEvent.AXIS_RZ);
				GL2JNILib
						.nativeSetPowerARightJoystick(rightStickX, rightStickY);
			}

			// A trigger above 0.4 counts as pressed, and only changes are reported. For example,
			// moving from 0.2 to 0.6 sends key down, 0.6 to 0.7 sends nothing, and 0.7 to 0.3
			// sends key up.
			if (controllerType == 3) {
				// triggers are reported as key presses in this mode
				boolean oldleft = false;
				if (leftTrigger > 0.4f)
					oldleft = true;
				boolean oldright = false;
				if (rightTrigger > 0.4f)
					oldright = true;
				leftTrigger = ev.getAxisValue(MotionEvent.AXIS_BRAKE);
				if (oldleft && leftTrigger > 0.4f) {
					// on hold trigger
				} else if (oldleft == false && leftTrigger > 0.4f) {
					// trigger pushed
					GL2JNILib.OnKeyDown(KeyEvent.KEYCODE_BUTTON_L2);
				} else if (oldleft && !(leftTrigger > 0.4f)) {
					GL2JNILib.OnKeyUp(KeyEvent.KEYCODE_BUTTON_L2);
				}

				// handle right trigger as key
				rightTrigger = ev.getAxisValue(MotionEvent.AXIS_GAS);
				if (oldright && rightTrigger > 0.4f) {
					// on hold trigger
				} else if (oldright == false && rightTrigger > 0.4f) {
					// trigger pushed
					GL2JNILib.OnKeyDown(KeyEvent.KEYCODE_BUTTON_R2);
				} else if (oldright && !(rightTrigger > 0.4f)) {
					GL2JNILib.OnKeyUp(KeyEvent.KEYCODE_BUTTON_R2);
				}
			} else if (controllerType == 5) {
				leftTrigger = ev.getAxisValue(MotionEvent.AXIS_LTRIGGER);
				rightTrigger = ev.getAxisValue(MotionEvent.AXIS_RTRIGGER);
			}
			// The analog trigger values go to the native side for every controllerType; for types
			// other than 3 and 5 they are the last stored values.
			GL2JNILib.nativeSetPowerAL2R2MODEB(leftTrigger, rightTrigger);

			// Returning false off the built-in pad path lets the event continue to default
			// handling; the built-in pad path consumes it.
			return false;
		}

		return true;
	}

	@Override
	public final void onMotionEvent(com.bda.controller.MotionEvent event) {
		// Controller-library axes are read with the Android MotionEvent axis constants; on the
		// built-in pad path these events are ignored.
		if (!GL2JNILib.zeusDevice) {
			leftStickX = event.getAxisValue(MotionEvent.AXIS_X);
			leftStickY = event.getAxisValue(MotionEvent.AXIS_Y);
			GL2JNILib.nativeSetPowerALeftJoystick(leftStickX, leftStickY);
			rightStickX = event.getAxisValue(MotionEvent.AXIS_Z);
			rightStickY = event.getAxisValue(MotionEvent.AXIS_RZ);
			GL2JNILib.nativeSetPowerARightJoystick(rightStickX, rightStickY);
		}
	}

	@Override
	public final void onKeyEvent(com.bda.controller.KeyEvent event) {
		int keyCode = event.getKeyCode();

		// Key codes are forwarded without remapping, and actions other than press and release are
		// dropped.
		if (event.getAction() == 0) { // key pressed
			GL2JNILib.OnKeyDown(keyCode);
		} else if (event.getAction() == 1) { // key released
			GL2JNILib.OnKeyUp(keyCode);
		}
	}

	@Override
	public final void onStateEvent(com.bda.controller.StateEvent event) {
		switch (event.getState()) {
		case 2: // low battery state
			// The dialog is built on instance and cannot be cancelled, so the user has to press
			// OK, whose listener receives this activity. Any exception while building or showing
			// it is swallowed.
			if (event.getAction() == 1) {
				try {
					if (instance != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								instance);
						builder.setTitle("Please connect charger")
								.setMessage(
										"The battery is getting low: 25% or less remaining. Your bluetooth connection maybe disable soon.")
								.setCancelable(false)
								.setPositiveButton("OK",
										new LowBatteryClickListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch (Exception e) {
				}
			}

			break;
		default:
			break;
		}

	}

}
