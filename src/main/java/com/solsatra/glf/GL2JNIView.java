/*
 * Sets up an OpenGL ES 2 rendering view whose drawing, sizing and input are handed to the static
 * GL2JNILib native bridge. The constructor installs a ConfigChooser, the context and window
 * surface factories, and a Renderer; ConfigChooser reads the requested colour, depth, stencil and
 * coverage settings from GL2JNILib and picks a matching EGL config. Renderer always reports the
 * surface with the larger side first, and it runs one native step per frame. Touch events become
 * either virtual joystick values or numbered press, move and release calls. Window focus changes
 * switch between continuous rendering with native resume and on-demand rendering with native
 * pause, reading state from GL2JNIActivity.instance.
 */
package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftTBHM.SplashScreenActivity;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView {
	private static String logTag = "GLF";
	private static final boolean debug = false;	
	/**
	 * The two coverage ids are read per config in chooseBestConfig. The two extra-settings ids sit
	 * as one key/value pair inside coverageConfigSpec.
	 */
	static int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	static int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
	static int EGL_EXTRA_SETTINGS_A = 0x30E2;
	static int EGL_EXTRA_SETTINGS_B = 0x30E3;
	/**
	 * Used as the EGL_RENDERABLE_TYPE value in both config specs, so only configs that can render
	 * OpenGL ES 2 are listed.
	 */
	static int EGL_OPENGL_ES2_BIT = 0x0004;
	static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	static int[] pbufferAttribs = new int[] {
			EGL10.EGL_WIDTH, 1,
			EGL10.EGL_HEIGHT, 1, 
			EGL10.EGL_NONE };
	/**
	 * makeCurrent reads eglDisplay and the same index of eglSurfaces and eglContexts, so the two
	 * arrays must be filled in parallel. While any of them is null, makeCurrent returns false
	 * through its catch.
	 */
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
		setPreserveEGLContextOnPause(true);
		setEGLContextFactory(new ContextFactory(this));
        setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
        setEGLConfigChooser(new ConfigChooser());        
        setRenderer(renderer = new Renderer());        
    }

	/**
	 * Repeats the constructor's factory and renderer setup, but does not touch focus or
	 * context-preservation settings.
	 */
	private void resetView(boolean translucent) {
		
		if (translucent) {
			// Translucent surfaces need a translucent pixel format
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
		setEGLContextFactory(new ContextFactory(this));
        setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
        setEGLConfigChooser(new ConfigChooser());        
        setRenderer(renderer = new Renderer());        
    }

	private Renderer renderer = null;
	
	private Renderer getRenderer() {
		return renderer;
	}
    
    /**
     * Shared by every checkEglError call and set back to 0 at the end of each call.
     */
    private static int eglErrorCount=0;
    
    // Drains pending EGL errors; gives up after more than 100 in a row.
    static boolean checkEglError(String prompt, EGL10 egl) {
        // Returns false as soon as one pending error was drained. For example, two queued errors
        // followed by EGL_SUCCESS give a count of 2 and a result of false.
        boolean ok = true;
        if( eglErrorCount == 0 )
        {
        	while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
        		eglErrorCount++;
        		if( eglErrorCount>100)
        			break;
        		ok = false;
        	} 
        }
        eglErrorCount=0;
        return ok;
    }    
        
    /**
     * A negative index releases the current binding by passing no surface and no context.
     * Otherwise the indexed surface is bound as both draw and read target together with its
     * context. Any exception, such as an index past the array end, yields false. The result of
     * checkEglError is discarded; the call is there to drain errors left by eglMakeCurrent.
     */
    public final boolean makeCurrent(int context)
    {
    	boolean result=false;
    	try
    	{
    		if( context<0)
    			result= egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    		else
    		{
    			result= egl.eglMakeCurrent(eglDisplay, eglSurfaces[context], eglSurfaces[context], eglContexts[context]);                                
                GL2JNIView.checkEglError("setCurrentContext("+context+")", egl);
    		}
    	}catch(Exception ex)
    	{
    		result=false;
    	}
      return result;
    }
		
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		final int rawAction = event.getAction();
		final int action = (rawAction & MotionEvent.ACTION_MASK);
		final int count = event.getPointerCount();
		// The masked high byte gives the index of the pointer that went down or up. For example,
		// rawAction 0x0105 gives action ACTION_POINTER_DOWN (5) and index 1.
		final int actionIndex = (rawAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final long eventTime = event.getEventTime();

		// Touchpad input drives the left and right virtual joysticks
		if(GL2JNILib.zeusDevice && event.getSource() == InputDevice.SOURCE_TOUCHPAD)
		{
			// Only a full ACTION_UP zeroes both sticks. Every other action, ACTION_POINTER_UP
			// included, falls into the positioning branch using the pointer at actionIndex.
			if (rawAction == MotionEvent.ACTION_UP) {
				GL2JNILib.nativeSetPowerALeftJoystick(0, 0);
				GL2JNILib.nativeSetPowerARightJoystick(0, 0);
			} else {
				final float x = event.getX(actionIndex);
				final float y = event.getY(actionIndex);
				// The pointer drives the left stick when x is nearer 180 than 786, meaning below
				// 483. Offsets are scaled by 180, y is negated, and the larger axis is doubled,
				// with ties doubling y. For example, x=90 and y=270 give x1=-0.5 and y1=-0.5, and
				// the tie makes y1=-1.0. Values are not clamped.
				if (Math.abs(x - 180) < Math.abs(x - 786)) {
					float x1 = (x - 180) / 180;
					float y1 =  (y - 180) * -1 / 180;
					if ((Math.abs(x1) > Math.abs(y1))) {
						x1 *= 2;
					} else {
						y1 *= 2;
					}
					GL2JNILib.nativeSetPowerALeftJoystick(x1, y1);
				} else {
					// Same mapping around 786. For example, x=900 and y=135 give x1≈0.633 and
					// y1=0.25, so x1 is doubled to ≈1.267.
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
			// Every active pointer is reported with code 2. The stable pointer id is sent rather
			// than the index, and coordinates are truncated to int.
			for (int i = 0; i < count; i++) {

				GL2JNILib.touchEvent(2 /* touch moved */, (int) event.getX(i), (int) event
						.getY(i), event.getPointerId(i));
			}
		} else if (rawAction == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_POINTER_DOWN) {

			// ACTION_DOWN is compared raw because its index bits are always 0. ACTION_POINTER_DOWN
			// needs the masked action because its index varies.
			GL2JNILib.touchEvent(1 /* touch pressed */, (int) event.getX(actionIndex), (int) event.getY(actionIndex),
					(event.getPointerId(actionIndex)));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

			GL2JNILib.touchEvent(0 /* touch released */, (int) event.getX(actionIndex), (int) event.getY(actionIndex),
					(event.getPointerId(actionIndex)));
		}
		// Every event is consumed, including touchpad events and actions that match no branch,
		// such as ACTION_CANCEL, which send nothing.
		return true; // processed
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		
    	// Requires GL2JNIActivity.instance to be non-null. Nothing happens unless the activity is
    	// resumed or not paused.
    	if (GL2JNIActivity.instance.isResumed || !GL2JNIActivity.instance.paused)
    	{   
        	if (hasFocus && GL2JNIActivity.instance.paused)
        	{
        		GL2JNIActivity.instance.restoreScreenState();
        	}
    	
    		// initialized becomes true only on the first focus gain while the activity is both
    		// resumed and not paused. After that, focus gains take the resume branch below.
    		if (!GL2JNIActivity.instance.initialized && hasFocus && !GL2JNIActivity.instance.paused && GL2JNIActivity.instance.isResumed)
    		{
        		GL2JNIActivity.instance.initialized = true;
    		}
        
        	// Focus gained after initialization resumes continuous rendering and native updates.
        	// Focus lost, or gained before initialization, drops to on-demand rendering and pauses
        	// the native side.
        	if( hasFocus && GL2JNIActivity.instance.initialized)
        	{

				if(IGPFreemiumActivity.isActive) {
					GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "TBHM");
				}
				if(SplashScreenActivity.isActive) {
					GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
				}

        		if(GL2JNIActivity.sIsKeyboardVisible() == 1) GL2JNIActivity.sShowKeyboard(0 ,"", 10);			
        		
        		setRenderMode(RENDERMODE_CONTINUOUSLY);        		
    			GL2JNILib.onResume();
        	} else
        	{
				// On this path an active IGPFreemiumActivity or SplashScreenActivity also sets
				// initialized, so the next focus gain takes the resume branch.
				if(IGPFreemiumActivity.isActive) {
					GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "TBHM");
					GL2JNIActivity.instance.initialized = true;
				}
				if(SplashScreenActivity.isActive) {
					GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
					GL2JNIActivity.instance.initialized = true;
				}
        		setRenderMode(RENDERMODE_WHEN_DIRTY);
        		GL2JNILib.onPause();
        	}
    	}
    }

	/**
	 * Holds no state; every result goes through static GL2JNILib and GameActivity calls.
	 */
	static final class Renderer
	implements GLViewRenderer
	{
		private Renderer()
		{
		}

		private static void onSurfaceLost()
		{
		}

		@Override
		public final void onSurfaceChanged(int width, int height)
		{
			// The larger side is always passed first, so a 720x1280 surface is reported as
			// resize(1280, 720). Equal sides give the same pair either way.
			if (width > height) {
				GL2JNILib.resize(width, height);
			}else {
				GL2JNILib.resize(height, width);
			}

			// Only called when an ad server exists; it gets the same ordering as the native side.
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
			// The colour and depth buffers are cleared before the native step draws. The logo flag
			// is checked after every frame.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			GL2JNILib.step();
			if (GL2JNIActivity.instance.logoShown)
				GL2JNIActivity.instance.removeLogo();
		}

		@Override
		public final void onSurfaceCreated(GL10 gl)
		{
			// The renderer string is stored on GL2JNILib before the lower-case substring test.
			// When the test matches, the extra context count is set to 0 before stateChanged(true)
			// runs.
			GL2JNILib.gpuName = gl.glGetString(GL10.GL_RENDERER);
			if (GL2JNILib.gpuName.toLowerCase().contains("mmersion")) {
				GL2JNILib.setNumExtraContext(0);
			}
			GL2JNILib.stateChanged(true);
		}
	}

	/**
	 * Sizes are filled in by chooseConfig and then read by chooseBestConfig. depthSize may be
	 * lowered during selection, and the lowered value stays on the instance.
	 */
	static class ConfigChooser implements EGLConfigChooser
	{
		 protected int redSize;

	    protected int greenSize;

	    protected int blueSize;

	    protected int alphaSize;

	    protected int depthSize;

	    protected int stencilSize;

	    protected int coverageSamples;

	    /**
	     * Red, green and blue each need at least 4 bits. fallbackConfigSpec below is the same list
	     * without the extra-settings pair.
	     */
	    private static int[] coverageConfigSpec={EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.EGL_OPENGL_ES2_BIT, GL2JNIView.EGL_EXTRA_SETTINGS_A, GL2JNIView.EGL_EXTRA_SETTINGS_B, EGL10.EGL_NONE};

	    private static int[] fallbackConfigSpec={EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

	    /**
	     * Index i of configAttributeNames labels index i here. Both arrays hold 35 entries, so
	     * adding to one without the other shifts every later label.
	     */
	    private static final int[] configAttributeIds={EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE, 12336, EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE, EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE, 12345, 12346, 12347, 12348, EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE, EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE, 12354, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, GL2JNIView.EGL_COVERAGE_SAMPLES_NV};

	    private static final String[] configAttributeNames={"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};

	    /**
	     * One-slot output buffer reused by every getConfigAttrib call on this instance. Each value
	     * is copied out before the next query.
	     */
	    private int[] scratchValue = new int[1];

	    public ConfigChooser()
	    {
	    }

	    /**
	     * A failed query yields 0.
	     */
	    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
	    {
	      return egl.eglGetConfigAttrib(display, config, attribute, this.scratchValue) ? this.scratchValue[0] : 0;
	    }

	    /**
	     * Keeps configs whose red, green, blue and alpha sizes equal the request exactly, whose
	     * stencil is at least the request, and whose depth is at least depthSize.
	     */
	    private EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean hasCoverage)
	    {
	      EGLConfig[] matchingConfigs = new EGLConfig[configs.length];

	      int matchingCount = 0;
	      // Lower the required depth until a config with the wanted colour and stencil sizes matches
	      while (matchingCount == 0)
	      {
	        // When nothing matches, depthSize drops to the deepest depth seen among colour and
	        // stencil matches, and the scan repeats. For example, with depth 24 wanted and
	        // matching colours at depths 16 and 0, the second pass accepts the 16-bit config. If
	        // no config matches on colour, maxDepth stays 0 and the loop ends.
	        int maxDepth = 0;
	        for (EGLConfig config : configs)
	        {
	        	int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
	        	int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
	        	int red = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
	        	int green = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
	        	int blue = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
	        	int alpha = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
	        	if ((red != this.redSize) || (green != this.greenSize) || (blue != this.blueSize) || (alpha != this.alphaSize) || (stencil < this.stencilSize))
	        		continue;
	        	if (depth >= this.depthSize) {
	        		matchingConfigs[matchingCount] = config;
	        		matchingCount++;
	        	}else
	        		maxDepth = maxDepth > depth ? maxDepth : depth;
	        }
	        if (matchingCount != 0)
	          break;
	        this.depthSize = maxDepth;
	        if (this.depthSize == 0)
	          break;
	      }
	      if (matchingCount != 0)
	      {
	        EGLConfig bestMatch = matchingConfigs[0];

	        int minDifference = Integer.MAX_VALUE;
	        for (int i = 0; i < matchingCount; i++)
	        {
	          EGLConfig config = matchingConfigs[i];

	          // Without coverage support every sample count is 0. Then the first match is
	          // returned, either directly when coverageSamples is 0 or as the initial bestMatch.
	          int samples = 0;
	          if (hasCoverage)
	          {
	            int coverageBuffers = getConfigAttrib(egl, display, config, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, 0);
	            samples = coverageBuffers * getConfigAttrib(egl, display, config, GL2JNIView.EGL_COVERAGE_SAMPLES_NV, 0);
	          }
	          if (this.coverageSamples == samples)
	          {
	            return config;
	          }
	          // Zero-sample configs are skipped and ties keep the earlier config. For example,
	          // with 4 wanted and matches of 0, 2 and 8 samples, the 2-sample config wins because
	          // its difference is 2.
	          if ((samples <= 0) || (Math.abs(samples - this.coverageSamples) >= minDifference))
	            continue;
	          minDifference = Math.abs(samples - this.coverageSamples);
	          bestMatch = config;
	        }
	        return bestMatch;
	      }
	      // chooseConfig returns this null unchanged.
	      return null;
	     }

	    private void printConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
	    {
	    	for(EGLConfig config : configs)
	    	{
	    		int value[] = new int[1];
	    	    for (int i = 0; i < configAttributeIds.length; i++) {
	    	        int attribute = configAttributeIds[i];
	    	        String name = configAttributeNames[i];
	    	        // After a failed query, reads errors until EGL_SUCCESS, so nothing is left
	    	        // queued for the next checkEglError.
	    	        if (!egl.eglGetConfigAttrib(display, config, attribute, value)) {
	    	            int error;
	    	            do
	    	                error = egl.eglGetError();
	    	            while (error != EGL10.EGL_SUCCESS);
	    	        }
	    	    }
	    	}
	    }

	    private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config)
	    {
	      int[] value = new int[1];

	      for (int i = 0; i < configAttributeIds.length; i++) {

	        if (!egl.eglGetConfigAttrib(display, config, configAttributeIds[i], value)) {
	          int error;
	          do
	            error = egl.eglGetError();
	          while (error != EGL10.EGL_SUCCESS);
	        }
	      }
	    }

	    @Override
	    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	    {
	      // Run before the GL2JNILib fields below are read, so any values these calls set are
	      // picked up.
	      GL2JNILib.initGL();
	      GL2JNILib.getViewSettings();

	      String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
	      // Tokens split on whitespace and must equal the extension name exactly. The result only
	      // controls whether chooseBestConfig reads coverage attributes.
	      StringTokenizer tokenizer = new StringTokenizer(extensions);
	      boolean hasExtension = false;
	      while (tokenizer.hasMoreTokens())
	      {
	        if (tokenizer.nextToken().equals("EGL_NV_coverage_sample"))
	          hasExtension = true;
	      }

	      GL2JNIView.checkEglError("chooseConfig (init)", egl);
	      // chooseBestConfig needs exact channel sizes, so with colorBits 32 an 8/8/8/0 config is
	      // rejected. Any value other than 24 or 32 requests 5/6/5/0.
	      switch (GL2JNILib.colorBits)
	      {
	        case 24:
	        	 redSize = 8;
	             greenSize = 8;
	             blueSize = 8;
	             alphaSize = 0;
	          break;
	        case 32:
	        	redSize = 8;
	            greenSize = 8;
	            blueSize = 8;
	            alphaSize = 8;
	          break;
	        case 16:
	        default:
	        	 redSize = 5;
	             greenSize = 6;
	             blueSize = 5;
	             alphaSize = 0;
	          break;
	      }

	      this.depthSize = GL2JNILib.depthBits;
	      this.stencilSize = GL2JNILib.stencilBits;
	      this.coverageSamples = GL2JNILib.multisampleSamples;
	      // Anti-aliasing is requested only when multisampleBuffers is exactly 1.
	      boolean useAntiAliasing = GL2JNILib.multisampleBuffers == 1;

	      EGLConfig[] configs;

	      int[] numConfigs = new int[1];
	      // A null array only counts matches. The fallback path forces useAntiAliasing off, so the
	      // listing call below uses the same spec that was counted and the array size agrees.
	      egl.eglChooseConfig(display, coverageConfigSpec, null, 0, numConfigs);
	      GL2JNIView.checkEglError("chooseConfig (get)", egl);
	      int configsCount = numConfigs[0];

	      if ((configsCount <= 0) || (!useAntiAliasing))
	      {
	        egl.eglChooseConfig(display, fallbackConfigSpec, null, 0, numConfigs);
	        GL2JNIView.checkEglError("chooseConfig (get)", egl);
	        configsCount = numConfigs[0];
	        useAntiAliasing = false;
	      }
	      if (configsCount <= 0)
	      {
	        // Thrown only when even the fallback spec yields no config.
	        throw new IllegalArgumentException("No configs match configSpec");
	      }
	      configs = new EGLConfig[configsCount];
	      if (useAntiAliasing)
	        egl.eglChooseConfig(display, coverageConfigSpec, configs, configsCount, numConfigs);
	      else {
	        egl.eglChooseConfig(display, fallbackConfigSpec, configs, configsCount, numConfigs);
	      }
	      GL2JNIView.checkEglError("chooseConfig (list)", egl);
	      EGLConfig config = chooseBestConfig(egl, display, configs, hasExtension);
	      GL2JNIView.checkEglError("chooseConfig (end)", egl);
	      return config;
	    }
    

	}
}
