/*
 * Runs a collage editor. Photos passed in the launching intent become freely movable images, and
 * the user layers a background color or pattern, emoji stickers and rendered text on top, then
 * saves the composed frame as a JPEG. onCreate binds the layout and calls initViews, which builds
 * the photo views, starts two background tasks that fill the color, font, pattern and emoji lists,
 * and wires the listeners. Panel state lives only in the visibility of viewBackgroud,
 * viewColorList, viewBackList and hscrollPhoto, which the listeners and onBackPressed flip.
 * Stickers and text both end up as bitmaps passed to addBitmapSticker, and the save listener
 * writes framely to a file and moves on to ShareActivity.
 */
package nortero.picmixphotocollagemaker;

import app.adapter.BackColorAdapter;
import app.adapter.BackgroundAdapter;
import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.adapter.StickerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import model.BackgroundItem;
import model.ColorItem;
import model.FontItem;
import model.GalleryItem;
import model.StickerItem;

import utils.AdConfig;
import utils.AppUtils;
import utils.BitmapUtil;

import callbacks.StickerSelectListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import multitouch.MultiTouchListener;

import snapview.DragSnapView;
import snapview.SnapTextEditor;

import sticker.model.Sticker;
import sticker.util.DeviceUtil;
import sticker.util.StickerCallback;
import sticker.view.StickerCanvasView;

import view.ConfirmDialog;
import view.HorizontalListView;

/**
 * Implements StickerSelectListener so the sticker grid can report picks through onStickerSelected,
 * and StickerCallback so the sticker canvas can report focus, touch, drag and delete events; of
 * these, only deletion does any work here.
 */
public class PhotoMixerActivity extends BaseActivity implements StickerSelectListener, StickerCallback
{
    /**
     * Draggable text overlay, hidden while the text editor is open and shown again by whichever
     * editor callback ends the edit.
     */
    private DragSnapView dragSnapView;
    /**
     * Receives every sticker built by addBitmapSticker, including rendered text from the text
     * dialog.
     */
    private StickerCanvasView stickerCanvasView;
    /**
     * Non-null only while an editor is attached to framely: showTextEditor creates it and
     * hideTextEditor removes and clears it, and that null check is what stops a second editor
     * opening.
     */
    private SnapTextEditor snapTextEditor;
    /**
     * Created and asked to load in onCreate; shown only after the sticker dialog is confirmed and
     * only once it reports loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced on every showLoadingDialog call; hideLoadingDialog dismisses whichever one was
     * created last.
     */
    private ProgressDialog progressDialog;

    @Bind(R.id.backImageview)
    ImageView backImageview;

    /**
     * Scratch reference reused for each photo built in initViews; after the loop it points at the
     * last one, while photoViews keeps them all.
     */
    ImageView photoView;

    /**
     * Null until the background task in initViews has run loadColorItems. It is shared by the
     * background color strip and the text dialog's color grid, and the strip's click handler
     * writes its selected flags.
     */
    ArrayList<ColorItem> colorItems;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;

    @Bind(R.id.framely)
    FrameLayout framely;

    StickerAdapter stickerAdapter;

    @Bind(R.id.hscrollPhoto)
    LinearLayout hscrollPhoto;
    @Bind(R.id.imagesave)
    ImageView imagesave;
    @Bind(R.id.lay1)
    LinearLayout lay1;
    @Bind(R.id.lay10)
    LinearLayout lay10;
    @Bind(R.id.lay2)
    LinearLayout lay2;
    @Bind(R.id.lay3)
    LinearLayout lay3;
    @Bind(R.id.lyFrontView)
    RelativeLayout lyFrontView;
    @Bind(R.id.lyback1)
    LinearLayout lyback1;
    @Bind(R.id.lyback2)
    LinearLayout lyback2;
    @Bind(R.id.lybackdone)
    LinearLayout lybackdone;
    @Bind(R.id.lycolordone)
    LinearLayout lycolordone;
    @Bind(R.id.lypatterndone)
    LinearLayout lypatterndone;

    /**
     * patternList is looked up again, and given a fresh adapter, every time lyback2 is tapped.
     */
    HorizontalListView backgroundList, patternList;
    BackColorAdapter backgroundAdapter;
    BackgroundAdapter patternAdapter;

    @Bind(R.id.viewBackList)
    View viewBackList;
    @Bind(R.id.viewBackgroud)
    View viewBackgroud;
    @Bind(R.id.viewColorList)
    View viewColorList;
    @Bind(R.id.viewSnapview)
    View viewSnapview;

    /**
     * Replaced in initViews by the list carried in the launching intent.
     */
    ArrayList<GalleryItem> photoItems = new ArrayList<GalleryItem>();
    /**
     * Index k here matches the index given to each photo's MultiTouchListener, so requestDelete
     * can map a position back to its view. Views are never removed from this list, which keeps the
     * indices of the remaining photos valid after a delete.
     */
    ArrayList<ImageView> photoViews = new ArrayList<ImageView>();
    private boolean dirty = true;
    /**
     * The four tabs of the sticker dialog, filled on a background thread in initViews from the
     * emoji1 to emoji4 asset folders.
     */
    ArrayList<StickerItem> emojiSet1 = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emojiSet2 = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emojiSet3 = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emojiSet4 = new ArrayList<StickerItem>();
    /**
     * Asset paths picked in the open sticker dialog. onStickerSelected adds and removes entries,
     * the dialog's done button turns them into stickers, and both opening and confirming the
     * dialog empty the list.
     */
    ArrayList<String> pendingStickerPaths = new ArrayList<>();
    ArrayList<BackgroundItem> patternItems = new ArrayList<BackgroundItem>();
    ArrayList<FontItem> fontItems = new ArrayList<FontItem>();
    /**
     * Transparent margin in pixels added on every side of a sticker bitmap; with 5, a 200 by 100
     * image becomes 210 by 110.
     */
    private int photoPadding = 5;
    /**
     * Created on the main thread with the activity, so runnables posted to it run on the UI thread
     * after the current work finishes.
     */
    private Handler handler = new Handler();


