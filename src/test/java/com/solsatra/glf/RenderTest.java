/*
 * Exercises the renderer and EGL config chooser that the game's GL view hands to the platform
 * GLSurfaceView. It reads them back from private fields and calls them directly, as the render
 * thread would. A recording GL10 proxy logs each GL call and answers the renderer-name query, and
 * Egl filters a fixed set of Cfg objects and reports their attributes. Engine calls are checked
 * through EngineRecorder. The main looper is idled where work goes to the UI thread, such as
 * removing the logo.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.GameStart;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view's renderer and config chooser, called as the render thread calls them. (The context
 * factories need EGL10's statics, which the host cannot initialise without real EGL.)
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /** What the platform GLSurfaceView was handed by the game's GL view. */
    @SuppressWarnings("unchecked")
    private static <T> T platform(String name) throws Exception {
        // The field is looked up on the GLSurfaceView class itself, so name must match the
        // platform's private field exactly.
        Field f = android.opengl.GLSurfaceView.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(GL2JNIActivity.glView);
    }

    @Test
    public void rendererResizesStepsAndRemovesTheLogo() throws Exception {
        GameStart.start();
        android.opengl.GLSurfaceView.Renderer renderer = platform("mRenderer");
        List<String> drawn = new ArrayList<>();
        // Every GL call is logged as method name plus arguments. glGetString(GL_RENDERER), 7937,
        // returns a fixed GPU name and every other call returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
            drawn.add(m.getName() + Arrays.toString(a));
            return (int) a[0] == GL10.GL_RENDERER ? "SGX Immersion.2" : null;
        });
        EngineRecorder.clear();
        assertNotNull(GL2JNIActivity.logoLayout.getParent());

        renderer.onSurfaceCreated(gl, null);
        // Width 720 and height 1280 are passed on swapped: the engine gets resize(1280, 720) and
        // the ad server a width of 1280 and a height of 720.
        renderer.onSurfaceChanged(gl, 720, 1280);
        renderer.onDrawFrame(gl);
        // The logo removal goes to the main thread, so the logo's parent is cleared only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("GL2JNILib.setNumExtraContext(0)", "GL2JNILib.stateChanged(true)",
                "GL2JNILib.resize(1280, 720)", "GL2JNILib.step()"), EngineRecorder.calls());
        assertEquals("SGX Immersion.2", GL2JNILib.GetGPUName());
        // Only the renderer-name query and one clear reach GL; 16640 is the colour bit 16384 plus
        // the depth bit 256.
        assertEquals(Arrays.asList("glGetString[7937]", "glClear[16640]"), drawn);
        assertFalse(GL2JNIActivity.logoShown);
        assertNull(GL2JNIActivity.logoLayout.getParent());
        // The ad server keeps the size from the resize in private fields, read here by reflection.
        Field width = GameActivity.adServer.getClass().getDeclaredField("screenWidth");
        Field height = GameActivity.adServer.getClass().getDeclaredField("screenHeight");
        width.setAccessible(true);
        height.setAccessible(true);
        assertEquals(1280, width.get(GameActivity.adServer));
        assertEquals(720, height.get(GameActivity.adServer));
    }

    /** The extra contexts as ContextFactory leaves them; no EGL runs here to make real ones. */
    @Test
    public void setCurrentContextBindsAnExtraContextAndFailsOutsideThem() throws Exception {
        GameStart.start();
        List<EGLSurface> bound = new ArrayList<>();
        EGLSurface pbuffer = new EGLSurface() {};
        // Only eglMakeCurrent is overridden; it records the draw surface and reports success.
        GL2JNIActivity.glView.egl = new Egl("") {
            @Override
            public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) {
                bound.add(a);
                return true;
            }
        };
        // One surface and one context slot make index 0 the only extra context; its context is
        // left null.
        GL2JNIActivity.glView.eglSurfaces = new EGLSurface[] { pbuffer };
        GL2JNIActivity.glView.eglContexts = new EGLContext[1];
        assertTrue(GL2JNILib.setCurrentContext(0));
        assertEquals(Arrays.asList(pbuffer), bound);
        // Index 1 lies past both arrays, so the call reports failure and binds nothing.
        assertFalse(GL2JNILib.setCurrentContext(1));
    }

    /** A config with red, green, blue, alpha, depth, stencil and NV coverage samples. */
    private static final class Cfg extends EGLConfig {
        final Map<Integer, Integer> attr = new HashMap<>();

        Cfg(int... v) {
            // The first six ids are the EGL10 sizes for red, green, blue, alpha, depth and
            // stencil; 0x30E1 is the NV coverage sample count.
            int[] ids = { 12324, 12323, 12322, 12321, 12325, 12326, 0x30E1 };
            for (int i = 0; i < ids.length; i++)
                attr.put(ids[i], v[i]);
            // The coverage buffer count follows the samples: 1 when v[6] is positive, else 0.
            attr.put(0x30E0, v[6] > 0 ? 1 : 0);
        }
    }

    /** The coverage spec (11 entries) matches only the configs with coverage samples. */
    private static class Egl implements EGL10 {
        final String extensions;
        final Cfg[] configs;

        Egl(String extensions, Cfg... configs) {
            this.extensions = extensions;
            this.configs = configs;
        }

        public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] count) {
            // A 9-entry spec matches every config. Any other length, such as the 11-entry coverage
            // spec, keeps only configs with more than 0 samples.
            Cfg[] match = Arrays.stream(configs).filter(c -> spec.length == 9 || c.attr.get(0x30E1) > 0).toArray(Cfg[]::new);
            // out is null on the count-only first call; the platform chooser sizes its array from
            // count and calls again.
            if (out != null)
                System.arraycopy(match, 0, out, 0, match.length);
            count[0] = match.length;
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
            // An attribute a Cfg never set reads as 0.
            value[0] = ((Cfg) c).attr.getOrDefault(attribute, 0);
            return true;
        }

        /**
         * Every name query returns the same extension string.
         */
        public String eglQueryString(EGLDisplay d, int name) { return extensions; }
        public int eglGetError() { return EGL_SUCCESS; }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int which) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglWaitNative(int engine, Object b) { return false; }
    }

    private static EGLConfig choose(String extensions, Cfg... configs) throws Exception {
        android.opengl.GLSurfaceView.EGLConfigChooser chooser = platform("mEGLConfigChooser");
        // A fresh Egl each call means every choice sees only the configs passed in.
        return chooser.chooseConfig(new Egl(extensions, configs), new EGLDisplay() {});
    }

    @Test
    public void configChooserMatchesColourAndStencilLowersDepthAndRanksCoverage() throws Exception {
        GameStart.start();
        Cfg rgb565 = new Cfg(5, 6, 5, 0, 24, 8, 0), noStencil = new Cfg(8, 8, 8, 0, 24, 0, 0);
        Cfg depth16 = new Cfg(8, 8, 8, 0, 16, 8, 0), rgba = new Cfg(8, 8, 8, 8, 24, 8, 0);
        // The last two values are sample buffers and samples, as the comment below says. Per the
        // results below, 24 or 32 in the first slot picks an RGB or an RGBA config.
        GL2JNILib.setViewSettings(24, 24, 8, 0, 0);
        EngineRecorder.clear();
        // For 24-bit colour, depth 24 and stencil 8, rgb565 fails on colour, noStencil on stencil
        // and rgba on its alpha. depth16 is accepted with less depth than asked.
        assertSame(depth16, choose("", rgb565, noStencil, depth16, rgba));
        // Choosing first initialises the engine's GL side and then reads its settings.
        assertEquals(Arrays.asList("GL2JNILib.initGL()", "GL2JNILib.getViewSettings()"), EngineRecorder.calls());
        GL2JNILib.setViewSettings(32, 24, 8, 0, 0);
        // At 32 bits the RGBA config wins. With no 8-bit alpha config on offer, the chooser
        // returns null.
        assertSame(rgba, choose("", rgb565, depth16, rgba));
        assertNull(choose("", rgb565, depth16));

        Cfg plain = new Cfg(8, 8, 8, 0, 16, 0, 0), cov8 = new Cfg(8, 8, 8, 0, 16, 0, 8);
        Cfg cov2 = new Cfg(8, 8, 8, 0, 16, 0, 2);
        // one sample buffer of four samples
        GL2JNILib.setViewSettings(24, 16, 0, 1, 4);
        // The coverage spec lets only cov8 and cov2 through Egl. The exact EGL_NV_coverage_sample
        // token yields cov2, while the longer resolve token yields cov8.
        assertSame(cov2, choose("EGL_KHR_x EGL_NV_coverage_sample", plain, cov8, cov2));
        assertSame(cov8, choose("EGL_NV_coverage_sample_resolve", plain, cov8, cov2));
        GL2JNILib.setViewSettings(24, 16, 0, 0, 4);
        // Without a sample buffer the plain spec is used, and plain comes back although coverage
        // configs are offered.
        assertSame(plain, choose("", plain, cov8, cov2));
        try {
            // An empty config list makes the chooser throw IllegalArgumentException instead of
            // returning null.
            choose("", new Cfg[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
