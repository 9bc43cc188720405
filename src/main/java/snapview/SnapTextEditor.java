/*
 * Edits a caption in a single-line field styled like the caption band, then reports the result.
 * Empty text closes the editor, unchanged text reports only the strip's alpha, and other text
 * reports the new text with the alpha. setSelectText seeds the field, startEdit focuses it and
 * raises the keyboard, and the done action or Enter runs finishEdit. A static field remembers the
 * one editor whose keyboard is open, so closeKeyboard works without a reference to it.
 */
package snapview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A one-line text field on the caption strip, laid over the collage to write the caption. */
public class SnapTextEditor extends FrameLayout
{
    /**
     * Set by startEdit and cleared by finishEdit or by detaching; only the editor held here may
     * finish an edit.
     */
    private static SnapTextEditor openEditor;

    private EditText editText;
    private SnapTextListener listener;
    private String startText;
    /**
     * Strip opacity out of 255, the same default as the caption band; it is passed to the listener
     * with each result.
     */
    private int alpha = 150;

    public SnapTextEditor(Context context)
    {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setGravity(Gravity.CENTER);
        editText.setPadding(pad, pad, pad, pad);
        editText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The IME done action and a hardware Enter both end the edit; Enter is taken on
                // key down only, so one press does not finish the edit twice.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN))
                    finishEdit();
                // Returning true consumes every editor action, so the keyboard does not run its
                // own default handling.
                return true;
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    /** Starts the edit from the text of the given caption. */
    public void setSelectText(TextView textView)
    {
        // Kept so finishEdit can tell whether the text changed; without this call it stays null
        // and any non-empty text counts as changed.
        startText = textView.getText().toString();
        editText.setText(startText);
        // Puts the cursor after the last character.
        editText.setSelection(startText.length());
    }

    /** Focuses the field and opens the soft keyboard (once this view is attached). */
    public void startEdit()
    {
        openEditor = this;
        // Posted so that focus and the keyboard request run after the view is attached and laid
        // out.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                editText.requestFocus();
                inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setListener(SnapTextListener listener)
    {
        this.listener = listener;
    }

    /** Hides the soft keyboard of the editor that is open, if any. */
    public static void closeKeyboard()
    {
        if (openEditor != null)
            openEditor.hideKeyboard();
    }

    private void finishEdit()
    {
        // A second done event after the edit has finished finds openEditor already null and does
        // nothing, so the listener hears once per startEdit.
        if (openEditor != this)
            return;
        hideKeyboard();
        openEditor = null;
        // The text is trimmed before comparing, so with start text "Hi" an entry of " Hi " counts
        // as unchanged and only onAlphaChanged is called.
        String text = editText.getText().toString().trim();
        if (listener == null)
            return;
        if (text.isEmpty())
            listener.onEditorClosed();
        else if (text.equals(startText))
            listener.onAlphaChanged(alpha);
        else
            listener.onTextChanged(text, alpha);
    }

    private void hideKeyboard()
    {
        inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager()
    {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clearing the static field keeps a detached editor, and the context it holds, from
        // staying reachable.
        if (openEditor == this)
            openEditor = null;
    }

    public interface SnapTextListener
    {
        void onEditorClosed();

        void onAlphaChanged(int alpha);

        void onTextChanged(CharSequence text, int alpha);
    }
}
