package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes the view's ES2 context, plus the extra contexts the engine asks for
 * (GL2JNILib.getNumExtraContext()), each shared with the main one and given a 1x1 pbuffer so that
 * GL2JNIView.makeCurrent can bind it on another thread. It fills the view's EGL fields.
 */
final class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private final GL2JNIView view;

	ContextFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		view.egl = egl;
		view.eglDisplay = display;
		int[] attribs = { GL2JNIView.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		GL2JNIView.checkEglError("createContext", egl);

		int count = GL2JNILib.getNumExtraContext();
		view.eglContexts = new EGLContext[count];
		view.eglSurfaces = new EGLSurface[count];
		for (int i = 0; i < count; i++) {
			view.eglContexts[i] = egl.eglCreateContext(display, config, context, attribs);
			GL2JNIView.checkEglError("createContext (extra " + i + ")", egl);
			view.eglSurfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.pbufferAttribs);
			GL2JNIView.checkEglError("createPbufferSurface (extra " + i + ")", egl);
		}
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		if (view.eglContexts != null) {
			for (int i = 0; i < view.eglContexts.length; i++) {
				egl.eglDestroySurface(display, view.eglSurfaces[i]);
				egl.eglDestroyContext(display, view.eglContexts[i]);
			}
		}
		view.eglContexts = null;
		view.eglSurfaces = null;
		egl.eglDestroyContext(display, context);
	}
}
