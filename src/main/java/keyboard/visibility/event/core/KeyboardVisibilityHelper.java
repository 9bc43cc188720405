package keyboard.visibility.event.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes: the content view is taken as covered by the
 * keyboard while it is under 80% of the tallest height it has had.
 */
public class KeyboardVisibilityHelper
{
    public static void setListener(Activity activity, final KeyboardVisibilityListener listener)
    {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private int maxHeight;
            private boolean open;

            @Override
            public void onGlobalLayout()
            {
                int height = content.getHeight();
                maxHeight = Math.max(maxHeight, height);
                boolean nowOpen = height < maxHeight * 0.8f;
                if (nowOpen != open)
                {
                    open = nowOpen;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
