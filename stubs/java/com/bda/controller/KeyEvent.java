/*
 * Stand-in for the MOGA game controller SDK's key event (com.bda.controller); not the real SDK.
 * It carries the values it is built with. See Controller.
 */
package com.bda.controller;

public final class KeyEvent {
    private final int action;
    private final int keyCode;

    /** action: 0 pressed, 1 released; keyCode: an android.view.KeyEvent code. */
    public KeyEvent(int action, int keyCode) {
        this.action = action;
        this.keyCode = keyCode;
    }

    /** The action: 0 pressed, 1 released. */
    public int getAction() {
        return action;
    }

    /** The key code. */
    public int getKeyCode() {
        return keyCode;
    }
}
