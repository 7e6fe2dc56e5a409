/*
 * Runs the welcome screen against a local HTTP server. The server answers `/map.png` with three
 * bytes, `/bad` with status 500, and any other path with a page holding an absolute image link
 * followed by the request's query. `sLaunchWelcomeScr` downloads the page and its image into
 * `SplashScreenActivity.localDir`, relinks the image to the local copy and puts the language in
 * place of LANG. After that it starts `SplashScreenActivity`, whose web client hands a clicked
 * area's name to the engine and closes the screen. A failed download starts nothing.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsatra.glf.GL2JNIActivity;
import com.sun.net.httpserver.HttpServer;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Test
    public void downloadedPageStartsTheScreenAndAFailureStartsNothing() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            // The page's image link is absolute, pointing back at this server, so the download
            // must fetch it and rewrite the link; the echoed query shows which language was put
            // in.
            byte[] body = path.equals("/map.png") ? new byte[] { 1, 2, 3 }
                    : ("<img src=\"" + base + "/map.png\" usemap=\"#m\"> " + x.getRequestURI().getQuery()).getBytes();
            // Only `/bad` fails with 500; every other path answers 200 with a body of the length
            // sent.
            x.sendResponseHeaders(path.equals("/bad") ? HttpURLConnection.HTTP_INTERNAL_ERROR : HttpURLConnection.HTTP_OK, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            GameStart.start();
            // Forgets the activities the start launched, so the next started activity can only
            // come from the welcome launch.
            shadowOf(GL2JNIActivity.instance).clearNextStartedActivities();
            // LANG in this URL is replaced with the language code; with index 1 the server echoes
            // lang=FR.
            SplashScreenActivity.pageUrl = base + "/welcome?lang=LANG";
            GL2JNIActivity.sLaunchWelcomeScr(1);
            // Waits for the WelcomeDownload work and then runs what it posted to the main looper,
            // since the screen is started only after the download.
            AdsTest.join("WelcomeDownload");
            AdsTest.idle();
            Intent started = shadowOf(GL2JNIActivity.instance).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
            File dir = new File(SplashScreenActivity.localDir(GL2JNIActivity.instance));
            // The absolute src has become the bare file name, and the saved page ends with a
            // newline the server never sent.
            assertEquals("<img src=\"map.png\" usemap=\"#m\"> lang=FR\n",
                    new String(Files.readAllBytes(new File(dir, "welcome.html").toPath())));
            assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "map.png").toPath()));

            SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class, started).setup().get();
            assertTrue(SplashScreenActivity.isActive);
            assertEquals("file://" + dir + "/welcome.html", shadowOf(screen.webView).getLastLoadedUrl());
            // the page opens one of its image map's areas: its name goes to the engine and the screen closes
            EngineRecorder.clear();
            // Returning true means the web view does not load the URL itself; only the last path
            // segment, `shop_gems`, goes to the engine.
            assertTrue(shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, "file://" + dir + "/shop_gems"));
            assertEquals(Arrays.asList("GL2JNILib.SplashScreenFunc(shop_gems)"), EngineRecorder.calls());
            assertTrue(screen.isFinishing());
            assertFalse(SplashScreenActivity.isActive);

            // a negative language from the engine is taken as the first
            GL2JNIActivity.sLaunchWelcomeScr(-1);
            AdsTest.join("WelcomeDownload");
            AdsTest.idle();
            // The screen is started with language 0, and the page was fetched with lang=EN.
            assertEquals(0, shadowOf(GL2JNIActivity.instance).getNextStartedActivity().getIntExtra("language", -1));
            assertTrue(new String(Files.readAllBytes(new File(dir, "welcome.html").toPath())).contains("lang=EN"));

            SplashScreenActivity.pageUrl = base + "/bad";
            GL2JNIActivity.sLaunchWelcomeScr(0);
            AdsTest.join("WelcomeDownload");
            AdsTest.idle();
            // The server's 500 answer must leave no activity started.
            assertNull(shadowOf(GL2JNIActivity.instance).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
