package nortero.picmixphotocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: letting the phone's main looper and background work run, making
 * photos, and opening the editor as the gallery opens it.
 */
public class AppTestSupport {

    /** Runs the main looper for about millis of both fake and real time (network, threads). */
    public static void settle(long millis) throws InterruptedException {
        // Works in steps of 20 ms, so a call rounds up to the next multiple: settle(50) runs three
        // steps, about 60 ms. The real sleep lets server and worker threads finish, and the fake
        // idle then runs what they posted.
        for (long waited = 0; waited < millis; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Writes a solid-colour JPEG of the given size. */
    public static File writePhoto(File file, int color, int width, int height) throws IOException {
        // The album folder may not exist yet, so creating the parents lets tests write straight
        // into it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Makes the phone's MediaStore list these images, in this order. */
    public static void setGalleryImages(File... photos) {
        // Only the DATA column is given, holding each file's absolute path, and rows keep the
        // order of the arguments.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (File photo : photos) {
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
        }
        // Registers a fresh provider for the authority and hands it the cursor. A provider set up
        // without this call keeps images null.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).images = cursor;
    }

    /** The phone's MediaStore as the tests fill it. */
    public static class MediaProvider extends ContentProvider {
        Cursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets this same cursor, whatever its URI, selection or order, or null
            // when none was set.
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only for the tests: insert answers null, and delete and update
         * change no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks every photo in GalleryView, presses Next and opens the editor with the intent it sent. */
    public static PhotoMixerActivity openEditor(File... photos) throws InterruptedException {
        setGalleryImages(photos);
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        // Each photo is clicked once, because a second click on the same position would unselect
        // it.
        for (int i = 0; i < photos.length; i++) {
            grid.performItemClick(null, i, i);
        }
        gallery.imgnext.performClick();
        // Robolectric records the started intent without launching it, so the editor is built here
        // from that intent.
        Intent next = shadowOf(gallery).getNextStartedActivity();
        PhotoMixerActivity editor = Robolectric.buildActivity(PhotoMixerActivity.class, next).setup().visible().get();
        // 25 steps of settling give the editor time to decode and lay out the photos.
        settle(500);
        return editor;
    }
}
