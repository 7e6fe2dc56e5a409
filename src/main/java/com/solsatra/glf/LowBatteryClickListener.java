package com.solsatra.glf;

import android.content.DialogInterface;

/** The OK button of the controller's low-battery dialog: closes the dialog. */
final class LowBatteryClickListener implements DialogInterface.OnClickListener {
	LowBatteryClickListener(GL2JNIActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
