/*
 * Connects the soft keyboard to a FakeEditText by mirroring each input event into the edit text's
 * own textBuffer. The base class still handles every event. Committed and composed text is
 * appended to the buffer. A delete request removes the last word, and key releases handle
 * backspace, back, enter and digits.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

final class EditInputConnection extends BaseInputConnection {
    final FakeEditText editText;

    EditInputConnection(FakeEditText fakeEditText, View view, boolean fullEditor) {
        super(view, fullEditor);
        this.editText = fakeEditText;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // The buffer is appended before the base class commits, so both see the same text.
        FakeEditText.addTypedText(this.editText, text);
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The buffer ignores beforeLength and afterLength; they only go to the base class. For "ab
        // cd" the scan counts d, c and the space, so toDelete is 3 and "ab" is left. For "abc"
        // with no space, toDelete is 3 and the whole buffer goes. Empty text gives 0.
        String text = this.editText.textBuffer.toString();
        int counted = 0;
        int index = text.length() - 1;
        // count characters back to and including the last space
        int toDelete;
        while (true) {
            if (index < 0) {
                toDelete = counted;
                break;
            }
            toDelete = counted + 1;
            if (text.charAt(index) == ' ') break;
            --index;
            counted = toDelete;
        }
        FakeEditText.removeFromEnd(this.editText, toDelete);
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only key releases change the buffer, so a press and release pair acts once.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                FakeEditText.removeFromEnd(this.editText, 1);
            } else if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() || KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                this.editText.handleBackOrEnterKey();
            } else if (KeyEvent.KEYCODE_0 <= keyEvent.getKeyCode() && KeyEvent.KEYCODE_9 >= keyEvent.getKeyCode()) {
                // getNumber maps KEYCODE_0 to KEYCODE_9 to the characters '0' to '9'.
                String digit = Character.toString(keyEvent.getNumber());
                FakeEditText.addTypedText(this.editText, digit);
            }
        }
        return super.sendKeyEvent(keyEvent);
    }

    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Composing text is not mirrored on the two listed device models or on the listed OS
        // release.
        if (!Build.MODEL.equals("IS11CA") && !Build.MODEL.equals("ISW13F") && !Build.VERSION.RELEASE.equals("4.0.4")) {
            FakeEditText.addTypedText(this.editText, text);
        }
        return super.setComposingText(text, newCursorPosition);
    }
}
