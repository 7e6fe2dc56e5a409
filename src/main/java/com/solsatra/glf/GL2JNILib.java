/*
 * Bridges a native engine and the Android activity: the native methods carry lifecycle, input,
 * path and store events into the engine, and the plain static methods are called back from native
 * code to read resources, device facts, memory, CPU speed and settings. Most Java-side methods
 * reach the activity through the static GL2JNIActivity.instance, so they depend on that field
 * having been set first. setResourcePath has to run before setupPaths, which creates the
 * directories and hands all three paths to native code. View settings, the RAM cache, the
 * pending-resume flag and languageIndex are static fields shared across calls.
 */
package com.solsatra.glf;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Locale;

public class GL2JNILib {
    // this class gets called from C++ code to access Java functions
    // defined in here

    private static final String tag = "GLF";
    /**
     * Stays null until setResourcePath runs; setupPaths reads it and passes it to both
     * ensurePathExists and setPaths.
     */
    static String resourcePath;

    public static native void init();

    public static native void step();

    public static native void resize(int nWidth, int nHeight);

    public static native void destroy();

    public static native void orientationChanged(int orientation, int oldOrientation);

    public static native void focusChanged(int value);

    public static native void SplashScreenFunc(String file);

    public static native void stateChanged(boolean paused);

    public static native void getViewSettings();

    public static native void initGL();

    public static native int getNumExtraContext();

    public static native void setNumExtraContext(int numContext);

    /**
     * Returns whatever glView.makeCurrent reports for contextIdx, so this needs the activity's
     * glView to exist already.
     */
    public static boolean setCurrentContext(int contextIdx) {
        return GL2JNIActivity.glView.makeCurrent(contextIdx);
    }

    // --------------------------------------------------------------------------------
    // Native functions
    // --------------------------------------------------------------------------------

    public static native void touchEvent(int action, int x, int y, int pointerId);

    public static native void onResume();

    public static native void onPause();

    public static native void OnKeyDown(int key);

    public static native void OnKeyUp(int key);

    public static native void OnKeyboardClosed();

    public static native void OnGLLiveClosed();

    public static void enableAccelerometer(boolean enable, float rate) {
        GL2JNIActivity.instance.clearSensorFlag();
    }

    public static native void accelerometerEvent(float x, float y, float z);

