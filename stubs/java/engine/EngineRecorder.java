/*
 * Stand-in, not the game: the Java half of the engine stand-in (stubs/engine/engine.c). The game
 * engine (lib_Android.so) is not rebuilt; every native call that reaches the stand-in is printed
 * here and kept, so a run shows and a test reads what the Java layer handed to the engine.
 */
package engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineRecorder {
    private static final List<String> calls = new ArrayList<>();

    private EngineRecorder() {
    }

    /** Called from C with one line such as "GL2JNILib.touchEvent(0, 10, 20, 1)". */
    public static synchronized void record(String call) {
        System.out.println("[engine] " + call);
        calls.add(call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
