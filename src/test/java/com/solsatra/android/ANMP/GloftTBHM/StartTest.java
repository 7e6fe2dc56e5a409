/*
 * Checks the game's start gate: the data folder, the signature check, the installer and exit. A
 * normal start must create the data folder under the external files dir and save its path in the
 * installer's preferences under SDFolder. That same path is what goes to `setPaths`, and nothing
 * is killed. `sign` replaces the package's signatures, so that creating `GameActivity` directly
 * either kills the process on a wrong certificate or, with the expected one, starts the installer
 * for result 100. `sExitGame` finishes the activity and kills the process, closing the open
 * keyboard first.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.solsatra.android.ANMP.GloftTBHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The start, its signature check and the installer gate; exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Application shared by the helpers and assertions; its package info is what `sign` alters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets `GameStart` and then gives the package exactly one signature made from the given
     * certificate string, which the next created `GameActivity` checks.
     */
    private void sign(String certificate) {
        GameStart.reset();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(certificate) };
    }

    @Test
    public void startInstallsDataFolderAndSetsResourcePath() {
        GameActivity game = GameStart.start().get();

        String folder = app.getSharedPreferences(GameInstaller.mPreferencesName, Context.MODE_PRIVATE)
                .getString("SDFolder", null);
        assertTrue(new File(folder).isDirectory());
        assertTrue(folder.startsWith(app.getExternalFilesDir(null).getPath()));
        // The saved folder must be the first argument `setPaths` received.
        assertTrue(EngineRecorder.calls().stream().anyMatch(c -> c.startsWith("GL2JNILib.setPaths(" + folder + ", ")));
        // After a normal start the installer is not running.
        assertFalse(GameInstaller.sbStarted);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The hidden text field is attached directly to the shared root layout.
        assertTrue(game.editText.getParent() == GL2JNIActivity.rootLayout);
    }

    @Test
    public void wrongSignatureKillsTheProcess() {
        // Any certificate other than `GameStart.CERTIFICATE` must fail the check.
        sign("308201aa");
        // Only create is run; the check already happens there.
        Robolectric.buildActivity(GameActivity.class).create();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void installerResultOtherThanOneExits() {
        // With the right certificate but without `GameStart.start`, the activity sends the player
        // to the installer first.
        sign(GameStart.CERTIFICATE);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowActivity shadow = shadowOf(game.get());
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        assertEquals(100, install.requestCode);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // RESULT_OK is -1, not 1, so this result must finish the game and kill the process.
        shadow.receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitGameFinishesAndKills() {
        // A keyboard is shown first, so the exit has one to close.
        GameActivity game = KeyboardTest.focusFollowing(GameStart.start().get());
        GL2JNIActivity.sShowKeyboard(1, "a", 0);
        // Runs the work `sShowKeyboard` posted, so the keyboard is really open before the exit.
        shadowOf(Looper.getMainLooper()).idle();

        GL2JNIActivity.sExitGame();
        // The exit's work is also posted, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // GameActivityInvokeTask closed the keyboard on the way out
        assertTrue(EngineRecorder.calls().contains("GL2JNILib.OnKeyboardClosed()"));
    }
}
