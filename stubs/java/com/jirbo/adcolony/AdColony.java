/*
 * Stand-in, not the real thing: the AdColony ad network SDK of that era is not served, so this
 * small class takes its place with only what the game calls (AdServer registers its reward
 * listener). It keeps the listeners and plays no ad; a reward reaches a listener only when a test
 * takes a kept listener from getV4VCListeners() and calls it.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    private static final List<AdColonyV4VCListener> listeners = new ArrayList<AdColonyV4VCListener>();

    public static synchronized void addV4VCListener(AdColonyV4VCListener listener) {
        listeners.add(listener);
    }

    /** The kept listeners, oldest first (a copy). */
    public static synchronized List<AdColonyV4VCListener> getV4VCListeners() {
        return new ArrayList<AdColonyV4VCListener>(listeners);
    }
}
