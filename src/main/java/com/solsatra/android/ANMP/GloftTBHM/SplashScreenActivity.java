package com.solsatra.android.ANMP.GloftTBHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.glf.GL2JNIActivity;

import java.io.File;

/**
 * The welcome screen. cacheAndStart copies the welcome page (the welcome_page_url setting) with
 * its images into the app's cache, and only a copy made without error starts the screen, which
 * shows that local copy. A link the page opens (one of its image map's areas) is not loaded: its
 * name goes to the engine (SplashScreenFunc) and the screen closes as Back does. isActive follows
 * IGPFreemiumActivity's rule: true while the screen is up, cleared before it finishes.
 */
public class SplashScreenActivity extends Activity
{
    public static boolean isActive = false;
    /** The page's URL setting; read from welcome_page_url when first needed. */
    static String pageUrl = null;
    static final String FILE_NAME = "welcome.html";

    WebView webView;

    static String localDir(Context context)
    {
        return new File(context.getCacheDir(), "welcome").getPath();
    }

    /** From the engine (sLaunchWelcomeScr): downloads off the UI thread, then starts the screen. */
    public static void cacheAndStart(int requested)
    {
        // Negative language indices are clamped to 0, as in launchIGP and setLanguage.
        final int language = requested < 0 ? 0 : requested;
        final Activity activity = GL2JNIActivity.instance;
        if (pageUrl == null)
        {
            pageUrl = activity.getString(R.string.welcome_page_url);
        }
        final String url = pageUrl.replace("GAME_CODE", AdServer.gameCode).replace("LANG", IGPFreemiumActivity.languageCodes[language]);
        final String dir = localDir(activity);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                HTMLResourceDownloader downloader = new HTMLResourceDownloader(url, dir, FILE_NAME);
                downloader.download();
                if (!downloader.hasError())
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(activity, SplashScreenActivity.class);
                            intent.putExtra("language", language);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }, "WelcomeDownload").start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isActive = true;
        webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                GameActivity.splashScreenFunc(HTMLResourceDownloader.toLocal(url));
                onBackPressed();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl("file://" + localDir(this) + "/" + FILE_NAME);
    }

    @Override
    public void onBackPressed()
    {
        isActive = false;
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (isFinishing())
        {
            isActive = false;
        }
    }
}
