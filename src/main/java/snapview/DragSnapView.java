/*
 * Shows a caption as a full-width band that starts hidden, appears when setSnapText is called and
 * is hidden again by reset(). The band's own touch listener moves it up and down while a finger
 * drags it. When the finger lifts near where it went down, the listener reports a tap through
 * SnapListener, and reset() reports the hiding the same way.
 */
package snapview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A caption band (white text on a see-through dark strip) that can be dragged up and down.
 * Only the band takes touches; the rest of this view lets them through to the views beneath.
 */
public class DragSnapView extends FrameLayout
{
    private TextView band;
    private SnapListener listener;
    /**
     * Raw screen positions at the last down and the band's Y at that moment; each move is measured
     * from this baseline.
     */
    private float downX, downY, startY;

    public DragSnapView(Context context)
    {
        this(context, null);
    }

    public DragSnapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 8 dp in pixels; at density 2.0 this is 16 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        band = new TextView(context);
        band.setTextColor(Color.WHITE);
        band.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        band.setGravity(Gravity.CENTER);
        band.setPadding(pad, pad, pad, pad);
        band.setVisibility(GONE);
        // 150 of 255 gives a strip about 59% opaque.
        setSnapAlpha(150);
        band.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are used because the band moves while it is dragged, so
                        // coordinates local to it would shift under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startY = band.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The finger's offset from the down point is added to the start Y and
                        // clamped to 0..(height - band height); with a 1000 px view, a 100 px band
                        // at 450 and a 600 px drag, 1050 is clamped to 900.
                        float y = startY + event.getRawY() - downY;
                        band.setY(Math.max(0, Math.min(y, getHeight() - band.getHeight())));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A lift within the touch slop on both axes counts as a tap, so a real
                        // drag is not also reported as a tap.
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (listener != null && Math.abs(event.getRawX() - downX) < slop
                                && Math.abs(event.getRawY() - downY) < slop)
                            listener.onSnapTextTapped(band);
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the move and up events of the
                // gesture coming to this listener.
                return true;
            }
        });
        // The band starts centred vertically; setY from a drag later overrides that position.
        addView(band, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    public void setSnapText(CharSequence text)
    {
        band.setText(text);
        band.setVisibility(VISIBLE);
    }

    /** Sets the strip's opacity, 0..255. */
    public void setSnapAlpha(int alpha)
    {
        band.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /** Empties and hides the band. */
    public void reset()
    {
        band.setText("");
        band.setVisibility(GONE);
        // The listener is told only after the band is already empty and hidden.
        if (listener != null)
            listener.onSnapHidden();
    }

    public void setSnapListener(SnapListener listener)
    {
        this.listener = listener;
    }

    public interface SnapListener
    {
        void onSnapHidden();

        void onSnapTextTapped(TextView textView);
    }
}
