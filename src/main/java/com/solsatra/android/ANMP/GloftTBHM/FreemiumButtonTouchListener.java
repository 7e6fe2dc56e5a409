package com.solsatra.android.ANMP.GloftTBHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Press feedback for an image button: tint on press, clear when dragged out or released.
 * onButtonTapped runs only on a release inside the bounds.
 */
final class FreemiumButtonTouchListener
implements View.OnTouchListener {
    final IGPFreemiumActivity activity;

    FreemiumButtonTouchListener(IGPFreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Actions other than DOWN, UP and MOVE return false and go to the view.
        switch (motionEvent.getAction()) {
            default: {
                handled = false;
                break;
            }
            // Black at alpha 100 of 255 darkens the image while it is held.
            case MotionEvent.ACTION_DOWN: {
                ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release clears the tint. One outside the view does not count as a tap.
                ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                if (x < 0.0f || x > view.getWidth() || y < 0.0f || y > view.getHeight()) {
                    break;
                }
                this.activity.onButtonTapped();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging out clears the tint, and dragging back in restores it.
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
