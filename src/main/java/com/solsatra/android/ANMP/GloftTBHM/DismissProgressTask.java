/*
 * Dismisses the activity's progress dialog if one is showing, drops the reference and asks for
 * garbage collection.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class DismissProgressTask
implements Runnable {
    final IGPFreemiumActivity activity;

    DismissProgressTask(IGPFreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
            // If dismiss throws, this line is skipped and the old dialog reference stays.
            this.activity.progressDialog = null;
            System.gc();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
