package com.solsatra.android.ANMP.GloftTBHM;

import android.widget.Toast;

final class ShowToastTask
implements Runnable {
    final IGPFreemiumActivity activity;
    final String message;

    ShowToastTask(IGPFreemiumActivity iGPFreemiumActivity, String string) {
        this.activity = iGPFreemiumActivity;
        this.message = string;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT. Showing a toast needs a thread with a looper, usually
        // the UI thread.
        Toast.makeText(this.activity, this.message, 0).show();
    }
}
