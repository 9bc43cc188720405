package utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings and state shared between screens.
 */
public class AdConfig {
    // The catalogue server (a stand-in on this machine).
    public static String weLoveUrl = "http://127.0.0.1:8765/welove";
    public static String playStoreUrl = "http://127.0.0.1:8765/playstore";

    public static String imagePath = "";
    // The image the share screen shows and shares; set by the editor and the album.
    public static Bitmap bitmap;
    /**
     * AppUtils.shareToApp sends this file and does nothing while it is null.
     */
    public static File imageFile;

    public static boolean rateDialogEnabled = true;
    public static boolean textAdded;
}
