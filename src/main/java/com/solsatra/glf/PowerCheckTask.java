package com.solsatra.glf;

import com.bda.controller.Controller;

import java.util.TimerTask;

/**
 * Runs every 3 s on the activity's timer: asks the MOGA controller whether a pad is connected
 * and tells the engine when that changes. initialize has already reported "not connected".
 */
final class PowerCheckTask extends TimerTask {
	private final GL2JNIActivity activity;
	private int connected = 0;

	PowerCheckTask(GL2JNIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Controller controller = activity.controller;
		int now = (controller != null
				&& controller.getState(Controller.STATE_CONNECTION) == Controller.ACTION_CONNECTED) ? 1 : 0;
		if (now != connected) {
			connected = now;
			GL2JNILib.nativeSetPowerAConnected(now);
		}
	}
}
