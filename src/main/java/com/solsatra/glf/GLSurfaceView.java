package com.solsatra.glf;

import android.content.Context;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view base: hands every call on to the platform's GLSurfaceView, which runs the render
 * thread and the EGL set-up. a() and b() stop and restart continuous drawing when the window
 * loses and regains focus.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}

	public final void a(boolean preserveOnPause) {
		setPreserveEGLContextOnPause(preserveOnPause);
	}

	public final void a(EGLContextFactory factory) {
		setEGLContextFactory(factory);
	}

	public final void a(EGLWindowSurfaceFactory factory) {
		setEGLWindowSurfaceFactory(factory);
	}

	public final void a(final com.solsatra.glf.EGLConfigChooser chooser) {
		setEGLConfigChooser(new EGLConfigChooser() {
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				return chooser.chooseConfig(egl, display);
			}
		});
	}

	public final void a(final GLViewRenderer renderer) {
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(gl);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}

	/** Focus lost: draw only on request. */
	public final void a() {
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/** Focus regained: draw continuously again. */
	public final void b() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
}
