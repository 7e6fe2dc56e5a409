/*
 * Deletes the last character of the given edit text, moves the cursor to the end and clears its
 * savedText.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class ClearTextTask implements Runnable {
    final FakeEditText owner;
    final FakeEditText editText;

    ClearTextTask(FakeEditText owner, FakeEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (this.editText != null) {
            String text = this.editText.getText().toString();
            // Empty text is left as is, so substring never gets a negative end index.
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            this.editText.setText(text);
            this.editText.setSelection(this.editText.getText().length());
            // savedText is cleared only after the shortened text is in place.
            this.editText.savedText = null;
        }
    }
}
