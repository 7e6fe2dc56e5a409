/*
 * Runs when the ad video finishes. It closes the loading dialog if still open, leaves video mode,
 * puts the main view back and calls the page's completion callback.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoCompletionListener
implements MediaPlayer.OnCompletionListener {
    final ProgressDialog dialog;
    final VideoLaunchTask owner;

    VideoCompletionListener(VideoLaunchTask videoLaunchTask, ProgressDialog progressDialog) {
        this.owner = videoLaunchTask;
        this.dialog = progressDialog;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The dialog is normally gone after preparation, so it is dismissed only if still showing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.jsInterface.adServerVideos.isPlayingVideo = false;
        this.owner.jsInterface.adServerVideos.setContentView(this.owner.jsInterface.adServerVideos.mainView);
        // Completion reports through completionCallback, not errorCallback.
        this.owner.jsInterface.adServerVideos.webView.loadUrl("javascript:" + this.owner.completionCallback + "()");
    }
}
