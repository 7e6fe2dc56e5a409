package com.solsatra.android.ANMP.GloftTBHM;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The hidden text field behind the GL view that takes the soft keyboard's input. The engine reads
 * the field's text (getText), so every change the keyboard makes is applied to the field as well
 * as to textBuffer. Changes to the field are posted to the UI thread in the order they arrive.
 */
public class FakeEditText extends EditText {
    Activity activity;
    Context context;
    EditInputConnection inputConnection = null;
    StringBuffer textBuffer = new StringBuffer();
    String savedText = null;
    View focusTarget = null;
    boolean keyboardShown = false;
    boolean multiLine = false;
    int inputWidth = 0;
    int inputHeight = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public FakeEditText(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        setOnEditorActionListener(new EditorActionListener(this));
        // Shown only while the keyboard is open (ShowKeyboardTask / HideKeyboardTask).
        setVisibility(View.INVISIBLE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A full editor: with false, the base connection would also send committed text to the
        // view as key events, and every character would arrive twice.
        inputConnection = new EditInputConnection(this, this, true);
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | getInputType();
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return inputConnection;
    }

    /** Shows the field with the given text and opens the soft keyboard on it. */
    void showKeyboard(FakeEditText target, Handler h, View focusTarget, String text) {
        this.focusTarget = focusTarget;
        this.textBuffer = new StringBuffer(text != null ? text : "");
        this.keyboardShown = true;
        h.post(new ShowKeyboardTask(this, target));
    }

    void hideKeyboard() {
        handler.post(new HideKeyboardTask(this));
    }

    /** Replaces the text while the keyboard stays open. */
    void updateText(String text) {
        final String newText = text != null ? text : "";
        textBuffer = new StringBuffer(newText);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setText(newText);
                setSelection(getText().length());
            }
        });
    }

    void handleBackOrEnterKey() {
        handler.post(new HideKeyboardTask(this));
    }

    void handleEditorAction() {
        handler.post(new HideKeyboardTask(this));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back closes the soft keyboard itself; the focus goes back to the view that had it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handler.post(new RequestFocusTask(this));
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DEL and digits already reached the text through the input connection.
        if (isEditKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isEditKey(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private static boolean isEditKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DEL || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9);
    }

    /** Length of the text the keyboard is still composing; the next text replaces it. */
    private int composingLength() {
        if (inputConnection == null) {
            return 0;
        }
        Editable editable = inputConnection.getEditable();
        int start = BaseInputConnection.getComposingSpanStart(editable);
        int end = BaseInputConnection.getComposingSpanEnd(editable);
        return (start >= 0 && end > start) ? end - start : 0;
    }

    /** Adds typed text, replacing the text still being composed. */
    static void addTypedText(final FakeEditText fakeEditText, CharSequence text) {
        final int replaced = Math.min(fakeEditText.composingLength(), fakeEditText.textBuffer.length());
        final String added = text.toString();
        int length = fakeEditText.textBuffer.length();
        fakeEditText.textBuffer.replace(length - replaced, length, added);
        fakeEditText.handler.post(new Runnable() {
            @Override
            public void run() {
                Editable editable = fakeEditText.getText();
                int end = editable.length();
                editable.replace(Math.max(0, end - replaced), end, added);
                fakeEditText.setSelection(editable.length());
            }
        });
    }

    /** Removes count characters from the end of the text. */
    static void removeFromEnd(FakeEditText fakeEditText, int count) {
        int length = fakeEditText.textBuffer.length();
        count = Math.min(count, length);
        fakeEditText.textBuffer.setLength(length - count);
        for (int i = 0; i < count; i++) {
            // After a truncation (savedText set) the first removal also drops savedText.
            if (fakeEditText.savedText != null) {
                fakeEditText.handler.post(new ClearTextTask(fakeEditText, fakeEditText));
            } else {
                fakeEditText.handler.post(new DeleteLastCharTask(fakeEditText, fakeEditText));
            }
        }
    }
}
