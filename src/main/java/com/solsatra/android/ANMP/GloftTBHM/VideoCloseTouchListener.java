/*
 * Handles touch on the close button placed over an ad video. It tints the button while pressed. A
 * release inside the button ends video mode, puts the main view back and calls the page's error
 * callback.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class VideoCloseTouchListener
implements View.OnTouchListener {
    /**
     * Supplies the video state and the name of the JavaScript error callback.
     */
    final VideoLaunchTask owner;

    VideoCloseTouchListener(VideoLaunchTask videoLaunchTask) {
        this.owner = videoLaunchTask;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Actions other than DOWN, UP and MOVE return false and are left to the view.
        switch (motionEvent.getAction()) {
            default: {
                handled = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release outside the bounds only clears the tint, with no close.
                if (x < 0.0f || x > view.getWidth() || y < 0.0f || y > view.getHeight()) {
                    ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                // A release inside leaves the tint on, because the whole video layout is replaced
                // at once.
                this.owner.jsInterface.adServerVideos.isPlayingVideo = false;
                this.owner.jsInterface.adServerVideos.setContentView(this.owner.jsInterface.adServerVideos.mainView);
                // The callback name is called with no arguments: "onFail" becomes
                // "javascript:onFail()".
                this.owner.jsInterface.adServerVideos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging out clears the tint and dragging back in restores it, so the button
                // only looks pressed while a release would count.
                if (x < 0.0f || x > view.getWidth() || y < 0.0f || y > view.getHeight()) {
                    ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return handled;
    }
}
