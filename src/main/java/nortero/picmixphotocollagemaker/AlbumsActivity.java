/*
 * Shows every entry of a fixed storage folder in a grid and lets the user open, delete or share
 * one. A tap decodes the entry, stores a scaled bitmap, the file and its path in AdConfig's static
 * fields, and opens a full-screen dialog with the image. Delete removes the file, has the media
 * scanner rescan it and drops it from the grid; share starts ShareActivity and closes this screen.
 * The adapter must exist before the folder is read, and the albums list is the one both the tap
 * and the delete index into.
 */
package nortero.picmixphotocollagemaker;

import app.adapter.GalleryAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import model.GalleryItem;

import utils.AdConfig;

import java.io.File;
import java.util.ArrayList;

public class AlbumsActivity extends BaseActivity {
    GridView gridView;
    GalleryAdapter adapter;
    /**
     * Backs the grid; its indexes match adapter positions, which the click listener and the delete
     * action use directly.
     */
    ArrayList<GalleryItem> albums = new ArrayList<>();
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The path is written to AdConfig before the empty check, so an empty path still
            // replaces the previous value while opening nothing.
            AdConfig.imagePath = albums.get(position).path;
            if (AdConfig.imagePath.length() != 0) {
                File file = new File(albums.get(position).path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // A subfolder or a file that is no image decodes to null and opens nothing.
                if (decoded != null) {
                    // Scales to the grid's size without keeping the aspect ratio: a 4000x3000
                    // photo in a 1080x1600 grid becomes 1080x1600. The bitmap, file and path stay
                    // in AdConfig after the dialog closes.
                    AdConfig.bitmap = Bitmap.createScaledBitmap(decoded, parent.getWidth(),
                            parent.getHeight(), true);
                    AdConfig.imageFile = file;
                    showImageDialog(albums.get(position).path, position);
                }
            }
        }
    };

    /**
     * Acts only when the file exists, then asks the media scanner to rescan that path; the toast
     * comes only from the scan callback, so a missing file produces neither a scan nor a toast.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // The scanner calls back on a worker thread; the toast needs the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    private void showImageDialog(final String path, final int position) {
        final Dialog dialog = new Dialog(AlbumsActivity.this);
        Window window = dialog.getWindow();
        // The no-title feature is requested before setContentView, since Android needs window
        // features set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_saveimage);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final ImageView imageView = (ImageView) window.findViewById(R.id.dialog_image);
        LinearLayout lydelete = (LinearLayout) window.findViewById(R.id.lydelete);
        LinearLayout lyshare = (LinearLayout) window.findViewById(R.id.lyshare);
        // Posted, so the Glide load runs after dialog.show() below has put the image view in a
        // window.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity()).load(path).into(imageView);
            }
        });
        lydelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteImage(path);
                // position was captured when the dialog opened and is used as a list index; the
                // list is then handed to the adapter again and redrawn.
                albums.remove(position);
                adapter.setItems(albums);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        lyshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The intent carries no extras; the tap already put the bitmap, file and path in
                // AdConfig. This screen finishes as well.
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Size is set after show(), copying the window's current attributes so only width and
        // height change, to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Lists every entry in the folder without filtering, so subfolders and non-image files appear
     * too; a folder that is missing or can't be listed only shows a toast.
     */
    private void loadAlbumImages() {
        // A fixed external-storage folder; entries join the list in whatever order listFiles
        // returns them.
        File folder = new File("/sdcard/PhotoEditorStudio");
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String path = file.getPath();
                GalleryItem item = new GalleryItem();
                item.path = path;
                item.selected = false;
                albums.add(item);
            }
            adapter.setItems(albums);
        } else {
            showToast("Not photo yet", Toast.LENGTH_LONG);
        }
    }

    /**
     * The adapter must exist before loadAlbumImages, which hands it the list.
     */
    public void setupViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new GalleryAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        loadAlbumImages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Requests garbage collection twice before the normal teardown.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
}
