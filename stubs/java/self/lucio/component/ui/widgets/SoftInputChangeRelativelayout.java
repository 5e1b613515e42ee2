// Stand-in for the unserved self.lucio widgets library's SoftInputChangeRelativelayout: a RelativeLayout that tells the activity holding it (when that activity implements ISoftInputStateChangeListener) that the soft keyboard has shown or hidden.
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * With adjustResize the layout shrinks when the keyboard shows and grows back when it hides; a
 * height change of more than a quarter of the screen height counts as the keyboard.
 */
public class SoftInputChangeRelativelayout extends RelativeLayout {

    public interface ISoftInputStateChangeListener {
        void onInputMethodShow();

        void onInputMethodHide();
    }

    public SoftInputChangeRelativelayout(Context context) {
        super(context);
    }

    public SoftInputChangeRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw || !(getContext() instanceof ISoftInputStateChangeListener))
            return;
        ISoftInputStateChangeListener listener = (ISoftInputStateChangeListener) getContext();
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            listener.onInputMethodShow();
        } else if (h - oldh > threshold) {
            listener.onInputMethodHide();
        }
    }
}
