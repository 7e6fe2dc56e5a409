/*
 * Plays an ad video in full screen for the page's JavaScript bridge. It swaps the activity to a
 * new layout with a VideoView and shows a loading dialog. Four listeners end the run: prepared
 * starts playback, while completion, error and back press restore the main view and call a named
 * JavaScript callback. An optional image adds a close button that also ends through the error
 * callback.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class VideoLaunchTask
implements Runnable {
    /**
     * JavaScript function name called with no arguments after playback ends normally.
     */
    final String completionCallback;
    /**
     * JavaScript function name called after an error, a back press or the close button.
     */
    final String errorCallback;
    final AdServerVideos.JSInterface jsInterface;
    final String videoUrl;
    /**
     * Optional close button image. When null, there is no close button.
     */
    final Bitmap buttonImage;

    VideoLaunchTask(AdServerVideos.JSInterface jsInterface, String videoUrl, String errorCallback, String completionCallback, Bitmap buttonImage) {
        this.jsInterface = jsInterface;
        this.videoUrl = videoUrl;
        this.errorCallback = errorCallback;
        this.completionCallback = completionCallback;
        this.buttonImage = buttonImage;
    }

    @Override
    public final void run() {
        // The flag is set before any view is built and is cleared by every exit path.
        this.jsInterface.adServerVideos.isPlayingVideo = true;
        this.jsInterface.adServerVideos.videoLayout = new RelativeLayout(this.jsInterface.context);
        // The new layout is shown first, and the video view is added to it afterwards.
        this.jsInterface.adServerVideos.setContentView(this.jsInterface.adServerVideos.videoLayout);
        this.jsInterface.adServerVideos.videoView = new VideoView(this.jsInterface.context);
        // The video fills the layout and stays centred.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.jsInterface.adServerVideos.videoLayout.addView(this.jsInterface.adServerVideos.videoView, layoutParams);
        // One dialog is shared by the prepared, error and completion listeners, and whichever runs
        // first dismisses it. It is cancelable, so the user can dismiss it without stopping the
        // load.
        ProgressDialog progressDialog = ProgressDialog.show(this.jsInterface.adServerVideos, null, AdServerVideos.localizedText(this.jsInterface.adServerVideos, "loading"));
        progressDialog.setCancelable(true);
        // A null controller means no playback controls are shown over the video.
        this.jsInterface.adServerVideos.videoView.setMediaController(null);
        this.jsInterface.adServerVideos.videoView.setVideoURI(Uri.parse(this.videoUrl));
        this.jsInterface.adServerVideos.videoView.requestFocus();
        // The listeners are set after the URI, so they must be in place before preparation ends.
        this.jsInterface.adServerVideos.videoView.setOnPreparedListener(new VideoPreparedListener(this, progressDialog));
        this.jsInterface.adServerVideos.videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
        this.jsInterface.adServerVideos.videoView.setOnCompletionListener(new VideoCompletionListener(this, progressDialog));
        this.jsInterface.adServerVideos.videoView.setOnKeyListener(new VideoKeyListener(this));
        // Without an image, the video can only end by finishing, failing or a back press.
        if (this.buttonImage != null) {
            ImageButton imageButton = new ImageButton(this.jsInterface.context);
            imageButton.setImageBitmap(this.buttonImage);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
            imageButton.setPadding(0, 0, 0, 0);
            // 70dp becomes 140 px at density 2.0, so the button keeps one physical size across
            // screens.
            int buttonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, this.jsInterface.adServerVideos.getResources().getDisplayMetrics());
            layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            // The button is pinned to the top-right corner, drawn above the video added earlier.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.jsInterface.adServerVideos.videoLayout.addView(imageButton, layoutParams);
            imageButton.setOnTouchListener(new VideoCloseTouchListener(this));
        }
    }
}
