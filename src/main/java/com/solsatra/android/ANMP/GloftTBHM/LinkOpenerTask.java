package com.solsatra.android.ANMP.GloftTBHM;

final class LinkOpenerTask
implements Runnable {
    final String link;
    final VideoLinkHandler handler;

    LinkOpenerTask(VideoLinkHandler videoLinkHandler, String link) {
        this.handler = videoLinkHandler;
        this.link = link;
    }

    @Override
    public final void run() {
        String target;
        // Falls back to the raw link when followLinkRedirects gives null. Either way every "link:" is
        // stripped, so "link:abc" becomes "abc".
        String redirected = AdServerVideos.followLinkRedirects(this.handler.adServerVideos, this.link);
        if (redirected != null) {
            target = redirected;
        } else {
            target = this.link;
        }
        AdServerVideos.openLinkOutside(this.handler.adServerVideos, target.replace("link:", ""));
    }
}
