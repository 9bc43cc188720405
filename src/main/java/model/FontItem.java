package model;

/**
 * A font file name under assets/fonts.
 */
public class FontItem {
    public String fontFile;

    /**
     * Stores the name as given, with no check that the file exists.
     */
    public FontItem(String fontFile) {
        this.fontFile = fontFile;
    }
}
