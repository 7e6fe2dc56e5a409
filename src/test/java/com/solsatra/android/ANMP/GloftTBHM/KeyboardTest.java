/*
 * Tests the soft keyboard the engine drives through static GL2JNIActivity calls. sShowKeyboard
 * shows the FakeEditText with some text, replaces that text, or hides the field.
 * sIsKeyboardVisible and sGetKeyboardText report on it, and each closing is counted as a recorded
 * OnKeyboardClosed call. Typing goes through the field's InputConnection, and the main looper is
 * idled after each step because the field's work is posted to it. focusFollowing makes
 * getCurrentFocus track the real focus, so the tests can check that focus returns to the GL view.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.solsatra.glf.GL2JNIActivity;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The soft keyboard the engine opens, the text typed into it, and its closing. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(InputConnection ic, int code) {
        // A full press: down, then up, then an idle so whatever the key posted has run.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Robolectric's getCurrentFocus answers only what it is told: tell it the real focus, as Android would. */
    static GameActivity focusFollowing(GameActivity game) {
        View decor = game.getWindow().getDecorView();
        // Starts from the view that actually has focus, then keeps the shadow updated on every
        // change in focus.
        shadowOf(game).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(game).setCurrentFocus(to));
        return game;
    }

    private static int closed() {
        // Counts every OnKeyboardClosed record since the launch cleared the recorder, so a second
        // closing shows up as 2.
        return Collections.frequency(EngineRecorder.calls(), "GL2JNILib.OnKeyboardClosed()");
    }

    @Test
    public void showTypeReadAndHide() {
        GameActivity game = focusFollowing(GameStart.start().get());
        FakeEditText field = game.editText;
        View before = game.getCurrentFocus();
        // The GL view holds focus before the keyboard opens; focus must return to it on hiding.
        assertSame(GL2JNIActivity.glView, before);
        InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertEquals(0, GL2JNIActivity.sIsKeyboardVisible());

        GL2JNIActivity.sShowKeyboard(1, "ab", 0);
        idle();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("ab", field.getText().toString());
        assertEquals(1, GL2JNIActivity.sIsKeyboardVisible());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Straight after the field is shown with "ab", no keyboard text is reported.
        assertNull(GL2JNIActivity.sGetKeyboardText());

        InputConnection ic = field.onCreateInputConnection(new EditorInfo());
        ic.setComposingText("c", 1);
        ic.setComposingText("cd", 1);
        // Composing "c", then "cd", then committing "cd" leaves "cd" in the text once, not three
        // times.
        ic.commitText("cd", 1);
        ic.commitText(" ef", 1);
        idle();
        assertEquals("abcd ef", field.getText().toString());
        ic.deleteSurroundingText(1, 0);
        idle();
        assertEquals("abcd", field.getText().toString());
        key(ic, KeyEvent.KEYCODE_DEL);
        key(ic, KeyEvent.KEYCODE_7);
        // DEL removes the last character and 7 is appended; the text comes back as bytes.
        assertArrayEquals("abc7".getBytes(), GL2JNIActivity.sGetKeyboardText());

        // already shown: only the text changes
        GL2JNIActivity.sShowKeyboard(1, " new ", 0);
        idle();
        // Showing again while shown only replaces the text, and the surrounding spaces of " new "
        // are dropped.
        assertArrayEquals("new".getBytes(), GL2JNIActivity.sGetKeyboardText());

        GL2JNIActivity.sShowKeyboard(0, "", 0);
        idle();
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertSame(before, game.getCurrentFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Hiding makes the field invisible, returns focus to the GL view, hides the input method
        // and reports one closing.
        assertEquals(1, closed());
        key(ic, KeyEvent.KEYCODE_ENTER);
        // Enter after hiding does not report a second closing.
        assertEquals(1, closed());
    }

    @Test
    public void truncatedTextDeletesAndDoneCloses() {
        GameActivity game = focusFollowing(GameStart.start().get());
        FakeEditText field = game.editText;
        // Set before showing, so the input type shown includes the IME multi-line flag.
        field.multiLine = true;
        GL2JNIActivity.sShowKeyboard(1, "", 0);
        idle();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, field.getInputType());
        InputConnection ic = field.onCreateInputConnection(new EditorInfo());
        ic.commitText("0123456789AB", 1);
        idle();
        GL2JNIActivity.sGetKeyboardText();
        idle();
        // Twelve characters were committed, and after the read the field holds only its first ten.
        assertEquals("0123456789", field.getText().toString());
        key(ic, KeyEvent.KEYCODE_DEL);
        assertEquals("012345678", field.getText().toString());
        // DEL after the cut still removes one character from the ten, and savedText stays null.
        assertNull(field.savedText);

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(0, GL2JNIActivity.sIsKeyboardVisible());
        // The DONE action hides the keyboard and reports exactly one closing.
        assertEquals(1, closed());
    }
}
