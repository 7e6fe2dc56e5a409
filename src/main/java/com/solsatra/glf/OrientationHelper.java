package com.solsatra.glf;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Follows the device's turns and tells the engine when the display rotation (0..3, as kept in
 * GL2JNIActivity.rotation) changes: GL2JNILib.orientationChanged(new, old).
 */
final class OrientationHelper extends OrientationEventListener {
	private final GL2JNIActivity activity;

	OrientationHelper(Context context, GL2JNIActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN)
			return;

		int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		if (rotation != activity.rotation) {
			int old = activity.rotation;
			activity.rotation = rotation;
			GL2JNILib.orientationChanged(rotation, old);
		}
	}
}
