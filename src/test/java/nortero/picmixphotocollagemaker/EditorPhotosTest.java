/*
 * Checks how the editor's front photos react to touches sent through framely. A touch brings a
 * photo to the front, one finger moves it, two fingers scale and turn it, and a double tap asks
 * whether to delete it. Setup opens a red 200x200 photo and a blue 100x100 one and polls until
 * both have those widths, so child 0 is a and child 1 is b before any touch. The touch helper
 * builds multi-pointer events by hand and keeps the gesture's down time in a field.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PhotoMixerActivity editor;
    View a, b;
    long down;

    @Before
    public void open() throws Exception {
        editor = AppTestSupport.openEditor(AppTestSupport.writePhoto(tmp.newFile("a.jpg"), Color.RED, 200, 200),
                AppTestSupport.writePhoto(tmp.newFile("b.jpg"), Color.BLUE, 100, 100));
        // b starts as the last child, the one on top.
        a = editor.lyFrontView.getChildAt(0);
        b = editor.lyFrontView.getChildAt(1);
        // Up to 100 rounds of 50 ms while either photo is not yet laid out at its source width.
        for (int i = 0; i < 100 && (a.getWidth() != 200 || b.getWidth() != 100); i++) {
            AppTestSupport.settle(50);
        }
        assertEquals(200, a.getWidth());
    }

    // Sends one event with the pointers at the given (x, y) pairs in framely, through framely
    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs; integer division drops a trailing odd value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to n-1 in index order, so each pointer's index and id match.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            down = now;
        }
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        editor.framely.dispatchTouchEvent(MotionEvent.obtain(down, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void doubleTap(float x, float y) {
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            // 100 ms of fake time between taps stays inside the platform's default double-tap
            // timeout of 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private ConfirmDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(editor.getString(R.string.dialog_delete), ((TextView) dialog.findViewById(R.id.txtconfirm)).getText().toString());
        return (ConfirmDialog) dialog;
    }

    // A touched photo comes to front; one finger drags it; two fingers scale and turn it
    @Test
    public void dragPinchAndTurn() {
        // The assertion needs this point to hit a, which must then move to index 1, the top.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        assertSame(a, editor.lyFrontView.getChildAt(1));
        touch(MotionEvent.ACTION_MOVE, 190, 170);
        touch(MotionEvent.ACTION_UP, 190, 170);
        // The finger moved (40, 20), and the photo must follow by that much.
        assertEquals(40, a.getTranslationX(), 0.5);
        assertEquals(20, a.getTranslationY(), 0.5);

        touch(MotionEvent.ACTION_DOWN, 100, 120);
        // Second finger down: the action code is combined with pointer index 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 120, 180, 120);
        // The fingers start 80 px apart; four moves of 10 px outward each leave them 160 px apart
        // around (140, 120), so the scale becomes 160 / 80 = 2 with no turn.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, 100 - 10 * i, 120, 180 + 10 * i, 120);
        }
        assertEquals(2, a.getScaleX(), 0.1);
        assertEquals(0, a.getRotation(), 1);
        // Keeps the 160 px span around (140, 120) and turns the pair 15 degrees a step; six steps
        // reach 90 degrees, ending at (140, 40) and (140, 200).
        for (int i = 1; i <= 6; i++) {
            double t = Math.toRadians(15 * i);
            touch(MotionEvent.ACTION_MOVE, (float) (140 - 80 * Math.cos(t)), (float) (120 - 80 * Math.sin(t)),
                    (float) (140 + 80 * Math.cos(t)), (float) (120 + 80 * Math.sin(t)));
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 40, 140, 200);
        touch(MotionEvent.ACTION_UP, 140, 40);
        assertEquals(2, a.getScaleX(), 0.1);
        assertEquals(90, a.getRotation(), 5);
    }

    // A double tap asks; no keeps the photo, delete removes it
    @Test
    public void doubleTapAsksToDelete() {
        // (50, 50) lies within both photos, and b is on top, so b is the one asked about.
        doubleTap(50, 50);
        ConfirmDialog ask = dialog();
        ask.findViewById(R.id.btnconfirmno).performClick();
        assertFalse(ask.isShowing());
        // Answering no must leave b in place on top.
        assertSame(b, editor.lyFrontView.getChildAt(1));
        doubleTap(50, 50);
        dialog().findViewById(R.id.btnconfirmyes).performClick();
        // Yes removes b entirely, leaving a as the only child.
        assertEquals(-1, editor.lyFrontView.indexOfChild(b));
        assertSame(a, editor.lyFrontView.getChildAt(0));
    }
}
