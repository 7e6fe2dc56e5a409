package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;

final class ShowProgressTask
implements Runnable {
    final IGPFreemiumActivity activity;
    final String message;

    ShowProgressTask(IGPFreemiumActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            // dismissProgressDialog runs first. An exception from it or from show is dropped, leaving
            // progressDialog as it was.
            IGPFreemiumActivity.dismissProgressDialog(this.activity);
            this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.message);
            this.activity.progressDialog.setCancelable(true);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
