package com.solsatra.glf;

/**
 * Hands the engine the stick positions that the activity's motion handlers keep
 * (GL2JNILib.sGetOffSetX/Y/Z poll them). While input is paused the sticks read as centred.
 */
public final class InputHelper {
	private final GL2JNIActivity activity;
	private boolean running = false;

	public InputHelper(GL2JNIActivity activity) {
		this.activity = activity;
	}

	public final void start() {
		running = true;
	}

	public final void pause() {
		running = false;
	}

	public final void resume() {
		running = true;
	}

	public final float getLeftAxisX() {
		return running ? activity.leftStickX : 0.0f;
	}

	public final float getLeftAxisY() {
		return running ? activity.leftStickY : 0.0f;
	}

	public final float getRightAxisX() {
		return running ? activity.rightStickX : 0.0f;
	}
}
