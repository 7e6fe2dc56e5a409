/*
 * Restores the statics a launch touches and plays the launch through Robolectric's lifecycle
 * controllers. reset() sets GameActivity, GL2JNIActivity, GL2JNILib, installer and splash statics
 * back to their start values, reaching private fields by reflection. start() sets the package
 * signature, sets up GameActivity and catches its install request. It runs GameInstaller with that
 * intent, delivers its result, then restarts and resumes the game with window focus. waitFor polls
 * the main looper for work done on other threads.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftTBHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

import engine.EngineRecorder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part of the game's start, as the launcher and the tests share it. The process
 * is not killed between tests under Robolectric, so the statics a new process would start with
 * are reset first.
 */
public final class GameStart {
    /** The certificate the release package is signed with (the one verifySignature compares). */
    static final String CERTIFICATE = "3082024d308201b6020900e40b12fbd1c5d6f5300d06092a864886f70d0101050500306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d301e170d3131313230323032313032395a170d3339303431383032313032395a306b310b300906035504061302434e310b300906035504081302626a310b300906035504071302626a310b3009060355040a13027363310b3009060355040b13027363310b3009060355040313027363311b301906092a864886f70d010901160c736340676d61696c2e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100ac059a3fcbe1cba6aeba3ce8daeec3cb7fd2707d6f2fb83a591558cf843ae96e9c8a4df2da28487309a0ef0a48d45e35e04b99ee3b47454639d27181de8ea22738a769efaa9331cec940a8ad0aa9a7f39a0149ffd19a1b2f25a3c88ae413028a99b2764a34da0b11411929a23cd9e5b8f910309fd80f24a1b6069595445b91090203010001300d06092a864886f70d01010505000381810083636688bb623b001db110d03b9ace093b4b7fec8a5c55874e978b9ae9ec1ff74f0f4c8ab404d5aaec0ea7fbcf6fc2c4cb18abba2e50c84096c2146084eb83547ea1daa7cc2be020880de962aa9d1ae44219e032edaacebc208341fbc487db61a87b4b1a3d830829c91a62e28590baf19f4dc26e990d95491d72b5a73f05b3ac";

    /**
     * Only static helpers; no instances.
     */
    private GameStart() {
    }

    public static void reset() {
        try {
            set(GameActivity.class, "needsInstall", true);
            for (String flag : new String[] { "billingInitialized", "socialInitialized", "sendInfoInitialized",
                    "sUtilsInitialized", "deviceInitialized", "c2dmInitialized", "portingInitialized",
                    "dataSharingInitialized", "rootedDevice", "userRestricted" })
                set(GameActivity.class, flag, false);
            set(GameActivity.class, "connectivityManager", null);
            set(GL2JNIActivity.class, "wakeLock", null);
            set(GL2JNIActivity.class, "toast", null);
            set(GL2JNILib.class, "resourcePath", null);
            set(GL2JNILib.class, "resumePending", false);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of leaving stale state.
            throw new AssertionError(e);
        }
        GameActivity.adServer = null;
        GameActivity.adsEnabled = false;
        GameActivity.instance2 = null;
        GL2JNIActivity.instance = null;
        GL2JNIActivity.glView = null;
        GL2JNIActivity.rootLayout = null;
        GL2JNIActivity.logoLayout = null;
        GL2JNIActivity.logoShown = false;
        GL2JNIActivity.isResumed = false;
        GL2JNIActivity.keepScreenOn = true;
        GL2JNIActivity.controllerType = 0;
        GL2JNIActivity.language = 0;
        GL2JNILib.zeusDevice = false;
        GL2JNILib.gameFlag = false;
        GL2JNILib.debugFlag = false;
        GL2JNILib.gpuName = "";
        GL2JNILib.languageIndex = 0;
        GL2JNILib.cachedMaxRam = -1.0f;
        GL2JNILib.setViewSettings(24, 24, 0, 0, 0);
        GameInstaller.sbStarted = false;
        SplashScreenActivity.isActive = false;
        IGPFreemiumActivity.isActive = false;
        // Cleared last, so the first recorded call of a test comes from its own launch.
        EngineRecorder.clear();
    }

    /**
     * GameActivity through create, start and resume; the installer started from the intent that
     * GameActivity sent, its result handed back; then start and resume again and window focus.
     */
    public static ActivityController<GameActivity> start() {
        return start(null);
    }

    /** As start(), telling each step on steps (the launcher's output) when it is not null. */
    public static ActivityController<GameActivity> start(PrintStream steps) {
        // State is reset before anything else, so that no earlier test changes how this launch
        // goes.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // The package's signatures are set to CERTIFICATE, so code reading the app's signature
        // sees the release certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(CERTIFICATE) };

        say(steps, "GameActivity: create, start, resume");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowActivity shadow = shadowOf(game.get());
        // start() depends on GameActivity having asked for the installer during setup; otherwise
        // this is null and the next line fails.
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        say(steps, "GameActivity asked for " + install.intent.getComponent().getClassName() + " (request " + install.requestCode + ")");
        // Paused and stopped, as when the installer's screen covers it.
        game.pause().stop();

        // Set up with the very intent GameActivity sent; its result code and intent are then read
        // from its shadow.
        ActivityController<GameInstaller> installer = Robolectric.buildActivity(GameInstaller.class, install.intent).setup();
        ShadowActivity installed = shadowOf(installer.get());
        say(steps, "installer answered " + installed.getResultCode() + "; GameActivity: result, restart, resume, window focus");
        // The result is delivered before the restart, the order in which Android returns a result
        // to a stopped activity.
        shadow.receiveResult(install.intent, installed.getResultCode(), installed.getResultIntent());
        installer.pause().stop().destroy();

        // Window focus comes last; the idle then runs everything the resume and the focus change
        // posted.
        game.restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Runs the main looper until done holds (the work runs on threads of its own), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 5-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            // Fails once past the deadline; otherwise it sleeps 10 ms to give the other threads
            // time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void say(PrintStream steps, String step) {
        if (steps != null)
            steps.println("== " + step + " ==");
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField reaches private fields of owner itself, and setting with a null target
        // works because every field set here is static.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
