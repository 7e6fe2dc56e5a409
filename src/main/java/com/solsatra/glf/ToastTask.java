package com.solsatra.glf;

import android.widget.Toast;

/** Shows the engine's toast (sShowToast). The previous toast, kept in GL2JNIActivity.toast, is cancelled first. */
final class ToastTask implements Runnable {
	private final String text;

	ToastTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		if (GL2JNIActivity.toast != null)
			GL2JNIActivity.toast.cancel();
		GL2JNIActivity.toast = Toast.makeText(GL2JNIActivity.instance, text, Toast.LENGTH_SHORT);
		GL2JNIActivity.toast.show();
	}
}
