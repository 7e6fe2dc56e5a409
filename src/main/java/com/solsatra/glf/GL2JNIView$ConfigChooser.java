package com.solsatra.glf;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class GL2JNIView$ConfigChooser implements EGLConfigChooser
{
	 protected int redSize;

    protected int greenSize;

    protected int blueSize;

    protected int alphaSize;

    protected int depthSize;

    protected int stencilSize;

    protected int coverageSamples;

    /**
     * Both specs must keep the same pairing and terminator. This one differs from the fallback
     * only by the extra-settings pair.
     */
    private static int[] coverageConfigSpec={12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.EGL_OPENGL_ES2_BIT, GL2JNIView.EGL_EXTRA_SETTINGS_A, GL2JNIView.EGL_EXTRA_SETTINGS_B, 12344};

    private static int[] fallbackConfigSpec={12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.EGL_OPENGL_ES2_BIT, 12344};

    /**
     * Paired by index with configAttributeNames, so both arrays must keep the same length and
     * order.
     */
    private static final int[] configAttributeIds={12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, GL2JNIView.EGL_COVERAGE_SAMPLES_NV};

    private static final String[] configAttributeNames={"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};

    private int[] scratchValue = new int[1];

    public GL2JNIView$ConfigChooser()
    {
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
    {
      // The shared scratch array is overwritten on each call, so each value must be read before
      // the next query. A failed query yields 0.
      return egl.eglGetConfigAttrib(display, config, attribute, this.scratchValue) ? this.scratchValue[0] : 0;
    }

    private EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean hasCoverage)
    {
      EGLConfig[] matchingConfigs = new EGLConfig[configs.length];

      int matchingCount = 0;
      // Lower the required depth until a config with the wanted colour and stencil sizes matches
      while (matchingCount == 0)
      {
        int maxDepth = 0;
        for (EGLConfig config : configs)
        {
        	int depth = getConfigAttrib(egl, display, config, 12325, 0);
        	int stencil = getConfigAttrib(egl, display, config, 12326, 0);
        	int red = getConfigAttrib(egl, display, config, 12324, 0);
        	int green = getConfigAttrib(egl, display, config, 12323, 0);
        	int blue = getConfigAttrib(egl, display, config, 12322, 0);
        	int alpha = getConfigAttrib(egl, display, config, 12321, 0);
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
        // Stops when no colour/stencil match has any depth, and then returns null. Note that
        // depthSize itself is changed by this search.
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

          int samples = 0;
          if (hasCoverage)
          {
            int coverageBuffers = getConfigAttrib(egl, display, config, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, 0);
            samples = coverageBuffers * getConfigAttrib(egl, display, config, GL2JNIView.EGL_COVERAGE_SAMPLES_NV, 0);
          }
          // An exact match wins immediately. Otherwise the closest positive sample count is kept.
          // For example, if 4 is wanted and 2 and 8 are offered, 2 is chosen.
          if (this.coverageSamples == samples)
          {
            return config;
          }
          if ((samples <= 0) || (Math.abs(samples - this.coverageSamples) >= minDifference))
            continue;
          minDifference = Math.abs(samples - this.coverageSamples);
          bestMatch = config;
        }
        // Falls back to the first match when no config reports positive coverage. This is always
        // the case when hasCoverage is false.
        return bestMatch;
      }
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
    	        // Draining the queue after a failed query keeps the error from being reported by a
    	        // later checkEglError call.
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
      GL2JNILib.initGL();
      GL2JNILib.getViewSettings();

      String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
      StringTokenizer tokenizer = new StringTokenizer(extensions);
      boolean hasExtension = false;
      while (tokenizer.hasMoreTokens())
      {
        // Uses an exact token match, so extensions whose names only contain this text do not
        // count.
        if (tokenizer.nextToken().equals("EGL_NV_coverage_sample"))
          hasExtension = true;
      }

      GL2JNIView.checkEglError("chooseConfig (init)", egl);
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
        // Any colour depth other than 24 or 32 falls back to 5/6/5 with no alpha.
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
      // A null array only counts matches. The list is fetched below once its size is known.
      egl.eglChooseConfig(display, coverageConfigSpec, null, 0, numConfigs);
      GL2JNIView.checkEglError("chooseConfig (get)", egl);
      int configsCount = numConfigs[0];

      // Uses the fallback spec when the coverage spec matches nothing or anti-aliasing is off.
      // After this, useAntiAliasing reflects the spec actually used.
      if ((configsCount <= 0) || (!useAntiAliasing))
      {
        egl.eglChooseConfig(display, fallbackConfigSpec, null, 0, numConfigs);
        GL2JNIView.checkEglError("chooseConfig (get)", egl);
        configsCount = numConfigs[0];
        useAntiAliasing = false;
      }
      if (configsCount <= 0)
      {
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
