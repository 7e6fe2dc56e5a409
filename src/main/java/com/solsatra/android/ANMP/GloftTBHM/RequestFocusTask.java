/*
 * Moves focus to the edit text's focus target, if one is set.
 */
package com.solsatra.android.ANMP.GloftTBHM;

final class RequestFocusTask implements Runnable {
    final FakeEditText editText;

    RequestFocusTask(FakeEditText fakeEditText) {
        this.editText = fakeEditText;
    }

    @Override
    public void run() {
        if (this.editText.focusTarget != null) {
            this.editText.focusTarget.requestFocus();
        }
    }
}
