/*
 * Starts the ad video once the player is prepared, after closing the loading dialog if it is still
 * open.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoPreparedListener
implements MediaPlayer.OnPreparedListener {
    final ProgressDialog dialog;
    final VideoLaunchTask owner;

    VideoPreparedListener(VideoLaunchTask videoLaunchTask, ProgressDialog progressDialog) {
        this.owner = videoLaunchTask;
        this.dialog = progressDialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Playback waits for preparation, so start is never called on an unprepared player.
        this.owner.jsInterface.adServerVideos.videoView.start();
    }
}
