package com.solsatra.android.ANMP.GloftTBHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solsatra.glf.GL2JNILib;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * A full-screen ad page (the "url" extra) in a web view. The page plays a video through the
 * JavaScript bridge named "ads": JSInterface.playVideo puts a video view in place of the page,
 * and every way out of the video puts the page back (see VideoLaunchTask). "link:" URLs are opened
 * outside (VideoLinkHandler).
 */
public class AdServerVideos extends Activity
{
    boolean isPlayingVideo = false;
    /** The view the video exits restore: the page. */
    View mainView;
    WebView webView;
    VideoView videoView;
    RelativeLayout videoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new VideoLinkHandler(this));
        webView.addJavascriptInterface(new JSInterface(this, this), "ads");
        mainView = webView;
        setContentView(mainView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** The bridge the page calls; its calls arrive on a binder thread. */
    static final class JSInterface
    {
        final AdServerVideos adServerVideos;
        final Context context;

        JSInterface(AdServerVideos adServerVideos, Context context)
        {
            this.adServerVideos = adServerVideos;
            this.context = context;
        }

        /**
         * Plays videoUrl full screen, then calls the page's completionCallback, or errorCallback
         * when playing fails or the user leaves. An image at closeImageUrl (optional) becomes a
         * close button.
         */
        @JavascriptInterface
        public void playVideo(String videoUrl, String errorCallback, String completionCallback, String closeImageUrl)
        {
            Bitmap closeImage = null;
            if (closeImageUrl != null && closeImageUrl.length() > 0)
            {
                try
                {
                    InputStream in = new URL(closeImageUrl).openStream();
                    closeImage = BitmapFactory.decodeStream(in);
                    in.close();
                }
                catch (Exception e)
                {
                    closeImage = null;
                }
            }
            adServerVideos.runOnUiThread(new VideoLaunchTask(this, videoUrl, errorCallback, completionCallback, closeImage));
        }
    }

    /** A localized text: the string array "ads_" + key, in the game's language. */
    static String localizedText(AdServerVideos adServerVideos, String key)
    {
        int id = adServerVideos.getResources().getIdentifier("ads_" + key, "array", adServerVideos.getPackageName());
        if (id == 0)
        {
            return key;
        }
        String[] texts = adServerVideos.getResources().getStringArray(id);
        int language = GL2JNILib.languageIndex;
        return texts[(language >= 0 && language < texts.length) ? language : 0];
    }

    /** Opens a link outside the game (a browser or the store), on the UI thread. */
    static void openLinkOutside(final AdServerVideos adServerVideos, final String url)
    {
        adServerVideos.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    adServerVideos.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the click-tracking redirects of a "link:" URL (on a worker thread) and returns where
     * they end, or null when the link does not redirect or cannot be reached.
     */
    static String followLinkRedirects(AdServerVideos adServerVideos, String rawLink)
    {
        String url = rawLink.replace("link:", "");
        String target = null;
        try
        {
            for (int i = 0; i < 10 && url.startsWith("http"); i++)
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code / 100 != 3 || location == null)
                {
                    break;
                }
                url = URI.create(url).resolve(location).toString();
                target = url;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return target;
    }
}
