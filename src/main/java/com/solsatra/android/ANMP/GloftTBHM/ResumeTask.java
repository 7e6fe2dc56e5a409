/*
 * Resumes the game's ad server and marks ads enabled, if an ad server exists.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class ResumeTask
implements Runnable {
    final GameActivity activity;

    ResumeTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        try {
            if (GameActivity.adServer != null) {
                GameActivity.adServer.resumeAds();
                // The flag changes only when resumeAds returns normally. Any exception is dropped.
                GameActivity.adsEnabled = true;
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
