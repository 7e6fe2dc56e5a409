package com.solsatra.glf;

/** Posted by exitOnUiThread: closes the game's activity. */
final class ExitTask implements Runnable {
	private final GL2JNIActivity activity;

	ExitTask(GL2JNIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
