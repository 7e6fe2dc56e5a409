package com.solsatra.android.ANMP.GloftTBHM;

import android.app.ProgressDialog;

final class ShowProgressTask
implements Runnable {
    final IGPFreemiumActivity activity;
    final String message;

    ShowProgressTask(IGPFreemiumActivity iGPFreemiumActivity, String string) {
        this.activity = iGPFreemiumActivity;
        this.message = string;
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
