/*
 * Shows the soft keyboard on editText. The text is copied from owner's textBuffer, the input type
 * is set from owner's multiLine flag, and the view is made visible and focused. The two references
 * can be different objects: owner supplies settings, editText is the view that gets changed.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
    final FakeEditText owner;
    final FakeEditText editText;

    ShowKeyboardTask(FakeEditText owner, FakeEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void run() {
        // A null editText makes the task do nothing, and owner is never read.
        if (this.editText != null) {
            // A null buffer keeps whatever text the view already shows.
            if (this.owner.textBuffer != null) {
                this.editText.setText(this.owner.textBuffer.toString());
            }
            // The cursor goes to the end, so typing appends.
            this.editText.setSelection(this.editText.getText().length());
            // Single-line input is the text class alone. Multi-line input adds the IME multi-line
            // flag to that class, and only it takes the owner's size.
            if (!this.owner.multiLine) {
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                this.editText.setWidth(this.owner.inputWidth);
                this.editText.setHeight(this.owner.inputHeight);
            }
            this.editText.setVisibility(View.VISIBLE);
            this.editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to show even when it would otherwise wait for a
            // direct user request.
            imm.showSoftInput(this.editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