    /**
     * Closes the soft keyboard attached to the window of the given view; any view in that window
     * works, and the dialog handlers pass the tapped button.
     */
    public static void hideKeyboard(Activity activity, View keyboardHolderView)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(keyboardHolderView.getApplicationWindowToken(), 0);
    }


    /**
     * Shared by lay10 and viewSnapview. It first closes the background panel and any color or
     * pattern list open in it. Then lay10 opens the editor for new snap text, and viewSnapview
     * closes the editor's keyboard.
     */
    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewBackgroud.getVisibility() == View.VISIBLE)
            {
                viewBackgroud.setVisibility(View.GONE);

                if (viewColorList.getVisibility() == View.VISIBLE)
                    viewColorList.setVisibility(View.GONE);

                if (viewBackList.getVisibility() == View.VISIBLE)
                    viewBackList.setVisibility(View.GONE);
            }

            if (v == lay10)
            {

                showTextEditor(null);

            }
            else if (v == viewSnapview)
            {
                SnapTextEditor.closeKeyboard();
            }

        }
    };


    /**
     * Drives the background panel. lay1 swaps the photo strip for the panel and lybackdone swaps
     * back. The color and pattern done buttons hide their list but leave the panel open, and
     * lyback1 and lyback2 open the color or the pattern list.
     */
    View.OnClickListener panelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == lay1)
            {
                hscrollPhoto.setVisibility(View.GONE);
                viewBackgroud.setVisibility(View.VISIBLE);
            }
            else if (v == lybackdone)
            {
                hscrollPhoto.setVisibility(View.VISIBLE);
                viewBackgroud.setVisibility(View.GONE);
            }
            else if (v == lycolordone)
            {
                viewColorList.setVisibility(View.GONE);
                viewBackgroud.setVisibility(View.VISIBLE);
            }
            else if (v == lypatterndone)
            {
                viewBackList.setVisibility(View.GONE);
                viewBackgroud.setVisibility(View.VISIBLE);
            }
            else if (v == lyback1)
            {
                // Refills the color strip from colorItems on every open, so the flags set by
                // backgroundItemClickListener are shown again.
                backgroundAdapter.setItems(colorItems);
                if (viewColorList.getVisibility() == View.GONE)
                    viewColorList.setVisibility(View.VISIBLE);

            }
            else if (v == lyback1)
            {
                backgroundAdapter.setItems(colorItems);
                if (viewColorList.getVisibility() == View.GONE)
                    viewColorList.setVisibility(View.VISIBLE);

            }
            else if (v == lyback2)
            {
                // The adapter is rebuilt on each tap and bound to patternItems as it is at that
                // moment, which the background task in initViews may still be filling.
                patternList = (HorizontalListView) findViewById(R.id.listpattern);

                patternAdapter = new BackgroundAdapter(getActivity());
                patternList.setAdapter(patternAdapter);
                patternList.setOnItemClickListener(patternItemClickListener);
                patternAdapter.setItems(patternItems);

                if (viewBackList.getVisibility() == View.GONE)
                    viewBackList.setVisibility(View.VISIBLE);

            }

        }
    };

    /**
     * Closes the background panel and whichever of its lists is open, then opens the sticker
     * dialog on the first emoji set.
     */
    View.OnClickListener stickerPanelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (viewBackgroud.getVisibility() == View.VISIBLE)
            {
                viewBackgroud.setVisibility(View.GONE);

                if (viewBackList.getVisibility() == View.VISIBLE)
                    viewBackList.setVisibility(View.GONE);
                else if (viewColorList.getVisibility() == View.VISIBLE)
                    viewColorList.setVisibility(View.GONE);
            }

            showStickerDialog(emojiSet1);

        }
    };

    /**
     * Same panel clean-up as the sticker button, then opens the text dialog with colorItems as its
     * palette.
     */
    View.OnClickListener textPanelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (viewBackgroud.getVisibility() == View.VISIBLE)
            {
                viewBackgroud.setVisibility(View.GONE);

                if (viewBackList.getVisibility() == View.VISIBLE)
                    viewBackList.setVisibility(View.GONE);
                else if (viewColorList.getVisibility() == View.VISIBLE)
                    viewColorList.setVisibility(View.GONE);
            }
            showTextDialog(colorItems);
        }
    };


    /**
     * Marks only the tapped pattern as selected, refreshes the strip, then loads that pattern's
     * asset bitmap into backImageview. For three patterns and position 1, the flags become false,
     * true, false.
     */
    AdapterView.OnItemClickListener patternItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            for (int i = 0; i < patternItems.size(); i++)
            {
                patternItems.get(i).selected = i == position;

            }
            patternAdapter.setItems(patternItems);

            backImageview.setImageBitmap(BitmapUtil.getBitmapFromAsset(getResources(), patternItems.get(position).path));
            backImageview.invalidate();

            dirty = false;

            if (dirty)
            {
                dirty = true;
            }
            else
            {
                dirty = false;
            }

        }
    };

    // Forwards touches on the save button to the sticker canvas.
    View.OnTouchListener stickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false leaves the event unconsumed, so the button's click listener still
            // runs and the save starts.
            stickerCanvasView.onTouchEvent(event);
            return false;
        }
    };


    /**
     * Saves the composed frame. onPreExecute shows a blocking progress dialog, and doInBackground
     * renders framely to a bitmap and writes it as a JPEG. onPostExecute reports the result, opens
     * ShareActivity and finishes this activity whether or not the write succeeded.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
                private File outputFile = null;

                @Override
                protected Void doInBackground(Void... params) {
                    // The rendered bitmap is also kept in AdConfig.bitmap, so it can be read
                    // outside this activity.
                    Bitmap bmp = viewToBitmap(framely);
                    AdConfig.bitmap = bmp;
                    FileOutputStream outputStream = null;
                    try {
                        // Any failure in creating or writing the file leaves outputFile null,
                        // which is reported as an error below.
                        outputFile = AppUtils.createOutputFile();
                        outputStream = new FileOutputStream(outputFile);
                        // Quality 100 is the highest JPEG setting. The file is stored in
                        // AdConfig.imageFile only after compress and close have both returned
                        // without an exception.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        AdConfig.imageFile = outputFile;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        outputFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile = null;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // The media scan finishes later, so the success toast arrives after this
                    // activity has already finished below.
                    if (outputFile != null) {
                        // Registers the new file with the media scanner. The completion callback
                        // is not guaranteed to run on the main thread, so the toast and cache
                        // clean-up are posted back to the UI thread.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                PhotoMixerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_LONG).show();
                                        deleteCache(getActivity());
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Error while saving", Toast.LENGTH_LONG).show();
                    }
                    // Runs on both the success and the error path, before the switch to
                    // ShareActivity.
                    hideLoadingDialog();

                    Intent i = new Intent(getActivity(), ShareActivity.class);
                    startActivity(i);
                    finish();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadingDialog();
                }
            });
        }
    };


    /**
     * Marks the tapped color as the only selected one and refreshes the strip. It then clears any
     * pattern bitmap from backImageview so the view's background shows through, and sets that
     * background to the item's hex code, parsed from a form such as "#B71C1C".
     */
    AdapterView.OnItemClickListener backgroundItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            for (int i = 0; i < colorItems.size(); i++)
            {
                colorItems.get(i).selected = i == position;

            }
            backgroundAdapter.setItems(colorItems);


            backImageview.setImageBitmap(null);

            backImageview.setBackgroundColor(Color.parseColor(colorItems.get(position).colorCode));

            backImageview.invalidate();
            if (dirty)
            {
                dirty = true;
            }
            else
            {
                dirty = false;
            }

        }
    };


    /**
     * Current alignment in the text dialog: 0 left, 1 center, 2 right. As a field it outlives each
     * dialog, so the cycle in the next dialog continues from the last value.
     */
    int textAlignment = 0;

    /**
     * Called by a photo's MultiTouchListener with that photo's index. After confirmation the view
     * is removed from lyFrontView only, so photoViews keeps its slot and later indices stay valid.
     */
    private PhotoDeleteListener photoDeleteListener = new PhotoDeleteListener() {
        public void requestDelete(final int deletePosition)
        {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.show();
            dialog.setMessage(R.string.dialog_delete);
            dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
                public void onClick(View v) {
                    ImageView deleteImageView = photoViews.get(deletePosition);
                    lyFrontView.removeView(deleteImageView);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    };

    int tapCount = 0;

    /**
     * Passed to every photo's touch listener; a tap reported through it does nothing.
     */
    private PhotoTapListener photoTapListener = new PhotoTapListener() {
        public void onPhotoTap(final int tappedPosition)
        {
        }
    };

    /**
     * Callback from a photo's touch handling, keyed by the photo's index in photoViews.
     */
    public interface PhotoTapListener
    {
        void onPhotoTap(int position);
    }

    /**
     * Callback asking the activity to confirm and remove the photo at the given index in
     * photoViews.
     */
    public interface PhotoDeleteListener
    {
        void requestDelete(int position);
    }


    /**
     * Opens the snap text editor over framely, prefilled from replacingTextView when one is given.
     * When an editor is already attached this call does nothing and ignores replacingTextView.
     * Each listener callback makes dragSnapView visible again and detaches the editor, so the next
     * call builds a new one.
     */
    private void showTextEditor(TextView replacingTextView)
    {
        if (snapTextEditor == null)
        {
            snapTextEditor = new SnapTextEditor(PhotoMixerActivity.this);
            snapTextEditor.setListener(new SnapTextEditor.SnapTextListener()
            {
                @Override
                public void onEditorClosed()
                {
                    dragSnapView.setVisibility(View.VISIBLE);
                    dragSnapView.reset();
                    hideTextEditor();
                }

                @Override
                public void onAlphaChanged(int alpha)
                {
                    dragSnapView.setVisibility(View.VISIBLE);
                    dragSnapView.setSnapAlpha(alpha);
                    hideTextEditor();
                }

                @Override
                public void onTextChanged(CharSequence text, int alpha)
                {
                    // The new text is set before the view is shown and the editor is removed.
                    dragSnapView.setSnapText(text);
                    dragSnapView.setVisibility(View.VISIBLE);
                    dragSnapView.setSnapAlpha(alpha);
                    hideTextEditor();
                }
            });

            if (replacingTextView != null)
            {
                snapTextEditor.setSelectText(replacingTextView);
            }
            snapTextEditor.startEdit();
            // The drag view stays hidden for the whole edit and is restored by whichever listener
            // callback ends it.
            dragSnapView.setVisibility(View.GONE);
            framely.addView(snapTextEditor);
        }
    }

    /**
     * Builds fontItems from the file names in the given asset folder, one FontItem per name in
     * listing order. The array starts empty, so an IOException leaves an empty list, and a null
     * listing is skipped.
     */
    private void loadFontAssets(String folder)
    {
        fontItems = new ArrayList<FontItem>();
        AssetManager assetManager = getResources().getAssets();

        String[] fontList = new String[0];
        String fontFile;

        try
        {
            fontList = assetManager.list(folder);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        fontItems = new ArrayList<>();
        if (fontList != null)
        {
            for (int i = 0; i < fontList.length; i++)
            {
                fontFile = fontList[i];
                FontItem item = new FontItem(fontFile);
                fontItems.add(item);
            }
        }
    }


    /**
     * Appends one unselected BackgroundItem per file in the asset folder, sorted with
     * NameComparator, and keeps any entries already in items. Each path is assetPrefix plus the
     * file name, so "backgroud/" and "p1.png" give "backgroud/p1.png", which is the form later
     * passed to BitmapUtil.getBitmapFromAsset.
     */
    private void loadPatternAssets(String folder, String assetPrefix, ArrayList<BackgroundItem> items)
    {
        AssetManager assetManager = getResources().getAssets();
        String[] patternList = new String[0];
        String imagePath;

        try
        {
            patternList = assetManager.list(folder);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        Arrays.sort(patternList, new NameComparator());
        if (patternList != null)
        {
            for (int i = 0; i < patternList.length; i++)
            {
                BackgroundItem item = new BackgroundItem();
                imagePath = patternList[i];
                item.path = assetPrefix + imagePath;
                item.selected = false;
                items.add(item);

            }
        }
    }


    /**
     * Opens the full-screen text dialog. The chosen color, typeface and alignment are applied both
     * to the visible input and to preview, a TextView never attached to a layout. On done, preview
     * gets the typed text and is rendered to a bitmap that becomes a sticker; text that is blank
     * after trimming adds nothing.
     */
    private void showTextDialog(final ArrayList<ColorItem> colors)
    {

        final Dialog dialog = new Dialog(PhotoMixerActivity.this);
        final Window dialogWindow = dialog.getWindow();
        // A window feature must be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font);
        // A transparent window background lets the layout's own background define the dialog's
        // look.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        final TextView preview = new TextView(PhotoMixerActivity.this);
        // The snap tap area is hidden while the dialog is open.
        if (viewSnapview.getVisibility() == View.VISIBLE)
            viewSnapview.setVisibility(View.GONE);

        RelativeLayout rykeybord = (RelativeLayout) dialogWindow.findViewById(R.id.rykeybord);
        RelativeLayout ryfontstyle = (RelativeLayout) dialogWindow.findViewById(R.id.ryfontstyle);
        RelativeLayout ryfontcolor = (RelativeLayout) dialogWindow.findViewById(R.id.ryfontcolor);
        RelativeLayout ryaligment = (RelativeLayout) dialogWindow.findViewById(R.id.ryaligment);
        RelativeLayout rydone = (RelativeLayout) dialogWindow.findViewById(R.id.rydone);
        final ImageView imgaligment = (ImageView) dialogWindow.findViewById(R.id.imgaligment);

        // Ripple drawables need API 21, so older devices keep the layout's default backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            rykeybord.setBackgroundResource(R.drawable.ripple_bg);
            ryfontstyle.setBackgroundResource(R.drawable.ripple_bg);
            ryfontcolor.setBackgroundResource(R.drawable.ripple_bg);
            ryaligment.setBackgroundResource(R.drawable.ripple_bg);
            rydone.setBackgroundResource(R.drawable.ripple_bg);
        }

        final LinearLayout colorListLayout = (LinearLayout) dialogWindow.findViewById(R.id.lycolorlist);
        final EditText fontInput = (EditText) dialogWindow.findViewById(R.id.txtFont);
        final GridView gvcolorlist = (GridView) dialogWindow.findViewById(R.id.gvcolorlist);
        colorAdapter = new ColorAdapter(getApplicationContext());
        gvcolorlist.setAdapter(colorAdapter);

        final LinearLayout fontfamilyLayout = (LinearLayout) dialogWindow.findViewById(R.id.lyfontlist);
        final GridView gvfontlist = (GridView) dialogWindow.findViewById(R.id.gvfontlist);
        fontAdapter = new FontAdapter(getApplicationContext());
        gvfontlist.setAdapter(fontAdapter);

        fontInput.requestFocus();

        // Delayed by 200 ms so the request runs after dialog.show() at the end of this method,
        // once the focused field is on screen.
        fontInput.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fontInput, 0);
            }
        }, 200);

        gvcolorlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Input and preview are styled together so the rendered sticker matches what the
                // user saw while typing.
                fontInput.setTextColor(Color.parseColor(colors.get(position).colorCode));
                preview.setTextColor(Color.parseColor(colors.get(position).colorCode));

            }
        });

        gvfontlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Font names come from the "fonts" asset folder listed by loadFontAssets, so this
                // prefix must match that folder.
                fontInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontItems.get(position).fontFile));
                preview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontItems.get(position).fontFile));
            }
        });

        // Tapping the input closes the color and font grids and brings the keyboard back; the
        // keyboard button below does the same.
        fontInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (colorListLayout.getVisibility() == View.VISIBLE)
                {
                    colorListLayout.setVisibility(View.GONE);
                }
                if (fontfamilyLayout.getVisibility() == View.VISIBLE)
                {
                    fontfamilyLayout.setVisibility(View.GONE);
                }
                fontInput.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fontInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        rykeybord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (colorListLayout.getVisibility() == View.VISIBLE)
                {
                    colorListLayout.setVisibility(View.GONE);
                }
                if (fontfamilyLayout.getVisibility() == View.VISIBLE)
                {
                    fontfamilyLayout.setVisibility(View.GONE);
                }
                fontInput.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fontInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        // The keyboard is closed first, then only the color grid is shown, filled from the palette
        // passed to this dialog.
        ryfontcolor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hideKeyboard(PhotoMixerActivity.this, v);
                colorListLayout.setVisibility(View.VISIBLE);
                fontfamilyLayout.setVisibility(View.GONE);
                colorAdapter.setItems(colors);
            }
        });

        // fontItems is read at tap time, so the grid shows whatever loadFontAssets has produced by
        // then.
        ryfontstyle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hideKeyboard(PhotoMixerActivity.this, v);
                colorListLayout.setVisibility(View.GONE);
                fontfamilyLayout.setVisibility(View.VISIBLE);
                fontAdapter.setItems(fontItems);
            }
        });

        // Cycles the text alignment: left -> center -> right -> left.
        ryaligment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if (textAlignment == 0)
                {
                    textAlignment = 1;
                    Drawable draw = getResources().getDrawable(R.mipmap.ic_format_align_center_white_24dp);
                    imgaligment.setImageDrawable(draw);
                    fontInput.setGravity(Gravity.CENTER);
                    preview.setGravity(Gravity.CENTER);

                }
                else if (textAlignment == 1)
                {
                    textAlignment = 2;
                    Drawable draw = getResources().getDrawable(R.mipmap.ic_format_align_right_white_24dp);
                    imgaligment.setImageDrawable(draw);
                    fontInput.setGravity(Gravity.RIGHT);
                    preview.setGravity(Gravity.RIGHT);
                }
                else if (textAlignment == 2)
                {
                    // A value outside 0 to 2 matches no branch and leaves the alignment unchanged.
                    textAlignment = 0;
                    Drawable draw = getResources().getDrawable(R.mipmap.ic_format_align_left_white_24dp);
                    imgaligment.setImageDrawable(draw);
                    fontInput.setGravity(Gravity.LEFT);
                    preview.setGravity(Gravity.LEFT);
                }
            }
        });

        rydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(fontInput.getText().toString().trim()))
                {
                    // The AdConfig.textAdded flag is set only when real text becomes a sticker.
                    AdConfig.textAdded = true;
                    preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    preview.setText(fontInput.getText().toString());
                    // setTextSize(float) takes scaled pixels; the sticker's on-screen size is set
                    // later by addBitmapSticker's initial scale, not by this value.
                    preview.setTextSize(100);
                    // addBitmapSticker recycles the bitmap it receives, so it is not used again
                    // here.
                    Bitmap bitmap = loadBitmapFromView(preview);
                    addBitmapSticker(bitmap, false);
                }
                dialog.dismiss();
            }
        });

        dialog.show();

        // The window's current attributes are copied first, so only width and height change; this
        // runs after show() and makes the dialog fill the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialogWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
    }

    /**
     * Same listing, sorting and prefixing as loadPatternAssets, but builds unselected StickerItems
     * and appends them to the given emoji set.
     */
    private void loadEmojiAssets(String folder, String assetPrefix, ArrayList<StickerItem> items)
    {

        AssetManager assetManager = getResources().getAssets();

        String[] emojiList = new String[0];
        String imagePath;

        try
        {
            emojiList = assetManager.list(folder);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        Arrays.sort(emojiList, new NameComparator());
        if (emojiList != null)
        {
            for (int i = 0; i < emojiList.length; i++)
            {
                StickerItem item = new StickerItem();
                imagePath = emojiList[i];
                item.path = assetPrefix + imagePath;
                item.selected = false;
                items.add(item);

            }
        }
    }

    /**
     * Opens the sticker dialog with stickerItems as the first tab. Grid picks reach
     * onStickerSelected through the adapter, which is given this activity as its listener. The
     * four tab buttons swap the grid to another emoji set, and done turns the pending paths into
     * stickers.
     */
    private void showStickerDialog(final ArrayList<StickerItem> stickerItems)
    {

        final Dialog dialog = new Dialog(PhotoMixerActivity.this);
        final Window dialogWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sticker);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // A new adapter for each dialog, so grid selections do not carry over from an earlier
        // dialog.
        stickerAdapter = new StickerAdapter(getApplicationContext(), this);
        GridView gvlist = (GridView) dialogWindow.findViewById(R.id.gvStickerlist);
        gvlist.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();

        RelativeLayout ryEmoji1 = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj1);
        RelativeLayout ryEmoji2 = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj2);
        RelativeLayout ryEmoji3 = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj3);
        RelativeLayout ryEmoji4 = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj4);
        LinearLayout rydone = (LinearLayout) dialogWindow.findViewById(R.id.rydone);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ryEmoji1.setBackgroundResource(R.drawable.ripple_bg);
            ryEmoji2.setBackgroundResource(R.drawable.ripple_bg);
            ryEmoji3.setBackgroundResource(R.drawable.ripple_bg);
            ryEmoji4.setBackgroundResource(R.drawable.ripple_bg);
            rydone.setBackgroundResource(R.drawable.ripple_bg);
        }


        // Each tab re-binds the same adapter to its set without clearing pendingStickerPaths, so
        // picks from several tabs are all added on done.
        ryEmoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gvlist.setAdapter(stickerAdapter);
                stickerAdapter.setItems(emojiSet1);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryEmoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gvlist.setAdapter(stickerAdapter);
                stickerAdapter.setItems(emojiSet2);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryEmoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gvlist.setAdapter(stickerAdapter);
                stickerAdapter.setItems(emojiSet3);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryEmoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gvlist.setAdapter(stickerAdapter);
                stickerAdapter.setItems(emojiSet4);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        rydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stickers are built only when the dialog is confirmed, from the asset paths
                // gathered by onStickerSelected while it was open; the list is then emptied so
                // a later dialog starts with nothing pending.
                for (int i = 0; i < pendingStickerPaths.size(); i++)
                {
                    addBitmapSticker(BitmapUtil.getBitmapFromAsset(getResources(), pendingStickerPaths.get(i)), false);
                }
                pendingStickerPaths.clear();
                stickerAdapter.clearSelection();
                dialog.dismiss();
                // The ad appears only if one has finished loading; otherwise nothing happens.
                showInterstitialAd();
            }
        });

        // Pending paths and selection are reset before show, so leftovers from a dialog closed
        // without done are discarded.
        stickerAdapter.setItems(stickerItems);
        pendingStickerPaths.clear();
        stickerAdapter.clearSelection();
        dialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialogWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
    }


    /**
     * Called once from onCreate after ButterKnife.bind, since it uses the bound fields. It finds
     * the custom views, builds the photos, sets up the sticker canvas, starts the two loading
     * tasks, then wires every listener.
     */
    private void initViews() {

        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);

        stickerCanvasView = (StickerCanvasView) findViewById(R.id.img_sticker_edit);

        // A tap on existing snap text reopens the editor on that text view.
        setSnapCallback(new DragSnapView.SnapListener() {
            @Override
            public void onSnapHidden()
            {

            }

            @Override
            public void onSnapTextTapped(TextView textView)
            {
                showTextEditor(textView);
            }
        });

        photoItems = (ArrayList<GalleryItem>) getIntent().getSerializableExtra("arraylist_gallery");
        for (int k = 0; k < photoItems.size(); k++ )
        {
            photoView= new ImageView(this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageLoader.displayImage("file://" + photoItems.get(k).path, photoView);
            // The index k ties the touch listener to the matching slot in photoViews, which
            // requestDelete relies on.
            photoView.setOnTouchListener(new MultiTouchListener(photoDeleteListener, k, photoTapListener));
            lyFrontView.addView(photoView);
            photoViews.add(photoView);

        }

        stickerCanvasView.setup();
        // Registers this activity for the canvas callbacks; onStickerDeleted is the one that acts.
        stickerCanvasView.setStickerCallBack(this);
        stickerCanvasView.setVisibility(View.VISIBLE);

        showToast("double tap to delete the photo", Toast.LENGTH_LONG);

        // Color, font and pattern lists are built off the main thread. Until this finishes,
        // colorItems is null and the font and pattern lists may be partial.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                loadColorItems();
                loadFontAssets("fonts");
                loadPatternAssets("backgroud", "backgroud/", patternItems);
                return null;
            }

        });


        // The emoji sets are filled by a separate task running in parallel, so a sticker dialog
        // opened early may show fewer items.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                loadEmojiAssets("emoji1", "emoji1/", emojiSet1);
                loadEmojiAssets("emoji2", "emoji2/", emojiSet2);
                loadEmojiAssets("emoji3", "emoji3/", emojiSet3);
                loadEmojiAssets("emoji4", "emoji4/", emojiSet4);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }

        });


        // The color strip is bound here with an empty adapter; lyback1 fills it from colorItems
        // when the list is opened.
        backgroundList = (HorizontalListView) findViewById(R.id.listbackgroud);
        backgroundAdapter = new BackColorAdapter(getActivity());
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setOnItemClickListener(backgroundItemClickListener);


        lay1.setOnClickListener(panelClickListener);
        lay2.setOnClickListener(stickerPanelClickListener);
        lay3.setOnClickListener(textPanelClickListener);

        lyback1.setOnClickListener(panelClickListener);
        lyback2.setOnClickListener(panelClickListener);
        lybackdone.setOnClickListener(panelClickListener);
        lycolordone.setOnClickListener(panelClickListener);
        lypatterndone.setOnClickListener(panelClickListener);

        lay10.setOnClickListener(bottomClickListener);
        viewSnapview.setOnClickListener(bottomClickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            lay1.setBackgroundResource(R.drawable.ripple_bg);
            lay2.setBackgroundResource(R.drawable.ripple_bg);
            lay3.setBackgroundResource(R.drawable.ripple_bg);
            lay10.setBackgroundResource(R.drawable.ripple_bg);
        }

        // The same button also gets stickerTouchListener; since that returns false, this click
        // listener still fires.
        imagesave.setOnClickListener(saveClickListener);
        imagesave.setOnTouchListener(stickerTouchListener);

        // The photo strip and the snap tap area trade places with the keyboard. While the keyboard
        // is open, viewSnapview is shown and tapping it closes the keyboard through
        // bottomClickListener.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener()
        {
            @Override
            public void onVisibilityChanged(boolean isOpen)
            {
                if (isOpen)
                {
                    hscrollPhoto.setVisibility(View.GONE);
                    viewSnapview.setVisibility(View.VISIBLE);
                }
                else
                {
                    hscrollPhoto.setVisibility(View.VISIBLE);
                    viewSnapview.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Non-cancelable, so the user cannot dismiss it while the save runs.
     */
    private void showLoadingDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Requires showLoadingDialog to have run first; progressDialog is null before that.
     */
    private void hideLoadingDialog()
    {
        progressDialog.dismiss();
    }

    /**
     * Builds the interstitial with the unit ID from the string resource. All three listener
     * methods are empty, so loads, failures and closes have no effect here.
     */
    private InterstitialAd createInterstitialAd()
    {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobfull));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errCode) {

            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;
    }

    /**
     * Does nothing while the ad is null or not yet loaded.
     */
    private void showInterstitialAd()
    {
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    /**
     * Requires interstitialAd to be set; onCreate creates it just before calling this.
     */
    private void requestInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Rebuilds colorItems with 136 fixed hex codes in the order written, each unselected. The list
     * position is the index both the color strip and the text dialog's grid use in their click
     * handlers. initViews calls this on a background thread.
     */
    public void loadColorItems()
    {
        colorItems = new ArrayList<ColorItem>();

        final ColorItem ci1 = new ColorItem("#B71C1C", false);
        colorItems.add(ci1);

        final ColorItem ci2 = new ColorItem("#C62828", false);
        colorItems.add(ci2);

        final ColorItem ci3 = new ColorItem("#D32F2F", false);
        colorItems.add(ci3);

        final ColorItem ci4 = new ColorItem("#E53935", false);
        colorItems.add(ci4);

        final ColorItem ci5 = new ColorItem("#F44336", false);
        colorItems.add(ci5);

        final ColorItem ci6 = new ColorItem("#EF5350", false);
        colorItems.add(ci6);

        final ColorItem ci7 = new ColorItem("#E57373", false);
        colorItems.add(ci7);

        final ColorItem ci8 = new ColorItem("#EF9A9A", false);
        colorItems.add(ci8);

        final ColorItem ci9 = new ColorItem("#880E4F", false);
        colorItems.add(ci9);

        final ColorItem ci10 = new ColorItem("#AD1457", false);
        colorItems.add(ci10);

        final ColorItem ci11 = new ColorItem("#C2185B", false);
        colorItems.add(ci11);

        final ColorItem ci12 = new ColorItem("#D81B60", false);
        colorItems.add(ci12);

        final ColorItem ci13 = new ColorItem("#E91E63", false);
        colorItems.add(ci13);

        final ColorItem ci14 = new ColorItem("#EC407A", false);
        colorItems.add(ci14);

        final ColorItem ci15 = new ColorItem("#F06292", false);
        colorItems.add(ci15);

        final ColorItem ci16 = new ColorItem("#F48FB1", false);
        colorItems.add(ci16);

        final ColorItem ci17 = new ColorItem("#4A148C", false);
        colorItems.add(ci17);

        final ColorItem ci18 = new ColorItem("#6A1B9A", false);
        colorItems.add(ci18);

        final ColorItem ci19 = new ColorItem("#7B1FA2", false);
        colorItems.add(ci19);

        final ColorItem ci20 = new ColorItem("#8E24AA", false);
        colorItems.add(ci20);

        final ColorItem ci21 = new ColorItem("#9C27B0", false);
        colorItems.add(ci21);

        final ColorItem ci22 = new ColorItem("#AB47BC", false);
        colorItems.add(ci22);

        final ColorItem ci23 = new ColorItem("#BA68C8", false);
        colorItems.add(ci23);

        final ColorItem ci24 = new ColorItem("#CE93D8", false);
        colorItems.add(ci24);

        final ColorItem ci25 = new ColorItem("#311B92", false);
        colorItems.add(ci25);

        final ColorItem ci26 = new ColorItem("#4527A0", false);
        colorItems.add(ci26);

        final ColorItem ci27 = new ColorItem("#512DA8", false);
        colorItems.add(ci27);

        final ColorItem ci28 = new ColorItem("#5E35B1", false);
        colorItems.add(ci28);

        final ColorItem ci29 = new ColorItem("#673AB7", false);
        colorItems.add(ci29);

        final ColorItem ci30 = new ColorItem("#7E57C2", false);
        colorItems.add(ci30);

        final ColorItem ci31 = new ColorItem("#9575CD", false);
        colorItems.add(ci31);

        final ColorItem ci32 = new ColorItem("#B39DDB", false);
        colorItems.add(ci32);

        final ColorItem ci33 = new ColorItem("#1A237E", false);
        colorItems.add(ci33);

        final ColorItem ci34 = new ColorItem("#283593", false);
        colorItems.add(ci34);

        final ColorItem ci35 = new ColorItem("#303F9F", false);
        colorItems.add(ci35);

        final ColorItem ci36 = new ColorItem("#3949AB", false);
        colorItems.add(ci36);

        final ColorItem ci37 = new ColorItem("#3F51B5", false);
        colorItems.add(ci37);

        final ColorItem ci38 = new ColorItem("#5C6BC0", false);
        colorItems.add(ci38);

        final ColorItem ci39 = new ColorItem("#7986CB", false);
        colorItems.add(ci39);

        final ColorItem ci40 = new ColorItem("#9FA8DA", false);
        colorItems.add(ci40);

        final ColorItem ci41 = new ColorItem("#0D47A1", false);
        colorItems.add(ci41);

        final ColorItem ci42 = new ColorItem("#1565C0", false);
        colorItems.add(ci42);

        final ColorItem ci43 = new ColorItem("#1976D2", false);
        colorItems.add(ci43);

        final ColorItem ci44 = new ColorItem("#1E88E5", false);
        colorItems.add(ci44);

        final ColorItem ci45 = new ColorItem("#2196F3", false);
        colorItems.add(ci45);

        final ColorItem ci46 = new ColorItem("#42A5F5", false);
        colorItems.add(ci46);

        final ColorItem ci47 = new ColorItem("#64B5F6", false);
        colorItems.add(ci47);

        final ColorItem ci48 = new ColorItem("#90CAF9", false);
        colorItems.add(ci48);

        final ColorItem ci49 = new ColorItem("#01579B", false);
        colorItems.add(ci49);

        final ColorItem ci50 = new ColorItem("#0277BD", false);
        colorItems.add(ci50);

        final ColorItem ci51 = new ColorItem("#0288D1", false);
        colorItems.add(ci51);

        final ColorItem ci52 = new ColorItem("#039BE5", false);
        colorItems.add(ci52);

        final ColorItem ci53 = new ColorItem("#03A9F4", false);
        colorItems.add(ci53);

        final ColorItem ci54 = new ColorItem("#29B6F6", false);
        colorItems.add(ci54);

        final ColorItem ci55 = new ColorItem("#4FC3F7", false);
        colorItems.add(ci55);

        final ColorItem ci56 = new ColorItem("#81D4FA", false);
        colorItems.add(ci56);

        final ColorItem ci57 = new ColorItem("#006064", false);
        colorItems.add(ci57);

        final ColorItem ci58 = new ColorItem("#00838F", false);
        colorItems.add(ci58);

        final ColorItem ci59 = new ColorItem("#0097A7", false);
        colorItems.add(ci59);

        final ColorItem ci60 = new ColorItem("#00ACC1", false);
        colorItems.add(ci60);

        final ColorItem ci61 = new ColorItem("#00BCD4", false);
        colorItems.add(ci61);

        final ColorItem ci62 = new ColorItem("#26C6DA", false);
        colorItems.add(ci62);

        final ColorItem ci63 = new ColorItem("#4DD0E1", false);
        colorItems.add(ci63);

        final ColorItem ci64 = new ColorItem("#80DEEA", false);
        colorItems.add(ci64);

        final ColorItem ci65 = new ColorItem("#004D40", false);
        colorItems.add(ci65);

        final ColorItem ci66 = new ColorItem("#00695C", false);
        colorItems.add(ci66);

        final ColorItem ci67 = new ColorItem("#00796B", false);
        colorItems.add(ci67);

        final ColorItem ci68 = new ColorItem("#00897B", false);
        colorItems.add(ci68);

        final ColorItem ci69 = new ColorItem("#009688", false);
        colorItems.add(ci69);

        final ColorItem ci70 = new ColorItem("#26A69A", false);
        colorItems.add(ci70);

        final ColorItem ci71 = new ColorItem("#4DB6AC", false);
        colorItems.add(ci71);

        final ColorItem ci72 = new ColorItem("#80CBC4", false);
        colorItems.add(ci72);

        final ColorItem ci73 = new ColorItem("#1B5E20", false);
        colorItems.add(ci73);

        final ColorItem ci74 = new ColorItem("#2E7D32", false);
        colorItems.add(ci74);

        final ColorItem ci75 = new ColorItem("#388E3C", false);
        colorItems.add(ci75);

        final ColorItem ci76 = new ColorItem("#43A047", false);
        colorItems.add(ci76);

        final ColorItem ci77 = new ColorItem("#4CAF50", false);
        colorItems.add(ci77);

        final ColorItem ci78 = new ColorItem("#66BB6A", false);
        colorItems.add(ci78);

        final ColorItem ci79 = new ColorItem("#81C784", false);
        colorItems.add(ci79);

        final ColorItem ci80 = new ColorItem("#A5D6A7", false);
        colorItems.add(ci80);

        final ColorItem ci81 = new ColorItem("#33691E", false);
        colorItems.add(ci81);

        final ColorItem ci82 = new ColorItem("#558B2F", false);
        colorItems.add(ci82);

        final ColorItem ci83 = new ColorItem("#689F38", false);
        colorItems.add(ci83);

        final ColorItem ci84 = new ColorItem("#7CB342", false);
        colorItems.add(ci84);

        final ColorItem ci85 = new ColorItem("#8BC34A", false);
        colorItems.add(ci85);

        final ColorItem ci86 = new ColorItem("#9CCC65", false);
        colorItems.add(ci86);

        final ColorItem ci87 = new ColorItem("#AED581", false);
        colorItems.add(ci87);

        final ColorItem ci88 = new ColorItem("#C5E1A5", false);
        colorItems.add(ci88);

        final ColorItem ci89 = new ColorItem("#827717", false);
        colorItems.add(ci89);

        final ColorItem ci90 = new ColorItem("#9E9D24", false);
        colorItems.add(ci90);

        final ColorItem ci91 = new ColorItem("#AFB42B", false);
        colorItems.add(ci91);

        final ColorItem ci92 = new ColorItem("#C0CA33", false);
        colorItems.add(ci92);

        final ColorItem ci93 = new ColorItem("#CDDC39", false);
        colorItems.add(ci93);

        final ColorItem ci94 = new ColorItem("#D4E157", false);
        colorItems.add(ci94);

        final ColorItem ci95 = new ColorItem("#DCE775", false);
        colorItems.add(ci95);

        final ColorItem ci96 = new ColorItem("#E6EE9C", false);
        colorItems.add(ci96);

        final ColorItem ci97 = new ColorItem("#F57F17", false);
        colorItems.add(ci97);

        final ColorItem ci98 = new ColorItem("#F9A825", false);
        colorItems.add(ci98);

        final ColorItem ci99 = new ColorItem("#FBC02D", false);
        colorItems.add(ci99);

        final ColorItem ci100 = new ColorItem("#FDD835", false);
        colorItems.add(ci100);

        final ColorItem ci101 = new ColorItem("#FFEB3B", false);
        colorItems.add(ci101);

        final ColorItem ci102 = new ColorItem("#FFEE58", false);
        colorItems.add(ci102);

        final ColorItem ci103 = new ColorItem("#FFF176", false);
        colorItems.add(ci103);

        final ColorItem ci104 = new ColorItem("#FFF59D", false);
        colorItems.add(ci104);

        final ColorItem ci105 = new ColorItem("#FF6F00", false);
        colorItems.add(ci105);

        final ColorItem ci106 = new ColorItem("#FF8F00", false);
        colorItems.add(ci106);

        final ColorItem ci107 = new ColorItem("#FFA000", false);
        colorItems.add(ci107);

        final ColorItem ci108 = new ColorItem("#FFB300", false);
        colorItems.add(ci108);

        final ColorItem ci109 = new ColorItem("#FFC107", false);
        colorItems.add(ci109);

        final ColorItem ci110 = new ColorItem("#FFCA28", false);
        colorItems.add(ci110);

        final ColorItem ci111 = new ColorItem("#FFD54F", false);
        colorItems.add(ci111);

        final ColorItem ci112 = new ColorItem("#FFE082", false);
        colorItems.add(ci112);

        final ColorItem ci113 = new ColorItem("#E65100", false);
        colorItems.add(ci113);

        final ColorItem ci114 = new ColorItem("#EF6C00", false);
        colorItems.add(ci114);

        final ColorItem ci115 = new ColorItem("#F57C00", false);
        colorItems.add(ci115);

        final ColorItem ci116 = new ColorItem("#FB8C00", false);
        colorItems.add(ci116);

        final ColorItem ci117 = new ColorItem("#FF9800", false);
        colorItems.add(ci117);

        final ColorItem ci118 = new ColorItem("#FFA726", false);
        colorItems.add(ci118);

        final ColorItem ci119 = new ColorItem("#FFB74D", false);
        colorItems.add(ci119);

        final ColorItem ci120 = new ColorItem("#FFCC80", false);
        colorItems.add(ci120);

        final ColorItem ci121 = new ColorItem("#BF360C", false);
        colorItems.add(ci121);

        final ColorItem ci122 = new ColorItem("#D84315", false);
        colorItems.add(ci122);

        final ColorItem ci123 = new ColorItem("#E64A19", false);
        colorItems.add(ci123);

        final ColorItem ci124 = new ColorItem("#F4511E", false);
        colorItems.add(ci124);

        final ColorItem ci125 = new ColorItem("#FF5722", false);
        colorItems.add(ci125);

        final ColorItem ci126 = new ColorItem("#FF7043", false);
        colorItems.add(ci126);

        final ColorItem ci127 = new ColorItem("#FF8A65", false);
        colorItems.add(ci127);

        final ColorItem ci128 = new ColorItem("#FFAB91", false);
        colorItems.add(ci128);

        final ColorItem ci129 = new ColorItem("#3E2723", false);
        colorItems.add(ci129);

        final ColorItem ci130 = new ColorItem("#4E342E", false);
        colorItems.add(ci130);

        final ColorItem ci131 = new ColorItem("#5D4037", false);
        colorItems.add(ci131);

        final ColorItem ci132 = new ColorItem("#6D4C41", false);
        colorItems.add(ci132);

        final ColorItem ci133 = new ColorItem("#795548", false);
        colorItems.add(ci133);

        final ColorItem ci134 = new ColorItem("#8D6E63", false);
        colorItems.add(ci134);

        final ColorItem ci135 = new ColorItem("#A1887F", false);
        colorItems.add(ci135);

        final ColorItem ci136 = new ColorItem("#BCAAA4", false);
        colorItems.add(ci136);


    }

    /**
     * Draws bitmap into a larger bitmap with a transparent border, then adds it to the sticker
     * canvas at a size and position derived from framely and selects the canvas. The passed bitmap
     * is recycled, so callers must not use it afterwards. Any exception is printed and swallowed,
     * and framely is invalidated either way.
     */
    public void addBitmapSticker(Bitmap bitmap, boolean watermark)
    {
        try
        {

            // framely must already be laid out, since its width and height are read here and below
            // and are 0 before layout.
            final Sticker bitmapSticker = new Sticker(framely.getWidth());
            // ARGB_4444 keeps an alpha channel, so the padding stays transparent, at two bytes per
            // pixel.
            final Bitmap scaleBitmap = Bitmap.createBitmap(bitmap.getWidth() + (photoPadding * 2),
                    bitmap.getHeight() + (photoPadding * 2),
                    Bitmap.Config.ARGB_4444);
            final Canvas resizedImageCanvas = new Canvas(scaleBitmap);
            resizedImageCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            resizedImageCanvas.drawBitmap(bitmap, photoPadding, photoPadding, null);

            if (!bitmap.isRecycled())
                bitmap.recycle();

            bitmapSticker.setBitmap(scaleBitmap);
            bitmapSticker.setWatermark(watermark);

            float initialScale = 0;

            // The float cast applies before dividing, so fractions are kept. Example: framely 1080
            // wide and a sticker width of 216 give 1080 / 5 / 216 = 1.0 on a phone, and 1080 / 3 /
            // 216 ≈ 1.67 on a tablet.
            if (DeviceUtil.isTablet(getApplicationContext()))
                initialScale = (float) framely.getWidth() / 3 / bitmapSticker.getWidth();
            else
                initialScale = (float) framely.getWidth() / 5 / bitmapSticker.getWidth();

            Matrix matrix = new Matrix();
            final Matrix touchMatrix = new Matrix();
            final Matrix initialMatrix = new Matrix();

            initialMatrix.postScale(initialScale, initialScale);

            // Start offset for the sticker: a 1080 by 1440 frame gives (360, 480) on a phone and
            // (216, 288) on a tablet.
            if (DeviceUtil.isTablet(getApplicationContext()))
                touchMatrix.postTranslate((float) framely.getWidth() / 5, (float) framely.getHeight() / 5);
            else
                touchMatrix.postTranslate((float) framely.getWidth() / 3, (float) framely.getHeight() / 3);


            // matrix stays the identity; the scale is carried only by initialMatrix and the offset
            // only by touchMatrix.
            stickerCanvasView.addSticker(bitmapSticker, matrix, touchMatrix, initialMatrix);


            if (stickerCanvasView.getVisibility() != View.VISIBLE)
                stickerCanvasView.setVisibility(View.VISIBLE);

            stickerCanvasView.refresh();

            // Posted so focus and selection are applied after the current UI work, including the
            // refresh just requested.
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    stickerCanvasView.findFocus();
                    stickerCanvasView.setSelected(true);
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        framely.invalidate();
    }


    /**
     * Called by the sticker grid adapter with an asset path that is later passed to
     * BitmapUtil.getBitmapFromAsset. remove drops only the first equal entry, so each select needs
     * a matching deselect to leave nothing pending.
     */
    @Override
    public void onStickerSelected(String absPath, boolean selected) {

        if (selected)
            pendingStickerPaths.add(absPath);
        else
            pendingStickerPaths.remove(absPath);

    }

    /**
     * Must run after dragSnapView has been found in initViews.
     */
    public void setSnapCallback(DragSnapView.SnapListener callback)
    {
        dragSnapView.setSnapListener(callback);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {

    }

    private Sticker curRemoveSticker;

    /**
     * The sticker's bitmap is recycled before the canvas drops it, so nothing may draw that
     * sticker afterwards. The frame redraw is posted to run after the removal.
     */
    @Override
    public void onStickerDeleted() {
        curRemoveSticker = stickerCanvasView.getCurRemoveSticker();
        if (curRemoveSticker != null) {
            Bitmap bitmap = curRemoveSticker.getBitmap();
            if (bitmap!=null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            stickerCanvasView.removeCurSticker();
            curRemoveSticker = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    framely.invalidate();
                }
            });
        }

        // Only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onStickerTouched(Sticker sticker) {

    }

    @Override
    public void onStickerDragStart() {

    }

    @Override
    public void onStickerDragEnd() {

    }


    /**
     * Detaching and nulling the editor is what lets showTextEditor create a new one.
     */
    public void hideTextEditor()
    {
        if (snapTextEditor != null)
        {
            framely.removeView(snapTextEditor);
            snapTextEditor = null;
        }
    }

    /**
     * Closes layers from the innermost outward: the pattern list, then the color list, then the
     * background panel, which also brings back the photo strip. Only when all are closed does it
     * ask to leave, and finish runs only on the exit button.
     */
    @Override
    public void onBackPressed()
    {

        if (viewBackList.getVisibility() == View.VISIBLE)
            viewBackList.setVisibility(View.GONE);
        else if (viewColorList.getVisibility() == View.VISIBLE)
            viewColorList.setVisibility(View.GONE);
        else if (viewBackgroud.getVisibility() == View.VISIBLE)
        {
            viewBackgroud.setVisibility(View.GONE);
            hscrollPhoto.setVisibility(View.VISIBLE);
        }
        else
        {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.show();
            dialog.setMessage(R.string.dialog_exit_withoutsave);
            dialog.setPositiveButton(R.string.exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * setContentView must come before ButterKnife.bind so the IDs resolve, and bind must come
     * before initViews, which reads the bound fields. The ad is created and requested after the
     * views are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initViews();
        interstitialAd = createInterstitialAd();
        requestInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // backImageview's image is released through AppUtils before the superclass teardown runs.
        AppUtils.releaseImage(backImageview);
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
}
