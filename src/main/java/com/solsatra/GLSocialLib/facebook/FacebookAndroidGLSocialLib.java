package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The Facebook part of the social library. The Facebook service is not rebuilt: the object keeps
 * the activity and context, and the login screen's result (request 64206) is logged.
 */
public class FacebookAndroidGLSocialLib
{
	private static final String TAG = "FacebookAndroidGLSocialLib";

	private final Activity activity;
	private final Context context;

	public FacebookAndroidGLSocialLib(Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	public static native void nativeInit();

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
