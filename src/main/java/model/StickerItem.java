package model;

/**
 * A sticker image in the assets, by its asset path.
 */
public class StickerItem {
    /**
     * A path relative to the assets folder, the form BitmapUtil.getBitmapFromAsset reads.
     */
    public String path;
    public boolean selected;
}
