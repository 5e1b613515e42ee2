// Stand-in for the unserved self.lucio widgets library's RatioImageView: an ImageView whose one side follows the other by a set ratio.
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private float mRatio;
    private int mBase;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Base 0 keeps the measured width and sets height = width * ratio; base 1 keeps the height and sets width = height * ratio. */
    public void setBase(int base) {
        mBase = base;
        requestLayout();
    }

    /** A ratio of 0 turns the sizing off. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio <= 0)
            return;
        if (mBase == 1) {
            int height = getMeasuredHeight();
            setMeasuredDimension((int) (height * mRatio), height);
        } else {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
