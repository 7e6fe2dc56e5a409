/*
 * Drives the promotion screen from the engine's launch call to the engine's close notice.
 * `GL2JNIActivity.sIGPLaunch` makes the game start `IGPFreemiumActivity` for result 400, with a
 * URL that carries the game code and the language. The test builds that activity from the very
 * intent the game started, then feeds its web client a page start and a load error. It taps the
 * close button twice, once releasing outside and once inside. Finally it hands the promotion
 * screen's result code back to the game, which must then call `OnIGPClosed` on the engine.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.solsatra.glf.GL2JNIActivity;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Sends one event to the close button at (at, at), with down time and event time 0; a negative
     * coordinate lies outside the button's bounds.
     */
    private static void touch(IGPFreemiumActivity igp, int action, float at) {
        igp.closeButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
    }

    @Test
    public void launchedWithLanguageAndCodeThenClosedReachesEngine() {
        ActivityController<GameActivity> game = GameStart.start();
        // Language index 3 must come out as lang=ES at the end of the loaded URL.
        GL2JNIActivity.sIGPLaunch(3, "TBHM");
        ShadowActivity.IntentForResult launch = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(400, launch.requestCode);
        assertEquals(IGPFreemiumActivity.class.getName(), launch.intent.getComponent().getClassName());

        // Building from the intent the game actually started is what carries the game code and
        // language extras into the screen.
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class, launch.intent).setup().get();
        assertTrue(IGPFreemiumActivity.isActive);
        assertTrue(shadowOf(igp.webView).getLastLoadedUrl().endsWith("game_code=TBHM&lang=ES"));

        // the page loading shows progress; a page that fails dismisses it and tells in Spanish
        WebViewClient client = shadowOf(igp.webView).getWebViewClient();
        // The URL passed here is only a placeholder; the client is checked for what it does to the
        // progress dialog and the toast.
        client.onPageStarted(igp.webView, "http://x", null);
        assertTrue(igp.progressDialog.isShowing());
        client.onReceivedError(igp.webView, WebViewClient.ERROR_HOST_LOOKUP, "down", "http://x");
        assertNull(igp.progressDialog);
        assertEquals("No se pudo cargar la página.", ShadowToast.getTextOfLatestToast());

        // a release outside the button is no tap
        touch(igp, MotionEvent.ACTION_DOWN, 0);
        // The release at -5 falls outside the button, so this down/up pair must leave the screen
        // open.
        touch(igp, MotionEvent.ACTION_UP, -5);
        assertFalse(igp.isFinishing());
        touch(igp, MotionEvent.ACTION_DOWN, 0);
        touch(igp, MotionEvent.ACTION_UP, 0);
        assertFalse(IGPFreemiumActivity.isActive);
        assertTrue(igp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(igp).getResultCode());

        // Clearing first means the assertion below sees only what returning the result caused.
        EngineRecorder.clear();
        // Passes back the result code the promotion screen set (RESULT_OK), just as the framework
        // would deliver it to the game.
        shadowOf(game.get()).receiveResult(launch.intent, shadowOf(igp).getResultCode(), null);
        assertTrue(EngineRecorder.calls().contains("GL2JNILib.OnIGPClosed()"));
    }
}
