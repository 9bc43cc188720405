/*
 * Covers the path from picking photos in GalleryView, through saving a collage in the editor, to
 * ShareActivity and the AlbumsActivity folder view, with native graphics so bitmaps are real. Each
 * test starts with the PhotoEditorStudio folder emptied, AdConfig's static bitmap, imageFile and
 * rate flag reset, and two photos in the cache folder: red 200x150 and blue 150x200. The folder is
 * emptied again after each test. save() is the shared route: it opens the editor on one photo,
 * presses save and polls for the ShareActivity intent, which it keeps in shareIntent for
 * shareShowsAndSendsSavedCollage to launch.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import model.GalleryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import utils.AdConfig;
import view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryShareAlbumTest {
    /**
     * The album folder that save writes into and AlbumsActivity lists.
     */
    private static final File SAVED = new File("/sdcard/PhotoEditorStudio");
    private File a;
    private File b;
    private Intent shareIntent;

    @Before
    public void setUp() throws Exception {
        // Emptying before as well as after keeps files from a run that stopped early from changing
        // the album counts.
        clearSaved();
        // AdConfig's fields are static and survive between tests in one JVM, so each test resets
        // the ones these screens read and write.
        AdConfig.bitmap = null;
        AdConfig.imageFile = null;
        AdConfig.rateDialogEnabled = true;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        a = AppTestSupport.writePhoto(new File(dir, "a.jpg"), Color.RED, 200, 150);
        b = AppTestSupport.writePhoto(new File(dir, "b.jpg"), Color.BLUE, 150, 200);
    }

    @After
    public void clearSaved() {
        File[] files = SAVED.listFiles();
        // listFiles returns null when the path is missing or is not a folder, which ends the loop;
        // File.delete removes empty subfolders as well as files.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private GalleryView gallery() {
        AppTestSupport.setGalleryImages(a, b);
        // visible() makes the grid lay out its children, which badge reads.
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().visible().get();
        idle();
        return gallery;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<GalleryItem> picks(Intent intent) {
        assertEquals(PhotoMixerActivity.class.getName(), intent.getComponent().getClassName());
        // The editor receives the picks as a serializable list under the extra
        // "arraylist_gallery".
        return (ArrayList<GalleryItem>) intent.getSerializableExtra("arraylist_gallery");
    }

    private static int badge(GridView grid, int i) {
        // Idles so the adapter's refreshed cell is in place before its badge is read.
        idle();
        return grid.getChildAt(i).findViewById(R.id.img_emmark).getVisibility();
    }

    // The grid lists the images, a tap toggles the badge, Next hands the selection to the editor.
    @Test
    public void galleryTogglesAndOpensEditorWithSelection() {
        GalleryView gallery = gallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, badge(grid, 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Unselecting hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge(grid, 0));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, badge(grid, 1));
        click(gallery.findViewById(R.id.imgnext));
        ArrayList<GalleryItem> picked = picks(shadowOf(gallery).getNextStartedActivity());
        assertEquals(1, picked.size());
        // Only b remains picked after a was toggled twice.
        assertEquals(b.getAbsolutePath(), picked.get(0).path);
        assertTrue(gallery.isFinishing());
    }

    // Next with nothing picked asks; no stays, yes opens the editor with an empty list.
    @Test
    public void galleryNextWithNoneAsks() {
        GalleryView gallery = gallery();
        click(gallery.findViewById(R.id.imgnext));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(gallery.getString(R.string.dialog_card),
                ((TextView) dialog.findViewById(R.id.txtconfirm)).getText().toString());
        click(dialog.findViewById(R.id.btnconfirmno));
        assertFalse(dialog.isShowing());
        // No must start nothing and keep the gallery open.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(gallery.isFinishing());
        click(gallery.findViewById(R.id.imgnext));
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btnconfirmyes));
        assertFalse(dialog.isShowing());
        // Yes opens the editor with an empty list.
        assertTrue(picks(shadowOf(gallery).getNextStartedActivity()).isEmpty());
        assertTrue(gallery.isFinishing());
    }

    // A phone whose MediaStore answers no cursor shows an empty grid.
    @Test
    public void galleryWithNoMediaCursorIsEmpty() {
        // Registers the provider without setting images, so its query answers null.
        Robolectric.setupContentProvider(AppTestSupport.MediaProvider.class, MediaStore.AUTHORITY);
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    private PhotoMixerActivity save() throws Exception {
        PhotoMixerActivity editor = AppTestSupport.openEditor(a);
        click(editor.findViewById(R.id.imagesave));
        // Up to 200 rounds of 50 ms; getNextStartedActivity removes the intent it returns, so the
        // loop keeps it in the field once seen.
        for (int i = 0; i < 200 && shareIntent == null; i++) {
            AppTestSupport.settle(50);
            shareIntent = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        return editor;
    }

    // Save writes the collage as a JPEG into the album folder, scans it and opens the share screen.
    @Test
    public void saveWritesCollageAndOpensShare() throws Exception {
        PhotoMixerActivity editor = save();
        File out = AdConfig.imageFile;
        assertEquals(SAVED.getAbsolutePath(), out.getParentFile().getAbsolutePath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), size);
        assertTrue(editor.framely.getWidth() > 0);
        // The saved JPEG must be exactly framely's size, decoded with bounds only.
        assertEquals(editor.framely.getWidth(), size.outWidth);
        assertEquals(editor.framely.getHeight(), size.outHeight);
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        assertTrue(editor.isFinishing());
    }

    // The share screen shows the saved collage, previews it, sends it to each app and closes.
    @Test
    public void shareShowsAndSendsSavedCollage() throws Exception {
        save();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().visible().get();
        idle();
        ImageView shown = (ImageView) share.findViewById(R.id.shareImageView);
        // Identity check: the share screen must show the very Bitmap object held in
        // AdConfig.bitmap.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == AdConfig.bitmap);
        click(share.findViewById(R.id.lysavephoto));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.dialog_image));
        // Every send intent must carry this file URI as its stream.
        Uri stream = Uri.fromFile(AdConfig.imageFile);
        int[] ids = {R.id.lyshareinsta, R.id.lysharetwitter, R.id.lysharefacebook, R.id.lysharewhatsapp,
                R.id.lysharemsg, R.id.lysharemore};
        // null marks the last button, which sends through a chooser; the send intent inside it has
        // no package.
        String[] apps = {"com.instagram.android", "com.twitter.android", "com.facebook.katana", "com.whatsapp",
                "com.facebook.orca", null};
        for (int i = 0; i < ids.length; i++) {
            click(share.findViewById(ids[i]));
            Intent sent = shadowOf(share).getNextStartedActivity();
            if (apps[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals(stream, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(share.findViewById(R.id.imagehome));
        assertTrue(share.isFinishing());
    }

    private static int rateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts the ConfirmDialogs among every dialog shown so far in the test, which here
            // are the rate prompts.
            n += d instanceof ConfirmDialog ? 1 : 0;
        }
        return n;
    }

    // Only the second counted visit asks for a rating; rate opens the store page.
    @Test
    public void ratePromptOnSecondVisitOnly() {
        // The first ShareActivity shows no prompt.
        Robolectric.buildActivity(ShareActivity.class).setup();
        idle();
        assertEquals(0, rateDialogs());
        ShareActivity second = Robolectric.buildActivity(ShareActivity.class).setup().get();
        idle();
        assertEquals(1, rateDialogs());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(second.getString(R.string.dialog_rate_review),
                ((TextView) dialog.findViewById(R.id.txtconfirm)).getText().toString());
        click(dialog.findViewById(R.id.btnconfirmyes));
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens a view intent whose data ends with this app's package id.
        assertTrue(store.getDataString().endsWith("id=" + second.getPackageName()));
        // A third visit must not ask again, so the count stays 1.
        Robolectric.buildActivity(ShareActivity.class).setup();
        idle();
        assertEquals(1, rateDialogs());
    }

    // My work lists the saved files; preview, delete and share.
    @Test
    public void albumListsPreviewsDeletesAndShares() throws Exception {
        AppTestSupport.writePhoto(new File(SAVED, "one.jpg"), Color.GREEN, 100, 100);
        AppTestSupport.writePhoto(new File(SAVED, "two.jpg"), Color.YELLOW, 100, 100);
        AlbumsActivity album = Robolectric.buildActivity(AlbumsActivity.class).setup().visible().get();
        idle();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Remembers the first entry's file so the preview and the delete can be checked against
        // it.
        File first = new File(((GalleryItem) grid.getAdapter().getItem(0)).path);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_image));
        // The tap also records the tapped file in AdConfig.imageFile.
        assertEquals(first, AdConfig.imageFile);
        // Delete removes the file and its grid entry, leaving one.
        click(dialog.findViewById(R.id.lydelete));
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lyshare));
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Share opens ShareActivity and closes the album.
        assertTrue(album.isFinishing());
    }

    // A tap on a saved entry that is no image (a subfolder, a text file) opens nothing.
    @Test
    public void albumTapOnNonImageOpensNothing() throws Exception {
        // An empty subfolder and a text file give two listed entries, neither of them an image.
        new File(SAVED, "sub").mkdirs();
        java.nio.file.Files.write(new File(SAVED, "note.txt").toPath(), "not a photo".getBytes());
        AlbumsActivity album = Robolectric.buildActivity(AlbumsActivity.class).setup().visible().get();
        idle();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            idle();
        }
        // Neither tap may open a preview dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // With no saved folder, or one that can't be listed, My work says so.
    @Test
    public void emptyAlbumShowsToast() throws Exception {
        // setUp emptied the folder, so delete can remove it.
        SAVED.delete();
        Robolectric.buildActivity(AlbumsActivity.class).setup();
        idle();
        assertEquals("Not photo yet", ShadowToast.getTextOfLatestToast());
        // A plain file at the folder's path makes the folder impossible to list; the assertion
        // checks that the file was made.
        assertTrue(SAVED.createNewFile());
        try {
            // Clears earlier toasts so the next check cannot pass on the first screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(AlbumsActivity.class).setup();
            idle();
            assertEquals("Not photo yet", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes the plain file so the path is free to become a folder again.
            SAVED.delete();
        }
    }
}
