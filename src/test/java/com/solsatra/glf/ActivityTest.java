/*
 * Checks the engine activity's life cycle, orientation, device queries and messages against
 * Robolectric's shadows. Pause, resume and focus changes must each reach the engine once, in
 * order. The wake lock is released on pause and taken again on resume only while keep-on was asked
 * for. Rotation locking follows the display's rotation and the auto-rotate setting, and the
 * orientation listener reports changes to the engine. The device queries must answer from what the
 * system reports: meminfo, cpufreq, memory info, file system stats, display, qualifiers and
 * locale. Warnings and controller status toasts use each game language's strings.
 */
package com.solsatra.glf;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.GameStart;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Pause, resume and focus; orientation; device queries; the engine's messages. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /**
     * Keeps only the onPause and onResume calls, in order and joined by spaces, then clears the
     * recorder so the next check sees only newer calls.
     */
    private static String pauseAndResumeCalls() {
        String calls = EngineRecorder.calls().stream()
                .filter(c -> c.equals("GL2JNILib.onPause()") || c.equals("GL2JNILib.onResume()"))
                .collect(Collectors.joining(" "));
        EngineRecorder.clear();
        return calls;
    }

    @Test
    public void pauseResumeAndFocusReachTheEngineOnceAndKeepTheWakeLockAsAsked() {
        ActivityController<GameActivity> game = GameStart.start();
        // Asking to keep the screen on takes a wake lock, which the test then follows across pause
        // and resume.
        GL2JNIActivity.sKeepScreenOn(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ((GL2JNIActivity) game.get()).leftStickY = .5f;
        EngineRecorder.clear();

        game.pause();
        assertEquals("GL2JNILib.onPause()", pauseAndResumeCalls());
        assertFalse(lock.isHeld());
        assertEquals(0f, GL2JNILib.sGetOffSetZ(), 0);
        game.resume();
        assertEquals("GL2JNILib.onResume()", pauseAndResumeCalls());
        assertTrue(lock.isHeld());
        assertEquals(.5f, GL2JNILib.sGetOffSetZ(), 0);
        // The flag reads true once after a resume and false on the next read.
        assertTrue(GL2JNILib.nativeTapjoyisResume());
        assertFalse(GL2JNILib.nativeTapjoyisResume());

        // Losing focus counts as a pause and regaining it as a resume, each reaching the engine
        // once.
        game.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("GL2JNILib.onPause() GL2JNILib.onResume()", pauseAndResumeCalls());

        GL2JNIActivity.sKeepScreenOn(false);
        assertFalse(lock.isHeld());
        // Once keep-on is turned off, a later resume does not take the lock again.
        game.pause().resume();
        assertFalse(lock.isHeld());
    }

    @Test
    public void rotationLocksFollowsSettingsAndReachesTheEngine() throws Exception {
        GameActivity game = GameStart.start().get();
        // With the display at ROTATION_270, locking must request reverse landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        GL2JNIActivity.LockRotation(true);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
        // With auto-rotate on, unlocking gives sensor landscape; with it off, unlocking gives
        // fixed landscape.
        Settings.System.putInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        GL2JNIActivity.LockRotation(false);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        Settings.System.putInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        GL2JNIActivity.LockRotation(false);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        GL2JNIActivity.SetOrientation(SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // While initialized is false, `SetOrientation` is ignored and portrait stays.
        game.initialized = false;
        GL2JNIActivity.SetOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

        // The listener is a private field, read by reflection so that turns can be fed to it
        // directly.
        Field f = GL2JNIActivity.class.getDeclaredField("orientationListener");
        f.setAccessible(true);
        OrientationEventListener turns = (OrientationEventListener) f.get(game);
        EngineRecorder.clear();
        // 270 reports (3, 0); 275 adds no call; the unknown reading adds nothing; 90 then reports
        // (1, 3), whose second value is the previous report's first.
        turns.onOrientationChanged(270);
        turns.onOrientationChanged(275);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        turns.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
        turns.onOrientationChanged(90);
        assertEquals(Arrays.asList("GL2JNILib.orientationChanged(3, 0)", "GL2JNILib.orientationChanged(1, 3)"),
                EngineRecorder.calls());
    }

    @Test
    public void deviceQueriesAnswerFromTheSystem() throws Exception {
        GameActivity game = GameStart.start().get();
        // Takes the digits of the MemTotal line in kB; e.g. 16384000 kB / 1024 = 16000 MB is what
        // the query must give.
        long kB = Files.readAllLines(Paths.get("/proc/meminfo")).stream().filter(l -> l.startsWith("MemTotal:"))
                .mapToLong(l -> Long.parseLong(l.replaceAll("\\D", ""))).sum();
        assertEquals(kB / 1024f, GL2JNILib.JGetMaxAvailableRam(), .01f);
        assertTrue(GL2JNILib.GetRamInfo()[1] > 0);
        // The file gives kHz, so dividing by 1000 gives MHz; when it cannot be read, the query
        // must give -1.
        File cpu = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        assertEquals(cpu.canRead() ? Long.parseLong(Files.readString(cpu.toPath()).trim()) / 1000f : -1f,
                GL2JNILib.JGetMaxCPUSpeed(), .01f);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 << 20 bytes is 512 MB free.
        memory.availMem = 512L << 20;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(512f, GL2JNILib.JGetFreeRam(), 0);
        // 1000000 available blocks of Robolectric's 4096-byte block are 4096000000 bytes, which is
        // 3906.25 MB and reported as 3906.
        ShadowStatFs.registerStats(game.getSDFolder(), 2000000, 1000000, 1000000);
        assertEquals(3906f, GL2JNILib.JGetFreeDiskSpace(), 0);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(1280);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(720);
        // Only the product is compared, so the check holds whichever side is reported as width.
        assertEquals(1280 * 720, GL2JNILib.GetWindowWidth() * GL2JNILib.GetWindowHeight());
        assertFalse(GL2JNILib.JGetIsTablet());
        // The xlarge screen qualifier turns the tablet query true.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(GL2JNILib.JGetIsTablet());
        assertFalse(GL2JNILib.GetDeviceUDID().isEmpty());
        // This path reads the same bytes as the test resource file, and a path with no file gives
        // null.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/robolectric.properties")),
                GL2JNILib.getResource("./robolectric.properties"));
        assertNull(GL2JNILib.getResource("/no/such.file"));

        Locale system = Locale.getDefault();
        try {
            // Each entry is a language tag, a colon and the expected index; pt-BR and ar-EG share
            // 9, and pt-PT gives 0.
            for (String tag : new String[] { "ja-JP:5", "pt-BR:9", "ar-EG:9", "pt-PT:0" }) {
                Locale.setDefault(Locale.forLanguageTag(tag.split(":")[0]));
                GL2JNILib.SetDefaultGameLanguage();
                assertEquals(tag, Integer.parseInt(tag.split(":")[1]), GL2JNILib.languageIndex);
            }
        } finally {
            // The JVM default locale is put back, since other tests run with it.
            Locale.setDefault(system);
        }
    }

    @Test
    public void warningsAndControllerStatusShowInTheGameLanguage() {
        GameActivity game = GameStart.start().get();
        Resources res = game.getResources();
        // Finds a string resource by name, for comparing with the shown toast.
        Function<String, String> text = name -> res.getString(res.getIdentifier(name, "string", game.getPackageName()));
        for (GL2JNILib.GLang lang : GL2JNILib.GLang.values()) {
            // The resource suffix is the enum name in lower case, e.g. _en, so every language
            // needs all three strings.
            String suffix = "_" + lang.name().toLowerCase();
            GL2JNIActivity.NoBackWarning(lang.ordinal());
            assertEquals(text.apply("no_back_warning" + suffix), ShadowToast.getTextOfLatestToast());
            GL2JNIActivity.MOGAConnectedStatus(lang.ordinal(), true);
            assertEquals(text.apply("moga_connected" + suffix), ShadowToast.getTextOfLatestToast());
            GL2JNIActivity.MOGAConnectedStatus(lang.ordinal(), false);
            assertEquals(text.apply("moga_disconnected" + suffix), ShadowToast.getTextOfLatestToast());
        }
        // Index 11 gets the English warning.
        GL2JNIActivity.NoBackWarning(11);
        assertEquals(text.apply("no_back_warning_en"), ShadowToast.getTextOfLatestToast());
        Toast previous = ShadowToast.getLatestToast();
        // Showing toast 3 cancels the previous toast and shows an empty text.
        GL2JNIActivity.sShowToast(3);
        assertTrue(shadowOf(previous).isCancelled());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
