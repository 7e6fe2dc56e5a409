/*
 * Tests the ad features through the static GL2JNIActivity entry points the engine uses. These are
 * banner placement with pause and resume, interstitial and free-cash pages, video rewards, and the
 * AdServerVideos page with its video player and link handling. A local HTTP server on a free
 * loopback port answers every path and records each request URI. /none gives 404, /click redirects
 * to /go, and /go redirects to a market URI. Paths ending in .png get a small PNG, and the rest
 * get the body "offer". Main-thread work is flushed with idle(); work on threads of its own is
 * awaited with join or GameStart.waitFor.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;
import com.solsatra.glf.GL2JNIActivity;
import com.sun.net.httpserver.HttpServer;

import engine.EngineRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    private String base;
    /**
     * Filled on the server's threads and polled by the test thread, hence a blocking queue.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 image encoded once per test and served for any .png path.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            requests.add(x.getRequestURI().toString());
            int code = path.equals("/none") ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
            // Two hops: /click goes to /go, and /go goes to a market URI, which a link must follow
            // to its end.
            if (path.equals("/click") || path.equals("/go")) {
                code = HttpURLConnection.HTTP_MOVED_TEMP;
                x.getResponseHeaders().add("Location", path.equals("/click") ? "/go" : "market://details?id=ad.game");
            }
            byte[] body = path.endsWith(".png") ? png.toByteArray() : "offer".getBytes();
            // -1 tells HttpServer there is no body, so 404 and 302 answers send headers only.
            x.sendResponseHeaders(code, code == HttpURLConnection.HTTP_OK ? body.length : -1);
            if (code == HttpURLConnection.HTTP_OK) x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 5 s for each live thread of that name; when none is running any more, it returns
     * at once.
     */
    static void join(String name) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(name)) t.join(5000);
    }

    @Test
    public void bannerShowsAtPositionAndFollowsPauseResume() {
        GameStart.start();
        AdServer ads = GameActivity.adServer;
        // The container is attached to rootLayout with the value as its gravity, and the banner
        // URL carries the game code and the same type.
        GL2JNIActivity.sShowBanner(81);
        idle();
        assertSame(GL2JNIActivity.rootLayout, ads.container.getParent());
        assertEquals(View.VISIBLE, ads.container.getVisibility());
        assertEquals(81, ads.container.getGravity());
        assertTrue(shadowOf(ads.bannerView).getLastLoadedUrl().contains("game_code=TBHM&type=81"));

        GL2JNIActivity.sPauseAdServer();
        idle();
        // Pausing clears adsEnabled, hides the container and pauses the banner's web view;
        // resuming restores the flag and the visibility.
        assertFalse(GameActivity.adsEnabled);
        assertEquals(View.GONE, ads.container.getVisibility());
        assertTrue(shadowOf(ads.bannerView).wasOnPauseCalled());
        GL2JNIActivity.sResumeAdServer();
        idle();
        assertTrue(GameActivity.adsEnabled);
        assertEquals(View.VISIBLE, ads.container.getVisibility());
        GL2JNIActivity.sHideBanner();
        idle();
        assertEquals(View.GONE, ads.container.getVisibility());
    }

    private String nextAdPage() {
        idle();
        // Interstitials and free cash open an AdServerVideos activity with the page in its "url"
        // extra; taking the next started activity consumes it.
        Intent page = shadowOf(GL2JNIActivity.instance).getNextStartedActivity();
        assertEquals(AdServerVideos.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    @Test
    public void interstitialAndFreeCash() throws Exception {
        GameStart.start();
        GL2JNIActivity.sShowInterstitial(7);
        assertTrue(nextAdPage().contains("game_code=TBHM&type=7"));

        // The 404 path makes the load fail, so free cash stays not ready.
        GameActivity.adServer.freeCashUrl = base + "/none?t=TYPE";
        GL2JNIActivity.sLoadFreeCash(1);
        join("FreeCashLoad");
        assertFalse(GL2JNIActivity.sCheckFreeCashReady());
        GameActivity.adServer.freeCashUrl = base + "/offer?t=TYPE";
        GL2JNIActivity.sLoadFreeCash(2);
        join("FreeCashLoad");
        // TYPE in freeCashUrl is replaced by the type passed, so loading 2 against /offer?t=TYPE
        // gives a ready page at /offer?t=2.
        assertTrue(GL2JNIActivity.sCheckFreeCashReady());
        GL2JNIActivity.sShowFreeCash();
        assertEquals(base + "/offer?t=2", nextAdPage());
        // Showing free cash uses up its readiness.
        assertFalse(GL2JNIActivity.sCheckFreeCashReady());
    }

    @Test
    public void rewardCallsRewardUrlAndCreditsEngine() throws Exception {
        GameStart.start();
        // Placeholders in the template are replaced by the game code and the device's values, as
        // the expected request shows.
        GameActivity.adServer.rewardUrlTemplate = base + "/reward?g=GAME_CODE&u=UDID&h=HDIDFV&a=ANDROIDID";
        EngineRecorder.clear();
        List<AdColonyV4VCListener> kept = AdColony.getV4VCListeners();
        // The last registered listener is taken as the game's own.
        AdColonyV4VCListener network = kept.get(kept.size() - 1);

        network.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 25, "Cash"));
        assertEquals("/reward?g=TBHM&u=" + Device.getSerial() + "&h=" + Device.getHDIDFV() + "&a=" + Device.getAndroidId(),
                requests.poll(5, TimeUnit.SECONDS));
        network.onAdColonyV4VCReward(new AdColonyV4VCReward(false, 9, "Cash"));
        // The second reward, marked unsuccessful, credits nothing: only the 25-cash reward reaches
        // the engine, with its currency and source.
        assertEquals(List.of("GL2JNILib.nativeUpdateCashWithAmount(25, Cash, ADCOLONY)"),
                EngineRecorder.calls().stream().filter(c -> c.contains("Cash")).toList());
    }

    @Test
    public void videoPageExitsRestoreThePageAndLinksOpen() throws Exception {
        // Built directly from an intent with the page URL, without starting the game.
        AdServerVideos page = Robolectric.buildActivity(AdServerVideos.class,
                new Intent(RuntimeEnvironment.getApplication(), AdServerVideos.class).putExtra("url", base + "/page")).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(base + "/page", web.getLastLoadedUrl());
        // The page registers its JavaScript bridge under the name "ads".
        AdServerVideos.JSInterface js = (AdServerVideos.JSInterface) web.getJavascriptInterface("ads");
        ViewGroup content = page.findViewById(android.R.id.content);

        String[] exits = { "done", "failed", "back", "closed" };
        for (String exit : exits) {
            // Only the closed case passes a close image, so the video layout gets a second child,
            // the close view, which is touched there.
            js.playVideo(base + "/v.mp4", exit + "Err", exit + "Done", exit.equals("closed") ? base + "/x.png" : null);
            assertTrue(page.isPlayingVideo);
            assertSame(page.videoLayout, content.getChildAt(0));
            assertEquals(base + "/v.mp4", shadowOf(page.videoView).getVideoURIString());
            if (exit.equals("done")) shadowOf(page.videoView).getOnCompletionListener().onCompletion(null);
            if (exit.equals("failed")) shadowOf(page.videoView).getOnErrorListener().onError(null, 1, 0);
            if (exit.equals("back")) page.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            if (exit.equals("closed")) {
                View close = page.videoLayout.getChildAt(1);
                close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
            assertFalse(page.isPlayingVideo);
            assertSame(page.webView, content.getChildAt(0));
            // Whatever way the video ends, the web view is put back as the content and the page's
            // callback is called: the done callback on completion, the error callback on error,
            // back or close.
            assertEquals("javascript:" + exit + (exit.equals("done") ? "Done" : "Err") + "()", web.getLastLoadedUrl());
        }

        // An ordinary URL stays in the web view.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, base + "/next"));
        // A "link:" URL is taken over by the page, which follows the redirects on a thread of its
        // own; hence waitFor, until it opens the final market URI with ACTION_VIEW.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "link:" + base + "/click"));
        Intent[] opened = { null };
        GameStart.waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("market://details?id=ad.game", opened[0].getDataString());
    }
}
