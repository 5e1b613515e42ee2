package ucux.impl;

import android.view.View;
import android.widget.TextView;

/**
 * Display style a list gives its contact rows: placeholder, names from the row's data, the arrow
 * and the two extra views.
 */
public interface IContactBookAdapterStyle {
    int getDefResId();

    /**
     * object is the row's data, untyped so one style can serve lists of different item types.
     */
    String getMainName(Object object);

    String getRemarkName(Object object);

    boolean isShowArrow();

    void setOtherViewStyle(View view);

    void setOtherView2Style(TextView view);
}
