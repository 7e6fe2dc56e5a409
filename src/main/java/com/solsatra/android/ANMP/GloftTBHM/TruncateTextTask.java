/*
 * Caps the activity's edit text at 10 characters, moves the cursor to the end and stores the
 * result as savedText.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class TruncateTextTask
implements Runnable {
    final GameActivity activity;

    TruncateTextTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        if (this.activity.editText != null) {
            String text = this.activity.editText.getText().toString();
            // A 12-character entry keeps its first 10. Text of 10 or fewer characters is set back
            // unchanged.
            if (text.length() > 10) {
                text = text.substring(0, 10);
            }
            this.activity.editText.setText(text);
            this.activity.editText.setSelection(this.activity.editText.getText().length());
            this.activity.editText.savedText = text;
        }
    }
}
