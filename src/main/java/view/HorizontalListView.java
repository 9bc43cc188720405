package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A sideways scrolling list of the adapter's views that reports taps through OnItemClickListener.
 */
public class HorizontalListView extends Gallery {
    /**
     * The only constructor takes attributes, as layout inflation supplies them.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
