/*
 * Pauses the game's ad server and marks ads disabled, if an ad server exists.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class PauseTask
implements Runnable {
    final GameActivity activity;

    PauseTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        try {
            if (GameActivity.adServer != null) {
                GameActivity.adServer.pauseAds();
                // The flag changes only when pauseAds returns normally. Any exception is dropped.
                GameActivity.adsEnabled = false;
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
