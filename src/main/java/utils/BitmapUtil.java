/*
 * Opens the asset, decodes it and closes the stream in finally, even when decoding throws. A
 * failed open yields null, and decodeStream also gives null for data it cannot decode.
 */
package utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /**
     * Decodes assets/path; null if it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Resources res, String path) {
        try {
            InputStream in = res.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
