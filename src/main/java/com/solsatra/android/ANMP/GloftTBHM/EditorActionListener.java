/*
 * Sends the IME done or go action, or an enter key event, to the edit text's handleEditorAction.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final FakeEditText editText;

    EditorActionListener(FakeEditText fakeEditText) {
        this.editText = fakeEditText;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // event can be null for IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            this.editText.handleEditorAction();
        }
        // Returning false lets the TextView's default action handling run as well.
        return false;
    }
}
