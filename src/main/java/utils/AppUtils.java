/*
 * Static helpers used across screens: image loader setup, a network check, new image files for the
 * camera and for saved output, store links, image sharing and int preferences. Every sharing path
 * builds the same ACTION_SEND intent for a JPEG file Uri in imageIntent. sendToApp pins that
 * intent to one package and shows a toast if the app is absent, while shareImage opens the system
 * chooser. Sharing with a null file does nothing.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class AppUtils {

    /**
     * The shared Universal Image Loader, initialised on first use.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The check means a configuration is set only on the first call; later calls return the
        // same instance.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return loader;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * A new (not yet written) JPEG file in the public Pictures folder for the camera; null if the
     * folder cannot be made.
     */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs runs only when the folder is missing; if it fails, or a non-folder sits at that
        // path, the result is null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Only the name is made here; two calls within the same millisecond get the same name.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A new empty JPEG file in the folder My work lists; the caller writes it.
     */
    public static File createOutputFile() throws IOException {
        File dir = new File("/sdcard/PhotoEditorStudio");
        dir.mkdirs();
        // createTempFile puts a random number between prefix and suffix and creates the empty
        // file, so names stay unique within one millisecond; it throws IOException if the folder
        // could not be made.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    public static void openLink(Activity activity, String packageName) {
        openStorePage(activity, packageName);
    }

    /**
     * Opens the package's page in the store app, or in the browser if there is no store app.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            // The market scheme is handled by the store app; without one,
            // ActivityNotFoundException leads to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends AdConfig.imageFile to the app with the given package.
     */
    public static void shareToApp(Activity activity, String appPackage) {
        // AdConfig.imageFile must be set first; while it is null nothing is sent.
        sendToApp(activity, AdConfig.imageFile, appPackage);
    }

    public static void shareToWhatsapp(Activity activity, File file) {
        sendToApp(activity, file, "com.whatsapp");
    }

    /**
     * Sends the image through the system chooser.
     */
    public static void shareImage(Activity activity, File file) {
        if (file == null) {
            return;
        }
        activity.startActivity(Intent.createChooser(imageIntent(file), "Share via"));
    }

    public static int getIntPref(Context context, String key, int def) {
        // One private preferences file, named after the package, is shared by getIntPref and
        // setIntPref.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void setIntPref(Context context, String key, int value) {
        // apply() writes to disk in the background, and reads in this process see the value at
        // once.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void releaseImage(ImageView imageView) {
        // Clearing the drawable drops the view's hold on its image.
        imageView.setImageDrawable(null);
    }

    private static void sendToApp(Activity activity, File file, String appPackage) {
        if (file == null) {
            return;
        }
        Intent intent = imageIntent(file);
        // Pinning the package sends the intent to that app only; if it is not installed,
        // startActivity throws and the toast is shown.
        intent.setPackage(appPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent imageIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The file Uri goes in EXTRA_STREAM, and the type image/jpeg lets image apps offer to
        // receive it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return intent;
    }
}
