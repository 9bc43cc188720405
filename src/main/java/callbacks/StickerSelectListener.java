package callbacks;

public interface StickerSelectListener {
    /**
     * Reports a drawable by name together with its new flag value.
     */
    public void onFlagChanged(String drawableName, boolean flg);
}
