package sticker.model;

import android.graphics.Bitmap;

/** A bitmap placed on the sticker canvas. */
public class Sticker {

    private final int frameWidth;
    private Bitmap bitmap;
    private boolean watermark;

    public Sticker(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * The canvas skips any sticker whose bitmap is null or recycled.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    /** Width of the sticker's bitmap in pixels. */
    public int getWidth() {
        // Needs setBitmap first; until then there is no bitmap.
        return bitmap.getWidth();
    }
}
