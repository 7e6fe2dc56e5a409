package com.solsatra.glf;

/** Shows whether the MOGA controller is connected, in the game's language. ToastTask shows it. */
final class MogaStatusTask implements Runnable {
	private final String text;

	MogaStatusTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		new ToastTask(text).run();
	}
}
