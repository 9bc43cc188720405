/*
 * Checks the pinch detector under Robolectric by feeding it built MotionEvents along the line y =
 * 10 and recording each listener call as text. The moveOn field sets what onScale returns, which
 * decides whether the detector moves its baseline span. One test shows a single finger never
 * starts a pinch, and the other traces the scale factors of a whole pinch.
 */
package multitouch;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleGestureDetectorTest {
    final List<String> calls = new ArrayList<String>();
    /**
     * Starts false, so the baseline stays at the span where the pinch began until a test sets it.
     */
    boolean moveOn;
    final ScaleGestureDetector detector = new ScaleGestureDetector(new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector d) {
            calls.add("begin " + d.getFocusX() + "," + d.getFocusY() + " " + d.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector d) {
            calls.add("scale " + d.getScaleFactor());
            return moveOn;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector d) {
            calls.add("end");
        }
    });

    // Sends one event with pointers at these x on the line y = 10
    private void send(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 10;
        }
        // The view is null because the detector only hands it to the listener; pointer ids equal
        // their indexes.
        detector.onTouchEvent(null, MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Pointer index 1 in the action's index bits: the second finger going down or up.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    // One finger never pinches
    @Test
    public void onePointerIsNoPinch() {
        // The detector does not handle ACTION_DOWN, ignores the move while no pinch runs, and
        // finds nothing to end on the lift.
        send(MotionEvent.ACTION_DOWN, 0);
        send(MotionEvent.ACTION_MOVE, 50);
        send(MotionEvent.ACTION_UP, 50);
        assertFalse(detector.isInProgress());
        assertTrue(calls.isEmpty());
    }

    // The second pointer begins the pinch; the baseline stays while onScale returns false; a lift ends it
    @Test
    public void pinchBaselineAndEnd() {
        send(MotionEvent.ACTION_DOWN, 0);
        // Focus (0 + 100) / 2 = 50 at y 10 and a span of 100 begin the pinch.
        send(SECOND_DOWN, 0, 100);
        assertTrue(detector.isInProgress());
        send(MotionEvent.ACTION_MOVE, 0, 150);
        send(MotionEvent.ACTION_MOVE, 0, 200);
        moveOn = true;
        send(MotionEvent.ACTION_MOVE, 0, 300);
        send(MotionEvent.ACTION_MOVE, 0, 330);
        send(SECOND_UP, 0, 330);
        assertFalse(detector.isInProgress());
        send(MotionEvent.ACTION_MOVE, 20);
        // Spans 150 and 200 over the baseline 100 give 1.5 and 2.0. With moveOn true, 300 gives
        // 3.0 and becomes the baseline, so 330 gives 1.1. The lift ends the pinch, and the
        // one-finger move after it records nothing.
        assertEquals("[begin 50.0,10.0 PointF(100.0, 0.0), scale 1.5, scale 2.0, scale 3.0, scale 1.1, end]", calls.toString());
    }
}
