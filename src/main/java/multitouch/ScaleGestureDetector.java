package multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Detects a two-finger pinch on a view, following the first two pointers in the view's own
 * coordinates, as the MotionEvent gives them.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        // Returns true to start the pinch
        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        /**
         * Returns true to move the scale factor's baseline on to the current span; false keeps the
         * span from the start of the pinch.
         */
        boolean onScale(View view, ScaleGestureDetector detector);

        /**
         * Called once per pinch that began, when a pointer goes down or up or the gesture is
         * cancelled.
         */
        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    /**
     * Begins every pinch and never moves the baseline, so the scale factor stays relative to the
     * span at the start.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    /**
     * The baseline for getScaleFactor; it is only ever set from a span above zero.
     */
    private float prevSpan;
    private float currSpan;
    private final Vector2D currSpanVector = new Vector2D();

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer may take index 0 or 1, so the pinch starts over with the first two.
                endPinch(view);
                if (event.getPointerCount() >= 2) {
                    update(event);
                    // Two pointers on the same spot give no span to scale from.
                    if (currSpan > 0) {
                        prevSpan = currSpan;
                        // If the listener declines, moves are ignored until the next pointer goes
                        // down.
                        inProgress = listener.onScaleBegin(view, this);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A pinch in progress means no pointer has lifted since it began, so indexes 0 and
                // 1 still exist.
                if (inProgress) {
                    update(event);
                    // When the two pointers meet, onScale is not called and the old baseline
                    // stays.
                    if (currSpan > 0 && listener.onScale(view, this)) {
                        prevSpan = currSpan;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The event still holds the lifting pointer, so it is not measured.
                endPinch(view);
                break;
        }
        // Returns true for every event, whether or not a pinch is on.
        return true;
    }

    // Measures the focus, span and span vector of the first two pointers
    private void update(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        // Pointers at (0,10) and (100,10) give focus (50,10), vector (100,0) and span 100.
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currSpanVector.set(x1 - x0, y1 - y0);
        currSpan = currSpanVector.length();
    }

    private void endPinch(View view) {
        if (inProgress) {
            inProgress = false;
            listener.onScaleEnd(view, this);
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    // The current span over the baseline span
    public float getScaleFactor() {
        // A baseline of 100 and a span of 150 give 1.5.
        return currSpan / prevSpan;
    }

    /**
     * The vector from the first pointer to the second. Callers may normalize it; the next move
     * measures it again.
     */
    public Vector2D getCurrentSpanVector() {
        return currSpanVector;
    }
}
