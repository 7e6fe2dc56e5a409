package com.solsatra.android.ANMP.GloftTBHM;

final class GameActivityInvokeTask
implements Runnable {
    final GameActivity activity;

    GameActivityInvokeTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        // Opens the keyboard with 0 and an empty string. Any failure is dropped silently.
        try {
            this.activity.showKeyboard(0, "");
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
