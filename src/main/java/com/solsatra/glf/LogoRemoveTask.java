package com.solsatra.glf;

import android.view.ViewGroup;

/** Takes the start-up logo off the screen once the first frame is drawn. */
final class LogoRemoveTask implements Runnable {
	LogoRemoveTask(GL2JNIActivity activity) {
	}

	@Override
	public void run() {
		ViewGroup parent = (ViewGroup) GL2JNIActivity.logoLayout.getParent();
		if (parent != null)
			parent.removeView(GL2JNIActivity.logoLayout);
	}
}
