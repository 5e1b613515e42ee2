package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ms.tool.ResourceUtil;

/**
 * The small tag beside a session name (e.g. its tips text): the text in the given colour inside a
 * rounded border of the same colour.
 */
public class SessionTagView extends TextView {

    public SessionTagView(Context context) {
        super(context);
        init();
    }

    public SessionTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Styling is done in code, so the XML constructor does not depend on any layout attributes.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // 4dp horizontal and 1dp vertical padding keep the border close around the text.
        int h = ResourceUtil.dip2px(getContext(), 4);
        int v = ResourceUtil.dip2px(getContext(), 1);
        setPadding(h, v, h, v);
    }

    public void setValue(String text, int color) {
        setText(text);
        setTextColor(color);
        // A new drawable is built on each call, so the border always matches the colour passed
        // here.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ResourceUtil.dip2px(getContext(), 3));
        // The stroke is at least 1px, in case the 1dp conversion comes out as 0.
        bg.setStroke(Math.max(1, ResourceUtil.dip2px(getContext(), 1)), color);
        setBackgroundDrawable(bg);
    }
}
