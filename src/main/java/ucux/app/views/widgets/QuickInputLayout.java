package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quick reply bar of the circle comment screen: the framework's ucux.frame.view.QuickInputLayout
 * (input, emoji and image plugins, send button) under the name the app's screens use.
 */
public class QuickInputLayout extends ucux.frame.view.QuickInputLayout {

    public QuickInputLayout(Context context) {
        super(context);
    }

    public QuickInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors only forward to the framework class, so inflating it from XML with
     * attributes or a style works as for the parent.
     */
    public QuickInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
