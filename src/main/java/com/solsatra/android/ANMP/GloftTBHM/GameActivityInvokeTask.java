package com.solsatra.android.ANMP.GloftTBHM;

final class GameActivityInvokeTask
implements Runnable {
    final GameActivity activity;

    GameActivityInvokeTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        // Hides the keyboard (showKeyboard with 0). Any failure is dropped silently.
        try {
            this.activity.showKeyboard(0, "");
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
