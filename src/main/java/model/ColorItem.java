package model;

/**
 * A colour swatch; colorCode is a "#RRGGBB" string for Color.parseColor.
 */
public class ColorItem {
    public String colorCode;
    public boolean selected;

    /**
     * The code is stored unchecked; Color.parseColor throws on one it cannot read.
     */
    public ColorItem(String colorCode, boolean selected) {
        this.colorCode = colorCode;
        this.selected = selected;
    }
}
