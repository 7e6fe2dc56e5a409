/*
 * Runs when ad video playback fails. It closes the loading dialog, leaves video mode, puts the
 * main view back, drops the video view and calls the page's error callback.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoErrorListener
implements MediaPlayer.OnErrorListener {
    final ProgressDialog dialog;
    final VideoLaunchTask owner;

    VideoErrorListener(VideoLaunchTask videoLaunchTask, ProgressDialog progressDialog) {
        this.owner = videoLaunchTask;
        this.dialog = progressDialog;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.jsInterface.adServerVideos.isPlayingVideo = false;
        this.owner.jsInterface.adServerVideos.setContentView(this.owner.jsInterface.adServerVideos.mainView);
        // Unlike the completion path, the video view reference is cleared here.
        this.owner.jsInterface.adServerVideos.videoView = null;
        this.owner.jsInterface.adServerVideos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
