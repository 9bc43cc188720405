package model;

/**
 * A background pattern in the assets, by its asset path.
 */
public class BackgroundItem {
    public String path;
    /**
     * Plain state for the list; nothing here keeps only one item selected.
     */
    public boolean selected;
}
