/*
 * Drives the collage editor's caption band through Robolectric. It opens a one-photo editor and
 * clicks lay10, which lays a SnapTextEditor over the collage. It then types, presses Done, drags
 * the band and taps it. The helpers share the editor, the DragSnapView, its first child (the band)
 * and the down time of the gesture in progress, so each touch sequence must begin with
 * ACTION_DOWN. The second test plays the keyboard opening and closing by changing the default
 * display's height and firing a global layout.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import snapview.DragSnapView;
import snapview.SnapTextEditor;

@RunWith(RobolectricTestRunner.class)
public class EditorCaptionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PhotoMixerActivity editor;
    DragSnapView snap;
    TextView band;
    /**
     * Down time of the current gesture: touch stores it on ACTION_DOWN and reuses it for the moves
     * and ups that follow, so they form one gesture.
     */
    long down;

    @Before
    public void open() throws Exception {
        editor = AppTestSupport.openEditor(AppTestSupport.writePhoto(tmp.newFile("a.jpg"), Color.RED, 100, 100));
        snap = (DragSnapView) editor.findViewById(R.id.drag_snap_view);
        // The band is taken as the snap view's first child, and the tests read its text, position
        // and visibility.
        band = (TextView) snap.getChildAt(0);
    }

    // The caption editor laid over the collage, after its keyboard request has run
    private EditText field() {
        // Runs queued main-looper work first, so the editor added by the click and its keyboard
        // request are in place before the last child is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View last = editor.framely.getChildAt(editor.framely.getChildCount() - 1);
        assertTrue(last instanceof SnapTextEditor);
        // The EditText is expected as the SnapTextEditor's first child.
        return (EditText) ((SnapTextEditor) last).getChildAt(0);
    }

    private void finish(EditText field, String text) {
        field.setText(text);
        // Done goes through onEditorAction as the keyboard's done key would; idling afterwards
        // lets the editor's removal run before the check that it is gone.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.framely.getChildAt(editor.framely.getChildCount() - 1) instanceof SnapTextEditor);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A MOVE or UP keeps the stored down time; one sent before any DOWN would carry 0.
        down = action == MotionEvent.ACTION_DOWN ? now : down;
        // Events enter through framely at the snap view's horizontal middle, so they reach the
        // band by normal dispatch; y is in framely's coordinates.
        editor.framely.dispatchTouchEvent(MotionEvent.obtain(down, now, action, snap.getWidth() / 2f, y, 0));
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    // A typed caption shows on the band, drags down, reopens on a tap; an empty caption resets it
    @Test
    public void captionEditDragAndReset() {
        editor.lay10.performClick();
        finish(field(), "Hello");
        assertEquals("Hello", band.getText().toString());
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertEquals(View.VISIBLE, band.getVisibility());
        // Idles again so the band's layout settles before its y is read.
        shadowOf(Looper.getMainLooper()).idle();
        float y = band.getY();
        // Band centre in framely: snap top plus band y plus half the band height; for example, a
        // top of 300, a y of 40 and a height of 50 give 365.
        float mid = snap.getTop() + y + band.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, mid);
        touch(MotionEvent.ACTION_MOVE, mid + 60);
        touch(MotionEvent.ACTION_UP, mid + 60);
        // A 60 px drag must move the band 60 px, within half a pixel.
        assertEquals(y + 60, band.getY(), 0.5);

        // A down and an up at the same spot with no move is a tap, which is expected to reopen the
        // editor holding the current text.
        touch(MotionEvent.ACTION_DOWN, mid + 60);
        touch(MotionEvent.ACTION_UP, mid + 60);
        EditText field = field();
        assertEquals("Hello", field.getText().toString());
        finish(field, "Hello");
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertEquals("Hello", band.getText().toString());

        touch(MotionEvent.ACTION_DOWN, mid + 60);
        touch(MotionEvent.ACTION_UP, mid + 60);
        // Finishing with empty text must hide the band and clear it.
        finish(field(), "");
        assertEquals(View.GONE, band.getVisibility());
        assertEquals("", band.getText().toString());
    }

    // The keyboard opening swaps the bottom bar for viewSnapview, a tap there closes it, closing swaps back
    @Test
    public void keyboardSwapsBottomBar() {
        View content = editor.findViewById(android.R.id.content);
        Display screen = ShadowDisplay.getDefaultDisplay();
        int height = screen.getHeight();
        editor.lay10.performClick();
        field();
        assertTrue(keyboardShown());
        // The keyboard leaves only half of the screen visible
        shadowOf(screen).setHeight(height / 2);
        // The global layout lets listeners on the content view see the halved display, as if the
        // keyboard had opened.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, editor.hscrollPhoto.getVisibility());
        assertEquals(View.VISIBLE, editor.viewSnapview.getVisibility());
        editor.viewSnapview.performClick();
        assertFalse(keyboardShown());
        // Restoring the height and laying out again plays the keyboard closing.
        shadowOf(screen).setHeight(height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, editor.hscrollPhoto.getVisibility());
        assertEquals(View.GONE, editor.viewSnapview.getVisibility());
    }
}
