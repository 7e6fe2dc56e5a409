package com.solsatra.glf;

import javax.microedition.khronos.opengles.GL10;

/** The GL view's renderer; called on the render thread through GLSurfaceView. */
public interface GLViewRenderer {
	void onSurfaceCreated(GL10 gl);

	void onSurfaceChanged(int width, int height);

	void onDrawFrame(GL10 gl);
}
