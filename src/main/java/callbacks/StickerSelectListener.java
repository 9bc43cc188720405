package callbacks;

public interface StickerSelectListener {
    /**
     * Reports a sticker by its asset path together with whether it is now selected.
     */
    public void onStickerSelected(String path, boolean selected);
}
