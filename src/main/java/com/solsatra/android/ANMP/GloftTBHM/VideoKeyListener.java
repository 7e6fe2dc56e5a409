/*
 * Listens for keys on the ad video view and treats a back press as leaving the video.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.view.KeyEvent;
import android.view.View;

final class VideoKeyListener
implements View.OnKeyListener {
    final VideoLaunchTask owner;

    VideoKeyListener(VideoLaunchTask videoLaunchTask) {
        this.owner = videoLaunchTask;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        // A back press counts as a cancel and reports through errorCallback, like a playback error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.owner.jsInterface.adServerVideos.isPlayingVideo = false;
            this.owner.jsInterface.adServerVideos.setContentView(this.owner.jsInterface.adServerVideos.mainView);
            // Playback is stopped before the reference is dropped, since the view would otherwise
            // keep playing.
            this.owner.jsInterface.adServerVideos.videoView.stopPlayback();
            this.owner.jsInterface.adServerVideos.videoView = null;
            this.owner.jsInterface.adServerVideos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
            handled = true;
        } else {
            // Other keys go on to default handling.
            handled = false;
        }
        return handled;
    }
}
