package com.solsatra.android.ANMP.GloftTBHM;

import android.widget.Toast;

final class ShowToastTask
implements Runnable {
    final IGPFreemiumActivity activity;
    final String message;

    ShowToastTask(IGPFreemiumActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // Showing a toast needs a thread with a looper, usually the UI thread.
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
