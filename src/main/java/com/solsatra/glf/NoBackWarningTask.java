package com.solsatra.glf;

/** Shows the "no Back key" warning in the game's language. ToastTask shows it. */
final class NoBackWarningTask implements Runnable {
	private final String text;

	NoBackWarningTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		new ToastTask(text).run();
	}
}
