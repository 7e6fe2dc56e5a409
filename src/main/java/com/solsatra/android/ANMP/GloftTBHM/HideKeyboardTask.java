/*
 * Hides the soft keyboard for a FakeEditText. It hides the view, moves focus to its focus target,
 * closes the input method and tells the native layer the keyboard closed.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solsatra.glf.GL2JNILib;

final class HideKeyboardTask implements Runnable {
    final FakeEditText editText;

    HideKeyboardTask(FakeEditText fakeEditText) {
        this.editText = fakeEditText;
    }

    @Override
    public void run() {
        // Without a focus target nothing happens, so the keyboard stays up.
        if (this.editText.focusTarget != null) {
            this.editText.setVisibility(View.INVISIBLE);
            this.editText.focusTarget.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            // The keyboardShown flag makes sure the native close notice is sent once for each time
            // the keyboard is shown.
            if (this.editText.keyboardShown) {
                GL2JNILib.OnKeyboardClosed();
                this.editText.keyboardShown = false;
            }
        }
    }
}
