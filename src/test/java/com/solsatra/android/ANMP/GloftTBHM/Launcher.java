package com.solsatra.android.ANMP.GloftTBHM;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): plays Android's part only, as GameStart does, then prints what reached the
 * engine stand-in and the view tree, and writes target/start-window.png. It asserts nothing and is
 * left out of the default test run; it runs alone in its JVM, so its own graphics mode and screen
 * do not meet the tests' sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Launcher {
    @Test
    public void start() throws Exception {
        GameActivity game = GameStart.start(System.out).get();

        System.out.println("== the engine stand-in received ==");
        for (String call : EngineRecorder.calls())
            System.out.println("  " + call);

        View window = game.getWindow().getDecorView();
        System.out.println("== view tree ==");
        print(window, "  ");

        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to target/start-window.png (" + window.getWidth() + "x"
                + window.getHeight() + ") ==");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent + "  ");
        }
    }
}
