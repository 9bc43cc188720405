/*
 * Exercises the editor's decoration tools with native graphics: background colours and asset
 * patterns, sticker sets from assets, text stickers, how StickerCanvasView takes touches, and the
 * order in which back closes things. Setup opens a large blue photo and a small green one. It then
 * polls until the pattern and emoji4 lists match their asset folders and both front photos are
 * laid out, and records a reference point and size from framely. The helpers idle the main looper
 * after clicks and drags so posted work lands before the assertions. The sticker count is read
 * from the canvas's private items list by reflection.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import model.StickerItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sticker.view.StickerCanvasView;
import view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDecorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PhotoMixerActivity e;
    private StickerCanvasView canvas;
    private ViewGroup front;
    /**
     * x0 and y0 are a third of framely's width and height, and side is a fifth of its width; the
     * sticker tests expect a newly added sticker to have its top left near (x0, y0) and to be side
     * wide.
     */
    private float x0, y0, side;

    @Before
    public void open() throws Exception {
        e = AppTestSupport.openEditor(AppTestSupport.writePhoto(tmp.newFile("a.jpg"), Color.BLUE, 600, 400),
                AppTestSupport.writePhoto(tmp.newFile("b.jpg"), Color.GREEN, 60, 40));
        AssetManager a = e.getAssets();
        front = (ViewGroup) e.findViewById(R.id.lyFrontView);
        // Polls up to 200 times at 50 ms each, about 10 s. It stops once the loaded pattern and
        // emoji4 lists have as many items as their asset folders and both front photos have a
        // nonzero width.
        for (int i = 0; i < 200 && !(e.patternItems.size() == a.list("backgroud").length
                && e.emojiSet4.size() == a.list("emoji4").length && shown(0) && shown(1)); i++) {
            AppTestSupport.settle(50);
        }
        canvas = (StickerCanvasView) e.findViewById(R.id.img_sticker_edit);
        x0 = e.framely.getWidth() / 3f;
        y0 = e.framely.getHeight() / 3f;
        // For example, framely 600 wide and 400 high gives x0 200, y0 about 133.3 and side 120.
        side = e.framely.getWidth() / 5f;
    }

    private boolean shown(int i) {
        // A child counts as shown only once laid out with a width above zero; the count check
        // keeps getChildAt from returning null.
        return front.getChildCount() > i && front.getChildAt(i).getWidth() > 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        // performClick returns false when no click listener is set, so the assertion also checks
        // that the view is wired.
        assertTrue(v.performClick());
        idle();
    }

    private View v(int id) {
        return e.findViewById(id);
    }

    private static boolean touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event gets a down time equal to its own time; the DOWN's return value is what tap
        // and drag report.
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static boolean tap(View v, float x, float y) {
        // Whether the DOWN was consumed tells whether the touch hit something the canvas handles,
        // such as a sticker.
        boolean hit = touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        return hit;
    }

    private static boolean drag(View v, float x, float y, float dx, float dy) {
        boolean hit = touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Idles so any work posted by the gesture runs before the caller checks the result.
        idle();
        return hit;
    }

    private int stickers() throws Exception {
        // items is private, so it is read by reflection; renaming that field breaks this helper.
        Field f = StickerCanvasView.class.getDeclaredField("items");
        f.setAccessible(true);
        return ((List<?>) f.get(canvas)).size();
    }

    private static void tapSticker(GridView g, int i) {
        // Builds a fresh cell from the adapter and clicks its imageview, so the click does not
        // depend on the dialog's grid having been laid out.
        click(g.getAdapter().getView(i, null, g).findViewById(R.id.imageview));
    }

    private Dialog stickerDialog() {
        click(v(R.id.lay2));
        // The latest dialog is taken to be the sticker picker that lay2 opens.
        return ShadowDialog.getLatestDialog();
    }

    private void addStickers(int... positions) {
        Dialog d = stickerDialog();
        for (int p : positions) {
            tapSticker((GridView) d.findViewById(R.id.gvStickerlist), p);
        }
        click(d.findViewById(R.id.rydone));
        // Done must dismiss the picker as well as add the picks.
        assertFalse(d.isShowing());
    }

    private static void visible(boolean shown, View... views) {
        for (View view : views) {
            // Hidden panels are expected to be GONE, not INVISIBLE.
            assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
        }
    }

    // A colour and a pattern picked from the lists change the background; done buttons close.
    @Test
    public void colourAndPatternChangeBackground() throws Exception {
        click(v(R.id.lay1));
        visible(true, v(R.id.viewBackgroud));
        visible(false, v(R.id.hscrollPhoto));
        click(v(R.id.lyback1));
        visible(true, v(R.id.viewColorList));
        AdapterView<?> colours = (AdapterView<?>) v(R.id.listbackgroud);
        assertEquals(e.colorItems.size(), colours.getAdapter().getCount());
        colours.performItemClick(null, 0, 0);
        // Colour position 0 is expected to paint #B71C1C as a plain ColorDrawable background of
        // backImageview.
        assertEquals(Color.parseColor("#B71C1C"), ((ColorDrawable) e.backImageview.getBackground()).getColor());
        click(v(R.id.lycolordone));
        visible(false, v(R.id.viewColorList));
        click(v(R.id.lyback2));
        visible(true, v(R.id.viewBackList));
        AdapterView<?> patterns = (AdapterView<?>) v(R.id.listpattern);
        assertEquals(e.getAssets().list("backgroud").length, patterns.getAdapter().getCount());
        patterns.performItemClick(null, 0, 0);
        String first = "backgroud/" + e.getAssets().list("backgroud")[0];
        // Decodes the first asset in the listing afresh and compares pixels with the drawable's
        // bitmap; sameAs also needs equal size and config, so the drawable must hold the pattern
        // at its decoded size.
        assertTrue(BitmapFactory.decodeStream(e.getAssets().open(first))
                .sameAs(((BitmapDrawable) e.backImageview.getDrawable()).getBitmap()));
        click(v(R.id.lypatterndone));
        visible(false, v(R.id.viewBackList));
        visible(true, v(R.id.viewBackgroud));
        click(v(R.id.lybackdone));
        visible(false, v(R.id.viewBackgroud));
        visible(true, v(R.id.hscrollPhoto));
    }

    // Two stickers picked from a set land on the canvas when done is pressed.
    @Test
    public void pickedStickersLandOnCanvas() throws Exception {
        addStickers(0, 1);
        assertEquals(2, stickers());
    }

    // A sticker unselected before done is left out; another set's tab shows that set.
    @Test
    public void unselectedStickerLeftOutAndSetsSwitch() throws Exception {
        Dialog d = stickerDialog();
        GridView g = (GridView) d.findViewById(R.id.gvStickerlist);
        tapSticker(g, 0);
        // A second tap on the same cell unselects it, so the pick from the first set must not
        // reach the canvas.
        tapSticker(g, 0);
        // ryemoj2 reloads the same GridView with the emoji2 set, which both the count and the
        // first item's path check.
        click(d.findViewById(R.id.ryemoj2));
        assertEquals(e.getAssets().list("emoji2").length, g.getAdapter().getCount());
        assertTrue(((StickerItem) g.getAdapter().getItem(0)).path.startsWith("emoji2/"));
        tapSticker(g, 1);
        click(d.findViewById(R.id.rydone));
        assertEquals(1, stickers());
    }

    // Touching a sticker focuses it, dragging moves it, its delete control removes it.
    @Test
    public void stickerDragsAndDeletes() throws Exception {
        addStickers(0);
        // Centre of the new sticker, by the tests' own layout assumption.
        float cx = x0 + side / 2, cy = y0 + side / 2;
        // Dragging by side in both axes puts the sticker's top left at (x0 + side, y0 + side).
        assertTrue(drag(canvas, cx, cy, side, side));
        // The old centre is now empty, so the canvas must not take the touch.
        assertFalse(tap(canvas, cx, cy));
        assertTrue(tap(canvas, cx + side, cy + side));
        // The moved sticker's top left corner is where the test expects its delete control; a tap
        // there removes the sticker.
        assertTrue(tap(canvas, x0 + side, y0 + side));
        // Idles so a removal posted to the looper has run before the count is read.
        idle();
        assertEquals(0, stickers());
        assertFalse(tap(canvas, cx + side, cy + side));
    }

    // A touch beside every sticker reaches the photos beneath; one on a sticker does not.
    @Test
    public void touchBesideStickersMovesPhoto() throws Exception {
        addStickers(0);
        View big = front.getChildAt(0);
        // Child 0 must be the larger blue photo, 600x400 against 60x40.
        assertTrue(big.getWidth() > front.getChildAt(1).getWidth());
        // A drag that starts on the sticker is taken by the canvas, so the photo beneath must not
        // move.
        drag(e.framely, x0 + side / 2, y0 + side / 2, 10, 10);
        assertEquals(0f, big.getTranslationX(), 0f);
        // Starts 5 px inside the big photo's top right corner, a point the test takes to be clear
        // of the sticker, and drags by (-40, 30).
        drag(e.framely, big.getWidth() - 5, 5, -40, 30);
        // Touching the photo brings it to the front, as the last of the two children.
        assertSame(big, front.getChildAt(1));
        assertEquals(-40f, big.getTranslationX(), 0.5f);
        assertEquals(30f, big.getTranslationY(), 0.5f);
    }

    // Text typed with a font, a colour and an alignment becomes a sticker; only spaces adds none.
    @Test
    public void textBecomesSticker() throws Exception {
        click(v(R.id.lay3));
        Dialog d = ShadowDialog.getLatestDialog();
        EditText t = (EditText) d.findViewById(R.id.txtFont);
        t.setText("Hello");
        // Kept so the font pick can be checked as a change of typeface object.
        Typeface plain = t.getTypeface();
        click(d.findViewById(R.id.ryfontstyle));
        visible(true, d.findViewById(R.id.lyfontlist));
        ((AdapterView<?>) d.findViewById(R.id.gvfontlist)).performItemClick(null, 0, 0);
        assertNotSame(plain, t.getTypeface());
        click(d.findViewById(R.id.ryfontcolor));
        visible(true, d.findViewById(R.id.lycolorlist));
        visible(false, d.findViewById(R.id.lyfontlist));
        ((AdapterView<?>) d.findViewById(R.id.gvcolorlist)).performItemClick(null, 2, 2);
        assertEquals(Color.parseColor("#D32F2F"), t.getCurrentTextColor());
        // Each ryaligment click moves to the next alignment in the order centre, right, left; the
        // mask drops the vertical gravity bits.
        for (int g : new int[]{Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT}) {
            click(d.findViewById(R.id.ryaligment));
            assertEquals(g, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        click(d.findViewById(R.id.rydone));
        assertFalse(d.isShowing());
        assertEquals(1, stickers());
        // The text sticker is expected to sit with its top left near (x0, y0), so a tap 3 px
        // inside it is taken by the canvas.
        assertTrue(tap(canvas, x0 + 3, y0 + 3));
        click(v(R.id.lay3));
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtFont)).setText("   ");
        click(d.findViewById(R.id.rydone));
        assertFalse(d.isShowing());
        assertEquals(1, stickers());
    }

    // Back closes the pattern list, the colour list, the panel, then asks to exit.
    @Test
    public void backClosesPanelsThenAsksToExit() {
        click(v(R.id.lay1));
        click(v(R.id.lyback1));
        click(v(R.id.lyback2));
        // Back closes the newest panel first: the pattern list, which leaves the colour list
        // showing.
        e.onBackPressed();
        visible(false, v(R.id.viewBackList));
        visible(true, v(R.id.viewColorList));
        e.onBackPressed();
        visible(false, v(R.id.viewColorList));
        visible(true, v(R.id.viewBackgroud));
        e.onBackPressed();
        visible(false, v(R.id.viewBackgroud));
        visible(true, v(R.id.hscrollPhoto));
        e.onBackPressed();
        // Idles so the exit ConfirmDialog is shown before it is read.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ConfirmDialog);
        assertEquals(e.getString(R.string.dialog_exit_withoutsave),
                ((TextView) d.findViewById(R.id.txtconfirm)).getText().toString());
        // No must dismiss the dialog and keep the editor open.
        click(d.findViewById(R.id.btnconfirmno));
        assertFalse(d.isShowing());
        assertFalse(e.isFinishing());
        e.onBackPressed();
        idle();
        // Yes finishes the editor.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnconfirmyes));
        assertTrue(e.isFinishing());
    }
}
