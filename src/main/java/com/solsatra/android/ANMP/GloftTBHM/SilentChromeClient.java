/*
 * WebView chrome client that swallows all page console messages.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class SilentChromeClient
extends WebChromeClient {
    final IGPFreemiumActivity activity;

    SilentChromeClient(IGPFreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks the message as handled, so the WebView does not log it itself.
        return true;
    }
}
