/*
 * Keeps an ordered list of stickers, each with a bitmap and three matrices, draws them in list
 * order and handles single-finger touches. A down first checks the focused sticker's delete
 * square, then searches from the top of the list for a sticker under the finger, brings it to the
 * top and focuses it. Later moves translate that sticker's touch matrix. Drawing and hit tests
 * both rebuild a sticker's matrix and bounds through mapBounds into one shared rect. A delete tap
 * only records curRemove and notifies the callback, and the sticker stays listed until
 * removeCurSticker is called.
 */
package sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import sticker.model.Sticker;
import sticker.util.StickerCallback;

/**
 * Draws the stickers over the photos. A touch on a sticker focuses and drags it; the focused
 * sticker shows a frame and a delete square centred on its top-left corner. Touches that miss
 * every sticker are not consumed.
 */
public class StickerCanvasView extends View {

    /** Side of the delete square, in pixels. */
    private static final int DELETE_SIZE = 40;

    /** A sticker with its matrices: matrix = initialMatrix then touchMatrix. */
    private static class Item {
        Sticker sticker;
        Matrix matrix;
        Matrix touchMatrix;
        Matrix initialMatrix;
    }

    /**
     * List order is drawing order: the last item is drawn on top and is hit first.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Scratch bounds written by every mapBounds call; each reader uses it right after that call.
     */
    private final RectF rect = new RectF();
    private Paint bitmapPaint;
    private Paint framePaint;
    private Paint deletePaint;
    private StickerCallback callback;
    private Item focused;
    /**
     * The sticker whose delete square was tapped, kept until removeCurSticker takes it out.
     */
    private Item curRemove;
    private boolean dragging;
    /**
     * Position of the previous touch event, so each move translates by the distance since then.
     */
    private float lastX;
    private float lastY;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the paints that onDraw uses, so call it before the view first draws.
     */
    public void setup() {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.RED);
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * The matrices are stored as given, so the changes this view makes to matrix and touchMatrix
     * are seen by whoever passed them in.
     */
    public void addSticker(Sticker sticker, Matrix matrix, Matrix touchMatrix, Matrix initialMatrix) {
        Item item = new Item();
        item.sticker = sticker;
        item.matrix = matrix;
        item.touchMatrix = touchMatrix;
        item.initialMatrix = initialMatrix;
        items.add(item);
    }

    public void refresh() {
        invalidate();
    }

    public Sticker getCurRemoveSticker() {
        return curRemove == null ? null : curRemove.sticker;
    }

    /** Takes the sticker picked by the delete control off the canvas (its bitmap may be recycled). */
    public void removeCurSticker() {
        // If curRemove is null this removes nothing and only redraws.
        items.remove(curRemove);
        // Dropping focus stops the frame and delete square from being drawn for a sticker that is
        // no longer listed.
        if (focused == curRemove)
            focused = null;
        curRemove = null;
        invalidate();
    }

    /** Maps the sticker's bitmap bounds through its current matrix into rect. */
    private void mapBounds(Item item) {
        Bitmap bitmap = item.sticker.getBitmap();
        item.matrix.set(item.initialMatrix);
        // initialMatrix applies first and touchMatrix after it, so drags move the sticker in view
        // coordinates.
        item.matrix.postConcat(item.touchMatrix);
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect gives the axis-aligned box around the transformed bitmap; hit tests and the
        // frame both use that box.
        item.matrix.mapRect(rect);
    }

    /**
     * Null and recycled bitmaps are skipped both when drawing and when hit testing, so such a
     * sticker is invisible and takes no touches.
     */
    private static boolean drawable(Item item) {
        Bitmap bitmap = item.sticker.getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Item item : items) {
            if (!drawable(item))
                continue;
            mapBounds(item);
            canvas.drawBitmap(item.sticker.getBitmap(), item.matrix, bitmapPaint);
        }
        // Drawn after all the stickers, so the frame and delete square sit above every bitmap.
        if (focused != null && drawable(focused)) {
            mapBounds(focused);
            canvas.drawRect(rect, framePaint);
            float half = DELETE_SIZE / 2f;
            // The delete square is centred on the box's top-left corner: with left 100, top 50 and
            // half 20 it covers x 80..120 and y 30..70.
            canvas.drawRect(rect.left - half, rect.top - half, rect.left + half, rect.top + half, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The delete square is checked before any sticker, so it wins even where it
                // overlaps another sticker's bounds.
                if (focused != null && drawable(focused)) {
                    mapBounds(focused);
                    float half = DELETE_SIZE / 2f;
                    // A touch at (115, 35) against left 100 and top 50 is 15 off on each axis,
                    // within 20 on both, so it counts as a delete tap. The callback must be set
                    // before touches reach a sticker, since it is called without a check.
                    if (Math.abs(x - rect.left) <= half && Math.abs(y - rect.top) <= half) {
                        curRemove = focused;
                        callback.onStickerDeleted();
                        return true;
                    }
                }
                // Searching from the end finds the sticker drawn on top first.
                for (int i = items.size() - 1; i >= 0; i--) {
                    Item item = items.get(i);
                    if (!drawable(item))
                        continue;
                    mapBounds(item);
                    if (rect.contains(x, y)) {
                        // Moving the hit item to the end of the list draws it above the others
                        // from now on.
                        items.remove(i);
                        items.add(item);
                        focused = item;
                        lastX = x;
                        lastY = y;
                        callback.onStickerTouched(item.sticker);
                        callback.onStickerFocused(item.sticker);
                        invalidate();
                        return true;
                    }
                }
                // A miss clears focus and returns false; a view that declines ACTION_DOWN gets no
                // more events from that gesture, so the touch goes to the views beneath.
                focused = null;
                invalidate();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (focused == null)
                    return false;
                // The first move after a down starts the drag and tells the callback once.
                if (!dragging) {
                    dragging = true;
                    callback.onStickerDragStart();
                }
                // Adds the finger's motion since the last event: going from lastX 10 to x 15 moves
                // the sticker 5 px right.
                focused.touchMatrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    callback.onStickerDragEnd();
                }
                return focused != null;
            default:
                return focused != null;
        }
    }
}
