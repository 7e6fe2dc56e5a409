package com.solsatra.android.ANMP.GloftTBHM;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the ad page in its web view, except "link:" URLs: those are resolved and opened outside by
 * LinkOpenerTask on its own thread.
 */
final class VideoLinkHandler
extends WebViewClient {
    final AdServerVideos adServerVideos;

    VideoLinkHandler(AdServerVideos adServerVideos) {
        this.adServerVideos = adServerVideos;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("link:")) {
            new Thread(new LinkOpenerTask(this, url)).start();
            return true;
        }
        return false;
    }
}
