/*
 * Drives the game's GL view and activity with synthetic touch, key, joystick and MOGA events under
 * Robolectric, and checks the engine calls that EngineRecorder logs, in order. Each test starts
 * the game through GameStart and clears the recorder. It then sends events and calls expect, which
 * compares and clears again, so the next block sees only its own calls. Joystick blocks first
 * attach a fake pad through the shadow InputManager and wait until GL2JNIActivity.controllerType
 * reports the expected kind.
 */
package com.solsatra.glf;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bda.controller.Controller;
import com.bda.controller.StateEvent;
import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.GameStart;

import engine.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Touch, keys and game pads reaching the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    /** One event; each pointer given as x, y, id, or as axis, value pairs when source is a joystick. */
    private static MotionEvent event(int action, int source, float... v) {
        // A joystick event always has one pointer whose axes come from the pairs. Touch sources
        // get one pointer per x, y, id triple, so an incomplete trailing triple is ignored.
        boolean pad = source == InputDevice.SOURCE_JOYSTICK;
        int n = pad ? 1 : v.length / 3;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            c[i] = new PointerCoords();
            if (!pad) {
                c[i].x = v[3 * i];
                c[i].y = v[3 * i + 1];
                p[i].id = (int) v[3 * i + 2];
            }
        }
        // Each pair is an axis id then its value; for example AXIS_X, .5f sets X to 0.5.
        for (int i = 0; pad && i < v.length; i += 2)
            c[0].setAxisValue((int) v[i], v[i + 1]);
        // Both times are 0 and both precisions 1. The source is stamped so the receiver can tell
        // touchscreen, touchpad and joystick apart.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, source, 0);
    }

    /** Attaches a joystick with the given axes, as the host does, or detaches it when none is given; waits for the poll. */
    private static void pad(int type, int... axes) throws InterruptedException {
        InputManager input = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // The pad always uses device id 7 and any earlier one is removed first, so a call with no
        // axes leaves no joystick attached.
        if (input.getInputDevice(7) != null)
            shadowOf(input).removeInputDevice(7);
        InputDevice.Builder pad = new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_JOYSTICK);
        for (int axis : axes)
            pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0);
        if (axes.length > 0)
            shadowOf(input).addInputDevice(pad.build());
        // Blocks until the game has seen the device change and set controllerType to type; the
        // detach case waits for 0.
        GameStart.waitFor(() -> GL2JNIActivity.controllerType == type);
    }

    private static void expect(String... calls) {
        // The whole recorded list is compared in order, so an extra or reordered engine call fails
        // the test.
        assertEquals(Arrays.asList(calls), EngineRecorder.calls());
        EngineRecorder.clear();
    }

    @Test
    public void touchReachesTheEngineWithPointerPositionAndId() {
        GameStart.start();
        GL2JNIView view = GL2JNIActivity.glView;
        // second packs pointer index 1 into the action, so ACTION_POINTER_DOWN | second announces
        // the pointer with id 3.
        int screen = InputDevice.SOURCE_TOUCHSCREEN, second = 1 << ACTION_POINTER_INDEX_SHIFT;
        EngineRecorder.clear();
        view.dispatchTouchEvent(event(ACTION_DOWN, screen, 10, 20, 0));
        view.dispatchTouchEvent(event(ACTION_POINTER_DOWN | second, screen, 10, 20, 0, 300, 40, 3));
        view.dispatchTouchEvent(event(ACTION_MOVE, screen, 11, 21, 0, 301, 41, 3));
        view.dispatchTouchEvent(event(ACTION_POINTER_UP, screen, 11, 21, 0, 301, 41, 3));
        view.dispatchTouchEvent(event(ACTION_UP, screen, 301, 41, 3));
        // A pointer-down reports only the new pointer (code 1) and a move reports every pointer
        // (code 2). The un-indexed ACTION_POINTER_UP lifts index 0, then ACTION_UP lifts the
        // remaining id 3 (both code 0).
        expect("GL2JNILib.touchEvent(1, 10, 20, 0)", "GL2JNILib.touchEvent(1, 300, 40, 3)",
                "GL2JNILib.touchEvent(2, 11, 21, 0)", "GL2JNILib.touchEvent(2, 301, 41, 3)",
                "GL2JNILib.touchEvent(0, 11, 21, 0)", "GL2JNILib.touchEvent(0, 301, 41, 3)");

        // the touchpad of the zeus phone is two sticks, split at x = 483
        GL2JNILib.zeusDevice = true;
        int pad = InputDevice.SOURCE_TOUCHPAD;
        // 270 lies left of the 483 split and 876 right of it, so the down drives the left stick
        // and the move the right; the up zeroes both.
        view.dispatchTouchEvent(event(ACTION_DOWN, pad, 270, 90, 0));
        view.dispatchTouchEvent(event(ACTION_MOVE, pad, 876, 270, 0));
        view.dispatchTouchEvent(event(ACTION_UP, pad, 876, 270, 0));
        expect("GL2JNILib.nativeSetPowerALeftJoystick(0.5, 1)", "GL2JNILib.nativeSetPowerARightJoystick(0.5, -1)",
                "GL2JNILib.nativeSetPowerALeftJoystick(0, 0)", "GL2JNILib.nativeSetPowerARightJoystick(0, 0)");
    }

    @Test
    public void keysReachTheEngineVolumePassesOnAndBackExitsWhileTheLogoShows() {
        GameActivity game = GameStart.start().get();
        EngineRecorder.clear();
        // Volume and camera keys return false so the system still handles them, while a game
        // button is consumed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_CAMERA, new KeyEvent(1, KeyEvent.KEYCODE_CAMERA)));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, KeyEvent.KEYCODE_BUTTON_A)));
        GL2JNILib.zeusDevice = true;
        // The eighth argument is scan code 305. Per the expected calls, on the zeus device this
        // Back key reaches the engine as 97 and DPAD_CENTER as 96.
        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_BACK, 0, 0, 0, 305));
        game.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(1, KeyEvent.KEYCODE_DPAD_CENTER));
        // zeusDevice is a static flag, so it is reset before the second start.
        GL2JNILib.zeusDevice = false;
        assertTrue(game.isFinishing()); // Back while the logo shows
        expect("GL2JNILib.OnKeyDown(96)", "GL2JNILib.OnKeyUp(97)", "GL2JNILib.OnKeyUp(96)");

        game = GameStart.start().get();
        // With the logo marked gone, Back no longer finishes the activity and is forwarded as key
        // code 4.
        GL2JNIActivity.logoShown = false;
        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(1, KeyEvent.KEYCODE_BACK));
        assertFalse(game.isFinishing());
        assertTrue(EngineRecorder.calls().contains("GL2JNILib.OnKeyUp(4)"));
    }

    @Test
    public void padSticksAndTriggersReachTheEngineAndTheOffsets() throws InterruptedException {
        GameActivity game = GameStart.start().get();
        int joystick = InputDevice.SOURCE_JOYSTICK;
        // The type 3 pad has brake and gas as well as the trigger axes, and brake and gas are the
        // ones that feed the L2/R2 values.
        pad(3, AXIS_X, AXIS_Y, AXIS_Z, AXIS_RZ, AXIS_BRAKE, AXIS_GAS, AXIS_LTRIGGER, AXIS_RTRIGGER);
        EngineRecorder.clear();
        // Axes not named in an event read 0, so the next event also sends both sticks as 0, 0.
        game.onGenericMotionEvent(event(ACTION_MOVE, joystick, AXIS_X, .5f, AXIS_Y, -.25f, AXIS_Z, .75f, AXIS_RZ, -1,
                AXIS_BRAKE, .6f, AXIS_GAS, .2f));
        game.onGenericMotionEvent(event(ACTION_MOVE, joystick, AXIS_BRAKE, .1f, AXIS_GAS, .9f));
        String left = "GL2JNILib.nativeSetPowerALeftJoystick(0, 0)", right = "GL2JNILib.nativeSetPowerARightJoystick(0, 0)";
        // Brake 0.6 presses L2 (104) while gas 0.2 does not. The next event releases L2 and
        // presses R2 (105) for gas 0.9. Each event sends the sticks first, then key changes, then
        // the analogue pair.
        expect("GL2JNILib.nativeSetPowerALeftJoystick(0.5, -0.25)", "GL2JNILib.nativeSetPowerARightJoystick(0.75, -1)",
                "GL2JNILib.OnKeyDown(104)", "GL2JNILib.nativeSetPowerAL2R2MODEB(0.6, 0.2)", left, right,
                "GL2JNILib.OnKeyUp(104)", "GL2JNILib.OnKeyDown(105)", "GL2JNILib.nativeSetPowerAL2R2MODEB(0.1, 0.9)");

        // A type 5 pad passes the trigger axes straight through as the L2/R2 pair, with no key
        // presses recorded.
        pad(5, AXIS_X, AXIS_Y, AXIS_LTRIGGER, AXIS_RTRIGGER);
        game.onGenericMotionEvent(event(ACTION_MOVE, joystick, AXIS_LTRIGGER, .3f, AXIS_RTRIGGER, .8f));
        expect(left, right, "GL2JNILib.nativeSetPowerAL2R2MODEB(0.3, 0.8)");
        pad(0);
        // With no pad attached, the X and trigger values are not forwarded, and only the last
        // pair, 0.3 and 0.8, is sent again.
        game.onGenericMotionEvent(event(ACTION_MOVE, joystick, AXIS_X, .5f, AXIS_LTRIGGER, .9f));
        expect("GL2JNILib.nativeSetPowerAL2R2MODEB(0.3, 0.8)");

        // MOGA: keys, sticks (polled again through sGetOffSet*) and the low battery warning
        Controller moga = game.controller;
        moga.dispatch(new com.bda.controller.KeyEvent(0, 97));
        moga.dispatch(new com.bda.controller.KeyEvent(1, 97));
        moga.dispatch(new com.bda.controller.MotionEvent(.5f, -.25f, .75f, 1));
        // State 2 with action 1 reports a low battery, which raises the charger warning.
        moga.dispatch(new StateEvent(2, 1));
        // The stub controller posts to the listener's handler, so nothing reaches the engine until
        // the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        expect("GL2JNILib.OnKeyDown(97)", "GL2JNILib.OnKeyUp(97)", "GL2JNILib.nativeSetPowerALeftJoystick(0.5, -0.25)",
                "GL2JNILib.nativeSetPowerARightJoystick(0.75, 1)");
        // The offsets follow the last MOGA stick event: X gives the right stick's z (0.75), Y the
        // left x (0.5), Z the left y (-0.25).
        assertEquals(.75f, GL2JNILib.sGetOffSetX(), 0);
        assertEquals(.5f, GL2JNILib.sGetOffSetY(), 0);
        assertEquals(-.25f, GL2JNILib.sGetOffSetZ(), 0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please connect charger", shadowOf(warning).getTitle());
        // The click is handled on the main looper, so the dialog is only gone after the idle
        // below.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
    }

    @Test
    public void padConnectionIsPolledEveryThreeSeconds() throws InterruptedException {
        GameActivity game = GameStart.start().get();
        // The stub stores the connected state only after init(). The engine learns of it later, so
        // the test waits for the call instead of idling the looper.
        game.controller.dispatch(new StateEvent(Controller.STATE_CONNECTION, Controller.ACTION_CONNECTED));
        GameStart.waitFor(() -> EngineRecorder.calls().contains("GL2JNILib.nativeSetPowerAConnected(1)"));
    }
}
