/*
 * Stand-in for the MOGA game controller SDK (com.bda.controller), which is not served anywhere
 * this project can reach. It is NOT the real SDK: there is no Bluetooth and no pad here, so nothing
 * happens by itself. Whoever plays the pad (a test) hands events to dispatch(...); the controller
 * keeps the connection state they report and passes them to its listener on the listener's
 * handler, as a pad's events would arrive. Only the members the game calls exist.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public final class Controller {
    public static final int STATE_CONNECTION = 1;
    public static final int ACTION_DISCONNECTED = 0;
    public static final int ACTION_CONNECTED = 1;

    private ControllerListener listener;
    private Handler handler;
    private boolean initialized = false;
    private boolean paused = false;
    private volatile int connection = ACTION_DISCONNECTED;

    private Controller() {
    }

    public static Controller getInstance(Context context) {
        return new Controller();
    }

    public void init() {
        initialized = true;
    }

    /** The pad is let go and no more events arrive. */
    public void exit() {
        initialized = false;
        listener = null;
        handler = null;
    }

    /** Events are dropped until onResume(). */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public int getState(int state) {
        return state == STATE_CONNECTION ? connection : 0;
    }

    public void dispatch(final KeyEvent event) {
        deliver(new Runnable() {
            public void run() {
                listener.onKeyEvent(event);
            }
        });
    }

    public void dispatch(final MotionEvent event) {
        deliver(new Runnable() {
            public void run() {
                listener.onMotionEvent(event);
            }
        });
    }

    public void dispatch(final StateEvent event) {
        if (initialized && event.getState() == STATE_CONNECTION)
            connection = event.getAction();
        deliver(new Runnable() {
            public void run() {
                listener.onStateEvent(event);
            }
        });
    }

    private void deliver(Runnable call) {
        if (!initialized || paused || listener == null)
            return;
        if (handler != null)
            handler.post(call);
        else
            call.run();
    }
}
