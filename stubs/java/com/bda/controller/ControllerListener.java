/*
 * Stand-in for the MOGA game controller SDK's listener interface (com.bda.controller); not the
 * real SDK. See Controller.
 */
package com.bda.controller;

public interface ControllerListener {
    void onKeyEvent(KeyEvent event);

    void onMotionEvent(MotionEvent event);

    void onStateEvent(StateEvent event);
}
