package sticker.util;

import sticker.model.Sticker;

/** Events raised by the sticker canvas. */
public interface StickerCallback {

    /**
     * Raised right after onStickerTouched for the same touch.
     */
    void onStickerFocused(Sticker sticker);

    /** The delete control was tapped; the sticker is available from getCurRemoveSticker(). */
    void onStickerDeleted();

    void onStickerTouched(Sticker sticker);

    /**
     * Raised on the first move of a drag; onStickerDragEnd follows on up or cancel.
     */
    void onStickerDragStart();

    void onStickerDragEnd();
}
