/*
 * Checks what starting `GameActivity` sets up and how the engine's calls are answered. The first
 * test checks that each native init runs exactly once, even across stop and restart. It also
 * checks that the launch is tracked again on each restart, that the low-profile flag comes back
 * after the system clears it, and that pushes and Facebook results are forwarded. The second test
 * drives `GL2JNIActivity`'s static entry points for browser, background and network queries
 * against shadow system services. The third makes the build tags and the user restrictions report
 * a rooted, restricted device before the game starts.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.view.View;

import com.solsatra.glf.GL2JNIActivity;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The set-up calls, and the engine's queries, URL and background. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /**
     * True when any log line recorded under tag has exactly msg as its text.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /**
     * Each given call must appear exactly once in the recorded engine calls; on failure the call
     * itself is the assertion message.
     */
    private static void onlyOnce(String... calls) {
        for (String call : calls)
            assertEquals(call, 1, Collections.frequency(EngineRecorder.calls(), call));
    }

    /**
     * Builds a `NetworkInfo` for the given type whose detailed and coarse states agree, either
     * connected or disconnected, marked available with subtype 0.
     */
    private static NetworkInfo net(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void setupCalls() {
        ActivityController<GameActivity> controller = GameStart.start();
        GameActivity game = controller.get();
        String[] natives = { "PlatformAndroid.nativeInit()", "FacebookAndroidGLSocialLib.nativeInit()",
                "DataSharing.nativeInit()", "PortingJNI.nativeInit()" };
        // Right after start, each of the four native inits has run once.
        onlyOnce(natives);
        assertTrue(logged("Tracking", "onLaunchGame 2"));
        assertTrue(logged("GoogleAnalyticsTracker", "activityStart GameActivity"));

        View decor = game.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
        decor.setSystemUiVisibility(0); // the system clears it
        // Dispatching the change is what lets the activity's listener react; the next assertion
        // shows it set low profile again.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);

        controller.newIntent(new Intent().putExtra("message", "hello"));
        assertTrue(logged("C2DMAndroidUtils", "push message=hello"));

        Intent login = new Intent("login");
        // The log below shows the request code 64206 and the result code -1 (RESULT_OK) forwarded
        // as they were received.
        game.startActivityForResult(login, 64206);
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(logged("FacebookAndroidGLSocialLib", "onActivityResult 64206 -1"));

        // The Tracking logs are counted before stopping, so the restart can be shown to add
        // exactly one more launch log.
        int launches = ShadowLog.getLogsForTag("Tracking").size();
        controller.pause().stop();
        assertTrue(logged("GoogleAnalyticsTracker", "activityStop GameActivity"));
        controller.restart().resume();
        // Runs work the restart posted to the main looper before anything is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping and restarting must not run any native init a second time.
        onlyOnce(natives);
        assertEquals(launches + 1, ShadowLog.getLogsForTag("Tracking").size());
    }

    @Test
    public void urlBackgroundAndNetworkQueries() {
        GameActivity game = GameStart.start().get();
        // Drains the activities the start launched, so the next checks see only what
        // `sBrowserLaunch` starts.
        while (shadowOf(game).getNextStartedActivity() != null)
            ;
        // An empty URL starts no activity at all.
        GL2JNIActivity.sBrowserLaunch("");
        assertNull(shadowOf(game).getNextStartedActivity());
        GL2JNIActivity.sBrowserLaunch("http://127.0.0.1/page");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());

        GL2JNIActivity.sSendAppToBackground();
        assertTrue(shadowOf(game).isTaskMovedToBack());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, false));
        // The answers are ints, 1 for connected and 0 for not, so both types are set each time to
        // show that each query reads only its own network.
        assertEquals(1, GL2JNIActivity.sIsConnectWifi());
        assertEquals(0, GL2JNIActivity.sIsConnect3G());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(0, GL2JNIActivity.sIsConnectWifi());
        assertEquals(1, GL2JNIActivity.sIsConnect3G());

        // With the default build tags and no user restriction, both queries answer false.
        assertFalse(GL2JNIActivity.sIsRootDevice());
        assertFalse(GL2JNIActivity.sIsUserRestricted());
    }

    @Test
    public void rootedAndRestrictedDevice() {
        // `Build.TAGS` is a static that other tests also read, so it is saved here and put back in
        // the finally block.
        String tags = Build.TAGS;
        // Tags that include test-keys are what make the root checks below answer true.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        try {
            UserManager um = (UserManager) org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(Context.USER_SERVICE);
            // The restriction is set before the game starts, so the start already sees it.
            shadowOf(um).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_INSTALL_APPS, true);
            GameStart.start();
            assertTrue(GL2JNIActivity.sIsRootDevice());
            // `GameActivity`'s own root query must agree with `GL2JNIActivity`'s.
            assertTrue(GameActivity.sIsRootDevice());
            assertTrue(GL2JNIActivity.sIsUserRestricted());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }
}
