/*
 * Deletes the last character of the given edit text and moves the cursor to the end, leaving
 * savedText alone.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class DeleteLastCharTask implements Runnable {
    final FakeEditText owner;
    final FakeEditText editText;

    DeleteLastCharTask(FakeEditText owner, FakeEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (this.editText != null) {
            String text = this.editText.getText().toString();
            // Empty text is kept, so substring never gets a negative end index.
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            this.editText.setText(text);
            this.editText.setSelection(this.editText.getText().length());
        }
    }
}
