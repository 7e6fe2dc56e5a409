package com.solsatra.glf;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.bda.controller.Controller;

import java.util.TimerTask;

/**
 * Runs every 3 s on the activity's timer: asks the MOGA controller whether a pad is connected
 * and tells the engine when that changes (initialize has already reported "not connected"), and
 * keeps GL2JNIActivity.controllerType in step with the attached game pads.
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
		GL2JNIActivity.controllerType = padType();
	}

	/** 3 for a joystick with brake and gas axes, else 5 for one with trigger axes, else 0. */
	private static int padType() {
		int type = 0;
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device == null || (device.getSources() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
				continue;
			if (device.getMotionRange(MotionEvent.AXIS_BRAKE) != null && device.getMotionRange(MotionEvent.AXIS_GAS) != null)
				return 3;
			if (device.getMotionRange(MotionEvent.AXIS_LTRIGGER) != null && device.getMotionRange(MotionEvent.AXIS_RTRIGGER) != null)
				type = 5;
		}
		return type;
	}
}
