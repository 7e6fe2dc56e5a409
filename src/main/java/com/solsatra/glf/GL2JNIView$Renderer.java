package com.solsatra.glf;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;

import javax.microedition.khronos.opengles.GL10;

final class GL2JNIView$Renderer
implements GLViewRenderer
{
private GL2JNIView$Renderer()
{
}

GL2JNIView$Renderer(byte ignored)
{
this();
}

private static void onSurfaceLost()
{
}

@Override
public final void onSurfaceChanged(int width, int height)
{
// The larger side always goes first. For example, 720x1280 becomes resize(1280, 720).
if (width > height) {
  GL2JNILib.resize(width, height);
}else {
  GL2JNILib.resize(height, width);
}

if (GameActivity.adServer != null) {
  if (width > height) {
    GameActivity.adServer.setScreenSize(width, height);
  }else
    GameActivity.adServer.setScreenSize(height, width);
}
}

@Override
public final void onDrawFrame(GL10 gl)
{
gl.glClear(16640);
GL2JNILib.step();
if (GL2JNIActivity.instance.logoShown)
  GL2JNIActivity.instance.removeLogo();
}

@Override
public final void onSurfaceCreated(GL10 gl)
{
GL2JNILib.gpuName = gl.glGetString(7937);
// Lower-casing makes the substring match case-insensitive.
if (GL2JNILib.gpuName.toLowerCase().contains("mmersion")) {
  GL2JNILib.setNumExtraContext(0);
}
GL2JNILib.stateChanged(true);
}
}
