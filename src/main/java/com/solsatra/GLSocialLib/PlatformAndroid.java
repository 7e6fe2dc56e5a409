package com.solsatra.GLSocialLib;

import android.app.Activity;

/**
 * The platform object of the social library: keeps the game activity for the engine's side.
 */
public class PlatformAndroid
{
	private final Activity activity;

	public PlatformAndroid(Activity activity)
	{
		this.activity = activity;
	}

	public static native void nativeInit();
}
