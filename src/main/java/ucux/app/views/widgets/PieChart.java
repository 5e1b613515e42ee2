package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the slices of setData as a pie, each slice's angle proportional to its value, starting at
 * the top and going clockwise.
 */
public class PieChart extends View {

    /**
     * One paint is reused for every slice; only its colour changes between arcs.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private List<PieData> mDatas = new ArrayList<>();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PieData> datas) {
        mDatas = datas == null ? new ArrayList<PieData>() : datas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sum is a long, so many large int values cannot overflow it. Values of zero or less
        // are left out here and skipped below, so they get no slice.
        long total = 0;
        for (PieData item : mDatas) {
            if (item.value > 0) total += item.value;
        }
        // An empty list or one with no positive value draws nothing.
        if (total <= 0) return;

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The pie is the largest square inside the padding, centred on the longer side. For
        // example, 300x200 of content gives a 200 circle shifted 50 to the right.
        float diameter = Math.min(width, height);
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        mRect.set(left, top, left + diameter, top + diameter);

        // drawArc counts from 3 o'clock clockwise, so -90 starts at 12 o'clock.
        float start = -90f;
        for (PieData item : mDatas) {
            if (item.value <= 0) continue;
            // For example, values 1 and 3 give sweeps of 90 and 270.
            float sweep = 360f * item.value / total;
            mPaint.setColor(item.color);
            canvas.drawArc(mRect, start, sweep, true, mPaint);
            start += sweep;
        }
    }
}
