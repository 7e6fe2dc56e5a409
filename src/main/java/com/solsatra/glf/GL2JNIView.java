package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftTBHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftTBHM.SplashScreenActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GL2JNIView extends GLSurfaceView {
	private static String logTag = "GLF";
	private static final boolean debug = false;	
	static int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	static int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
	static int EGL_EXTRA_SETTINGS_A = 0x30E2;
	static int EGL_EXTRA_SETTINGS_B = 0x30E3;
	static int EGL_OPENGL_ES2_BIT = 0x0004;
	static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/**
	 * A 1x1 pbuffer; width and height are key/value pairs and EGL_NONE must stay last to end the
	 * list.
	 */
	static int[] pbufferAttribs = new int[] {
			EGL10.EGL_WIDTH, 1,
			EGL10.EGL_HEIGHT, 1, 
			EGL10.EGL_NONE };
	EGL10 egl = null;
	EGLDisplay eglDisplay = null;
	EGLSurface eglSurface = null;		
	EGLContext eglContexts[] = null;
	EGLSurface eglSurfaces[] = null;
	
	public GL2JNIView(Context context, boolean translucent) {
		super(context);
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(true);
		setFocusableInTouchMode(true);		
		a(true);
		a(new ContextFactory(this, (byte) 0));
        a(new WindowSurfaceFactory(this, (byte) 0));
        a(new GL2JNIView$ConfigChooser());        
        a(renderer = new GL2JNIView$Renderer((byte) 0));        
    }

	private void resetView(boolean translucent) {
		
		if (translucent) {
			// Translucent surfaces need a translucent pixel format
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
		a(new ContextFactory(this, (byte) 0));
        a(new WindowSurfaceFactory(this, (byte) 0));
        a(new GL2JNIView$ConfigChooser());        
        a(renderer = new GL2JNIView$Renderer((byte) 0));        
    }

	private GL2JNIView$Renderer renderer = null;
	
	private GL2JNIView$Renderer getRenderer() {
		return renderer;
	}
    
    private static int eglErrorCount=0;
    
    // Drains pending EGL errors; gives up after more than 100 in a row.
    static boolean checkEglError(String prompt, EGL10 egl) {
        boolean ok = true;
        if( eglErrorCount == 0 )
        {
        	while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
        		eglErrorCount++;
        		if( eglErrorCount>100)
        			break;
        		// Any drained error makes the result false, even if the queue is empty by the time
        		// the loop ends.
        		ok = false;
        	} 
        }
        eglErrorCount=0;
        return ok;
    }    
        
    /**
     * A negative index detaches the current context and surfaces. Any other index must be valid in
     * both eglContexts and eglSurfaces.
     */
    public final boolean makeCurrent(int context)
    {
    	boolean b=false;
    	try
    	{
    		if( context<0)
    			b= egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    		else
    		{
    			b= egl.eglMakeCurrent(eglDisplay, eglSurfaces[context], eglSurfaces[context], eglContexts[context]);                                
                GL2JNIView.checkEglError("setCurrentContext("+context+")", egl);
    		}
    	}catch(Exception ex)
    	{
    		// Any exception counts as failure, such as null arrays or an index past their end, so
    		// callers only ever see false.
    		b=false;
    	}
      return b;
    }
		
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		final int rawAction = event.getAction();
		final int action = (rawAction & MotionEvent.ACTION_MASK);
		final int count = event.getPointerCount();
		// The pointer index sits in the high byte of the action. For example, raw 0x0105 gives
		// action 5 (ACTION_POINTER_DOWN) for pointer index 1.
		final int actionIndex = (rawAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final long eventTime = event.getEventTime();

		// Touchpad input drives the left and right virtual joysticks
		if(GL2JNILib.zeusDevice && event.getSource() == InputDevice.SOURCE_TOUCHPAD)
		{
			if (rawAction == MotionEvent.ACTION_UP) {
				GL2JNILib.nativeSetPowerALeftJoystick(0, 0);
				GL2JNILib.nativeSetPowerARightJoystick(0, 0);
			} else {
				final float x = event.getX(actionIndex);
				final float y = event.getY(actionIndex);
				// Touches nearer x=180 go to the left stick and all others to the right. The split
				// is where x equals 483.
				if (Math.abs(x - 180) < Math.abs(x - 786)) {
					float x1 = (x - 180) / 180;
					// Y is negated so that touches above y=180 give positive values.
					float y1 =  (y - 180) * -1 / 180;
					// The dominant axis is doubled. For example, x=360 and y=180 give x1=1 and
					// y1=0, which become 2 and 0. On a tie the Y value is doubled.
					if ((Math.abs(x1) > Math.abs(y1))) {
						x1 *= 2;
					} else {
						y1 *= 2;
					}
					GL2JNILib.nativeSetPowerALeftJoystick(x1, y1);
				} else {
					float x1 = (x - 786) / 180 ;
					float y1 = (y - 180) * -1 / 180;
					if ((Math.abs(x1) > Math.abs(y1))) {
						x1 *= 2;
					} else {
						y1 *= 2;
					}
					GL2JNILib.nativeSetPowerARightJoystick(x1, y1);
				}
			}			
		}		
		else if (rawAction == MotionEvent.ACTION_MOVE) {
			// A move event carries every active pointer, so each one is reported, not just the
			// pointer at actionIndex.
			for (int i = 0; i < count; i++) {

				GL2JNILib.touchEvent(2 /* touch moved */, (int) event.getX(i), (int) event
						.getY(i), event.getPointerId(i));
			}
		} else if (rawAction == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_POINTER_DOWN) {

			GL2JNILib.touchEvent(1 /* touch pressed */, (int) event.getX(actionIndex), (int) event.getY(actionIndex),
					(event.getPointerId(actionIndex)));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

			GL2JNILib.touchEvent(0 /* touch released */, (int) event.getX(actionIndex), (int) event.getY(actionIndex),
					(event.getPointerId(actionIndex)));
		}
		// Every event is consumed, including actions that match no branch above.
		return true; // processed
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		
    	if (GL2JNIActivity.instance.isResumed || !GL2JNIActivity.instance.paused)
    	{   
        	if (hasFocus && GL2JNIActivity.instance.paused)
        	{
        		GL2JNIActivity.instance.restoreScreenState();
        	}
    	
    		// Set only once, and only when focused, resumed and not paused. Later focus changes
    		// never clear it here.
    		if (!GL2JNIActivity.instance.initialized && hasFocus && !GL2JNIActivity.instance.paused && GL2JNIActivity.instance.isResumed)
    		{
        		GL2JNIActivity.instance.initialized = true;
    		}
        
        	if( hasFocus && GL2JNIActivity.instance.initialized)
        	{

				if(IGPFreemiumActivity.isActive) {
					GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "TBHM");
				}
				if(SplashScreenActivity.isActive) {
					GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
				}

        		if(GL2JNIActivity.sIsKeyboardVisible() == 1) GL2JNIActivity.sShowKeyboard(0 ,"", 10);			
        		
        		b();        		
    			GL2JNILib.onResume();
        	} else
        	{
				if(IGPFreemiumActivity.isActive) {
					GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "TBHM");
					GL2JNIActivity.instance.initialized = true;
				}
				if(SplashScreenActivity.isActive) {
					GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
					GL2JNIActivity.instance.initialized = true;
				}
        		a();
        		GL2JNILib.onPause();
        	}
    	}
    }
}
