package com.solsatra.android.ANMP.GloftTBHM;

final class LinkOpenerTask
implements Runnable {
    final String link;
    final VideoLinkHandler handler;

    LinkOpenerTask(VideoLinkHandler videoLinkHandler, String string) {
        this.handler = videoLinkHandler;
        this.link = string;
    }

    @Override
    public final void run() {
        String string;
        // Falls back to the raw link when followLinkRedirects gives null. Either way every "link:" is
        // stripped, so "link:abc" becomes "abc".
        String string2 = AdServerVideos.followLinkRedirects(this.handler.adServerVideos, this.link);
        if (string2 != null) {
            string = string2;
        } else {
            string = this.link;
        }
        AdServerVideos.openLinkOutside(this.handler.adServerVideos, string.replace("link:", ""));
    }
}
