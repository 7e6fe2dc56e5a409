/*
 * Stand-in for the MOGA game controller SDK's state event (com.bda.controller); not the real SDK.
 * It carries the values it is built with. See Controller.
 */
package com.bda.controller;

public final class StateEvent {
    private final int state;
    private final int action;

    /** state: 1 connection, 2 battery low; action: 1 true (connected, low), 0 false. */
    public StateEvent(int state, int action) {
        this.state = state;
        this.action = action;
    }

    /** The action: 1 true, 0 false. */
    public int getAction() {
        return action;
    }

    /** The state: 1 connection, 2 battery low. */
    public int getState() {
        return state;
    }
}
