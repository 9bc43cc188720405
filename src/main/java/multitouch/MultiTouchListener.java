/*
 * Makes a view draggable with one finger and scalable, rotatable and movable with two, and reports
 * taps on it to two callbacks by viewIndex: a single tap goes to onPhotoTap and a double tap to
 * requestDelete. Each touch event goes first to the scale detector, then to the tap detector, then
 * to the drag handling in onTouch. The drag uses the shared activePointerId and start point, and
 * it moves the view only while no scale gesture is in progress. Scale and rotation steps are built
 * in onScale and applied through applyTransform.
 */
package multitouch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import nortero.picmixphotocollagemaker.PhotoMixerActivity;

public class MultiTouchListener implements View.OnTouchListener {

    /**
     * These flags and limits are read on every event or scale step, so a change takes effect on
     * the next touch; minScale and maxScale bound the view's absolute scale, not the per-step
     * factor.
     */
    public boolean rotationEnabled = true;
    public boolean translationEnabled = true;
    public boolean scaleEnabled = true;
    public float minScale = 0.1f;
    public float maxScale = 10.0f;
    /**
     * Both callbacks are called without a null check, so callers must pass non-null listeners.
     */
    private PhotoMixerActivity.PhotoDeleteListener doubleTapListener;
    private PhotoMixerActivity.PhotoTapListener singleTapListener;

    /**
     * Holds the id of the pointer that drives dragging, or -1 when none does; startX and startY
     * hold where that pointer was in the view's own coordinates when it took over.
     */
    private int activePointerId = -1;
    private float startX;
    private float startY;
    int viewIndex = 0;

    private class TransformState {
        public float translateX;
        public float translateY;
        public float scaleFactor;
        public float rotationDelta;
        public float pivotX;
        public float pivotY;
        public float minScaleLimit;
        public float maxScaleLimit;
    }

    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(new ScaleRotateListener());
    GestureDetector tapDetector = new GestureDetector(new TapListener());

    // Keeps the angle within -180..180 degrees
    private static float normalizeAngle(float angle) {
        // One wrap is enough: the view's rotation is already within -180..180 and angleBetween
        // gives -360..360, so the sum lies in -540..540; for example, 170 + 30 = 200 becomes -160.
        if (angle > 180.0f) angle -= 360.0f;
        else if (angle < -180.0f) angle += 360.0f;
        return angle;
    }

    private static void translateView(View view, float dx, float dy) {
        float[] translation = new float[]{dx, dy};
        // Touch deltas arrive in the view's own coordinates, so they are mapped through its scale
        // and rotation into parent space; for example, at scale 2 a local delta of 10 becomes 20
        // pixels of translation.
        view.getMatrix().mapVectors(translation);
        view.setTranslationX(view.getTranslationX() + translation[0]);
        view.setTranslationY(view.getTranslationY() + translation[1]);
    }

    // Moves the pivot while compensating the translation so the view stays in place
    private static void pivotView(View v, float px, float py) {
        // Moving only the pivot would make a scaled or rotated view jump; measuring where local
        // (0,0) lands before and after, and subtracting the shift, keeps the view in place.
        if (v.getPivotX() != px || v.getPivotY() != py) {
            float[] before = new float[]{0, 0};
            v.getMatrix().mapPoints(before);
            v.setPivotX(px);
            v.setPivotY(py);
            float[] after = new float[]{0, 0};
            v.getMatrix().mapPoints(after);
            float offsetX = after[0] - before[0];
            float offsetY = after[1] - before[1];
            v.setTranslationX(v.getTranslationX() - offsetX);
            v.setTranslationY(v.getTranslationY() - offsetY);
        }
    }

    private static void applyTransform(View view, TransformState state) {
        pivotView(view, state.pivotX, state.pivotY);
        translateView(view, state.translateX, state.translateY);
        // The clamp applies to the resulting scale: at scale 9 with factor 1.5, the product 13.5
        // is cut to maxScale 10. The pivot was set first so that scale and rotation happen around
        // the gesture focus.
        float scale = Math.max(state.minScaleLimit, Math.min(state.maxScaleLimit, view.getScaleX() * state.scaleFactor));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(normalizeAngle(view.getRotation() + state.rotationDelta));
    }

    private class ScaleRotateListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float focusX;
        private float focusY;
        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector sgd) {
            // The focus and span vector are captured once per gesture; each onScale measures focus
            // shift and rotation against these start values, not against the previous step.
            focusX = sgd.getFocusX();
            focusY = sgd.getFocusY();
            lastVector.set(sgd.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector sgd) {
            TransformState state = new TransformState();
            state.scaleFactor = scaleEnabled ? sgd.getScaleFactor() : 1;
            state.rotationDelta = rotationEnabled ? Vector2D.angleBetween(lastVector, sgd.getCurrentSpanVector() ) : 0;
            state.translateX = translationEnabled ? sgd.getFocusX() - focusX : 0;
            state.translateY = translationEnabled ? sgd.getFocusY() - focusY : 0;
            state.pivotX = focusX;
            state.pivotY = focusY;
            state.minScaleLimit = minScale;
            state.maxScaleLimit = maxScale;
            applyTransform(view, state);
            return false;
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            singleTapListener.onPhotoTap(viewIndex);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapListener.requestDelete(viewIndex);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public MultiTouchListener(PhotoMixerActivity.PhotoDeleteListener doubleTapListener, int viewIndex, PhotoMixerActivity.PhotoTapListener singleTapListener) {
        this.doubleTapListener = doubleTapListener;
        this.viewIndex = viewIndex;
        this.singleTapListener = singleTapListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(view, event);
        tapDetector.onTouchEvent(event);
        if (translationEnabled) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    view.bringToFront();
                    startX = event.getX();
                    startY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        if (!scaleDetector.isInProgress()) {
                            // The delta is measured from the fixed start point; startX and startY
                            // are not updated while the finger moves.
                            translateView(view, x - startX, y - startY);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // The index of the lifted pointer is packed into the action bits, and masking
                    // and shifting extracts it.
                    int pointerIndexPointerUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndexPointerUp);
                    if (pointerId == activePointerId) {
                        // The active pointer went up; continue with the other one
                        int newPointerIndex = pointerIndexPointerUp == 0 ? 1 : 0;
                        // Reseeding the start point from the remaining pointer keeps the view from
                        // jumping to the new finger's position.
                        startX = event.getX(newPointerIndex);
                        startY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    break;
            }
        }
        // Returning true consumes every event so the view keeps getting the rest of the gesture.
        return true;
    }
}
