/*
 * FrameLayout with exactly one child which, once an aspect ratio is set, sizes that child to the
 * ratio and centres it. The styleable mode either fits the child inside the layout or makes it
 * cover the layout and overflow on one axis. setAspectRatio requests a new measure and layout.
 * Until it is called, measuring and layout are the plain FrameLayout ones.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ucux.app.R;

public class CenterLayout extends FrameLayout {
    private static final int CENTER_INSIDE = 0;
    private static final int CENTER_CROP = 1;
    private int mode = CENTER_CROP;
    private float mAspectRatio = -1;

    public CenterLayout(Context context) {
        this(context, null, 0);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CenterLayout, defStyle, 0);
        // Index 0 is the first attribute of the CenterLayout styleable; CENTER_CROP applies when
        // it is absent.
        mode = a.getInt(0, CENTER_CROP);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checked only once inflation finishes, so layouts inflated with zero or several children
        // fail at that point.
        if(getChildCount() != 1) {
            throw new IllegalStateException("only support one child");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // -1 marks the ratio as unset; zero or negative ratios also keep the size FrameLayout
        // measured for the child.
        if(mAspectRatio != -1 && mAspectRatio > 0.0F){
            float mesuredW, mesuredH;
            if(mode == CENTER_INSIDE) {
                // Example: a 1000x500 layout with ratio 4/3 gives 667x500 here (min of 1000 and
                // 666.7, min of 500 and 750), while the crop branch gives 1000x750.
                mesuredW = Math.min(w, h * mAspectRatio);
                mesuredH = Math.min(h, w / mAspectRatio);
            } else {
                mesuredW = Math.max(w, h * mAspectRatio);
                mesuredH = Math.max(h, w / mAspectRatio);
            }
            // The child is re-measured at the exact rounded size; this layout keeps its own size
            // from super.onMeasure.
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(Math.round(mesuredW), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(mesuredH), MeasureSpec.EXACTLY));
        }
    }

    public void setAspectRatio(float aspectRatio){
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if(mAspectRatio != -1){
            int childLeft, childTop;
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            View child = getChildAt(0);
            if(child.getVisibility() != GONE){
                // Splits the leftover space evenly; with crop it is negative, so a 750-high child
                // in a 500-high layout gets top -125 and extends equally past both edges.
                childLeft = (int)((w - child.getMeasuredWidth()) / 2.0);
                childTop = (int)((h - child.getMeasuredHeight()) / 2.0);
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }else{
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