    /**
     * Looks the name up on the classpath, relative to this class, after removing one leading dot,
     * so "./data/a.bin" is looked up as "/data/a.bin". Returns null when the resource is absent or
     * a read fails, and the full contents otherwise.
     */
    public static byte[] getResource(String filename) {
        byte[] buffer = null;

        try {
            // remove starting "." from the filename
            if (filename.startsWith(".")) {
                filename = filename.substring(1);
            }

            // getResource returns null for a missing resource, so this returns null early instead
            // of wrapping a null stream.
            if (GL2JNILib.class.getResource(filename) == null)
                return null;

            // load the file into the buffer
            DataInputStream binarystream = new DataInputStream(
                    GL2JNILib.class.getResourceAsStream(filename));
            // Read to the end of the stream: available() may count fewer bytes than the resource
            // holds, as for a compressed one.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Each read fills at most 8192 bytes, so a 20000-byte resource arrives as 8192, 8192
            // and 3616 bytes, and the output buffer grows to hold them.
            byte[] chunk = new byte[8192];
            int size;
            while ((size = binarystream.read(chunk)) != -1)
                bytes.write(chunk, 0, size);
            buffer = bytes.toByteArray();
            binarystream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return buffer;
    }

    public static void setResourcePath(String _path) {
        resourcePath = _path;
    }

    /**
     * mkdirs creates any missing parents and simply returns false when the directory already
     * exists. A null path makes the File constructor throw NullPointerException, which is caught
     * and printed here instead of reaching the caller.
     */
    private static void ensurePathExists(final String path) {
        try {
            new File(path).mkdirs();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    public static void setupPaths() {
        Environment.getExternalStorageDirectory();
        File filesDir = GL2JNIActivity.instance.getFilesDir();
        String filesPath = filesDir.getAbsolutePath();

        File cacheDir = GL2JNIActivity.instance.getCacheDir();
        String cachePath = cacheDir.getAbsolutePath();

        // The directories are created before setPaths so the native side gets paths it can write
        // into straight away.
        ensurePathExists(resourcePath);
        ensurePathExists(filesPath);
        ensurePathExists(cachePath);

        setPaths(resourcePath, filesPath, cachePath);
    }

    public static native void setPaths(String _resourcePath, String filesPath, String cachePath);

    public static void setVibrator() {
        GL2JNIActivity.instance.vibrate2();
    }

    /**
     * Overwrites the static defaults below; msaaSamples is stored in multisampleBuffers and
     * msaaLevel in multisampleSamples.
     */
    public static void setViewSettings(int colorBits, int depthBits, int stencilBits, int msaaSamples, int msaaLevel) {
        GL2JNILib.colorBits = colorBits;
        GL2JNILib.depthBits = depthBits;
        GL2JNILib.stencilBits = stencilBits;
        GL2JNILib.multisampleBuffers = msaaSamples;
        GL2JNILib.multisampleSamples = msaaLevel;
    }

    public static void createView() {
        GL2JNIActivity.instance.setupViews();
    }
    // set when a resume is pending, consumed by nativeTapjoyisResume
    private static boolean resumePending = false;
    public static native void nativeUpdateCashWithAmount(int currency_amount, String currency, String transactionID);

    public static native boolean nativeIsInputBoxState();

    public static native boolean nativeOnInputNameState();

    public static native void nativeSetPowerAL2R2MODEB(float leftTrigger, float rightTrigger);

    public static native void nativeSetPowerALeftJoystick(float x, float y);

    public static native void nativeSetPowerARightJoystick(float x, float y);

    public static native void nativeSetPowerAConnected(int iPowerAConnected);
    /**
     * Only records the flag; nativeTapjoyisResume reads it and clears it.
     */
    public static void nativeTapjoyonResume(boolean isResumePending)
    {
        resumePending = isResumePending;
    }
    /**
     * Reports a pending resume once: after nativeTapjoyonResume(true), the first call returns true
     * and resets the flag, so the next call returns false.
     */
    public static boolean nativeTapjoyisResume()
    {
        if(resumePending)
        {
            resumePending = false;
            return true;
        }
        return resumePending;
    }
    // --------------------------------------------------------------------------------
    // JAVA functions
    // --------------------------------------------------------------------------------

    public static float JGetCurrentCPUSpeed() {
        // The cpufreq file holds kHz, so a reading of 1500000 becomes 1500.0 MHz; -1 is returned
        // when the file cannot be opened or read.
        float fCurrentSpeed = -1.0f;
        try {
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            FileReader fr = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(fr);
            String line = lnr.readLine();
            fCurrentSpeed = (Float.valueOf(line.trim()) / 1000);
            lnr.close();
            fr.close();
        } catch (IOException ex) {
        }

        return fCurrentSpeed;
    }

    /**
     * Same kHz-to-MHz conversion as the current speed, applied to cpu0's maximum frequency, with
     * -1 when the read fails.
     */
    public static float JGetMaxCPUSpeed() {
        float fMaxSpeed = -1.0f;
        try {
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            FileReader fr = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(fr);
            String line = lnr.readLine();
            fMaxSpeed = (Float.valueOf(line.trim()) / 1000);
            lnr.close();
            fr.close();
        } catch (IOException ex) {
        }

        return fMaxSpeed;
    }

    /**
     * availMem is in bytes, so 536870912 bytes gives 512.0.
     */
    public static float JGetFreeRam() {
        // bytes/1024/1024 - convert to megas
        ActivityManager activityManager = (ActivityManager) GL2JNIActivity.instance
                .getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (float) memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * Strips the colons, so six colon-separated pairs become a twelve-character string; returns
     * null when the address is empty, missing, or any lookup throws.
     */
    private static String getMac() {
        try {
            WifiManager manager = (WifiManager) GL2JNIActivity.instance.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String address = info.getMacAddress();
            if(address != null && address.length() > 0)
                return address.replaceAll(":", "");
        } catch (Exception e) {

        }
        return null;
    }

    public static String GetDeviceUDID() {
        return Device.getDeviceId();
    }

    public static String GetDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String GetDeviceFirmware() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int GetWindowWidth() {
        return GL2JNIActivity.instance.getScreenWidth();
    }

    public static int GetWindowHeight() {
        return GL2JNIActivity.instance.getScreenHeight();
    }

    public static String GetManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Takes the number between the colon and the character before "kB", so "MemTotal:  2048000 kB"
     * gives "2048000" and then 2000.0 MB. An entry stays 0 if its line is absent or the file
     * cannot be read.
     */
    public static float[] GetRamInfo() {
        // returns an array of float holding total ram ([0]) and free ram ([1]) in Mb
        float[] ret = new float[2];

        try {
            File file = new File("/proc/meminfo");
            FileReader fr = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(fr);
            String line;
            while ((line = lnr.readLine()) != null) {
                if (line.indexOf("MemTotal: ") == 0) {
                    int kB = line.indexOf("kB");
                    String value = line.substring(line.indexOf(":") + 1, kB - 1).trim();
                    ret[0] = Float.valueOf(value) / 1024f;
                }
                if (line.indexOf("MemFree: ") == 0) {
                    int kB = line.indexOf("kB");
                    String value = line.substring(line.indexOf(":") + 1, kB - 1).trim();
                    ret[1] = Float.valueOf(value) / 1024f;
                }
            }
            lnr.close();
            fr.close();
        } catch (IOException ex) {
        }
        return ret;
    }

    public static float JGetMaxAvailableRam() {
        // -1 marks "not read yet", so /proc/meminfo is parsed at most once; a failed read caches 0
        // and is not retried.
        if (cachedMaxRam == -1.0f) {
            float[] ram = GetRamInfo();
            cachedMaxRam = ram[0];
        }
        return cachedMaxRam;
    }

    public static boolean JGetIsTablet() {
        return GL2JNIActivity.GetIsTablet(GL2JNIActivity.instance.getApplicationContext());
    }

    public static float sGetOffSetX() {
        return GL2JNIActivity.instance.getRightAxisX();
    }

    public static float sGetOffSetY() {
        return GL2JNIActivity.instance.getLeftAxisX();
    }

    public static float sGetOffSetZ() {
        return GL2JNIActivity.instance.getLeftAxisY();
    }

    public static String GetGPUName() {
        return gpuName;
    }

    public static float  JGetFreeDiskSpace() {
        return GL2JNIActivity.instance.getFreeSpaceMB();
    }

    // --------------------------------------------------------------------------------
    //
    // Members
    //
    // --------------------------------------------------------------------------------
    public static native void UpdateNetworkState(boolean connected);

    /**
     * Holds the -1 sentinel that JGetMaxAvailableRam tests before it reads memory info.
     */
    public static float cachedMaxRam = -1.0f;
    public static String gpuName = "";

    /**
     * Defaults used until setViewSettings overwrites them.
     */
    public static int colorBits = 24;
    public static int depthBits = 24;
    public static int stencilBits = 0;
    public static int multisampleBuffers = 0;
    public static int multisampleSamples = 0;

    public static boolean zeusDevice = false;
    public static boolean gameFlag = false;
    public static boolean slideEnabled = false;
    public static boolean debugFlag = false;

    public static boolean isSlideEnabled() {
        return slideEnabled;
    }

    // game language index (ordinal of GLang)
    public static int languageIndex = 0;

    public static boolean isZEUSDevice() {
        return zeusDevice;
    }

    /**
     * languageIndex is the ordinal here, so the order sets the values (EN is 0, FR is 1, TR is
     * 10); reordering the constants changes what every stored index means.
     */
    public enum GLang{
        EN,FR,DE,ES,IT,JA,KO,RU,ZH,PT,TR
    }
    /**
     * Starts from the default locale's language code and falls back to "en" for unsupported or
     * mismatched codes. It then maps the code to a GLang ordinal: pt_BR gives PT, which is 9.
     * pt_PT and zh_TW both become "en", which is 0.
     */
    public static void SetDefaultGameLanguage()
    {
        String defaultLang ="en";
        defaultLang= Locale.getDefault().getLanguage();
        String country="";
        try {
            // getISO3Country throws when the locale has no three-letter country code; country then
            // stays "", which counts as neither BRA nor CHN.
            country = Locale.getDefault().getISO3Country();
        } catch (Exception e)
        {}

        // Correct language and country pair. DO not need to correct for example in case (en, USA)
        if (defaultLang.equals("pt") && !country.equals("BRA") || defaultLang.equals("zh") && !country.equals("CHN"))
        {
                defaultLang = "en";
        }

        // "ar" and "br" pass this list but have no GLang constant, so valueOf throws below and
        // languageIndex keeps its previous value.
        if(defaultLang.equals("en") || defaultLang.equals("ar") || defaultLang.equals("fr") || defaultLang.equals("de") || defaultLang.equals("it") || defaultLang.equals("es")
             || defaultLang.equals("ru") || defaultLang.equals("zh") || defaultLang.equals("ja") || defaultLang.equals("ko") ||defaultLang.equals("br")
             || defaultLang.equals("tr") ||defaultLang.equals("pt"))
        {
            // supported language, keep it
        }
        else {defaultLang ="en";}
        try {
            // Any exception from the lookup is swallowed, leaving languageIndex unchanged.
            languageIndex=GLang.valueOf(defaultLang.toUpperCase()).ordinal();
        } catch (Exception e)
        {}


    }
    /**
     * Stores the value as given with no range check, so callers must pass a valid GLang ordinal.
     */
    public static void SetGameLanguage(int language)
    {
        languageIndex = language;
    }
    public static native void OnIGPClosed();


}
