package model;

import java.io.Serializable;

/**
 * An image file on the device; passed between screens in an Intent, so it is Serializable.
 */
public class GalleryItem implements Serializable {
    /**
     * Both fields are Serializable types, so the item can go into an Intent extra.
     */
    public String path;
    public boolean selected;
}
