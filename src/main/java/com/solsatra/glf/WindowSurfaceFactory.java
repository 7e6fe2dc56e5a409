package com.solsatra.glf;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** Makes the view's window surface and keeps it in GL2JNIView.eglSurface. */
final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
	private final GL2JNIView view;

	WindowSurfaceFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		try {
			view.eglSurface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		} catch (IllegalArgumentException e) {
			// The window went away while the surface was being made; the render thread then waits for
			// a new one.
			Log.e("GLF", "createWindowSurface", e);
			view.eglSurface = null;
		}
		return view.eglSurface;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
		view.eglSurface = null;
	}
}
