// Stand-in for the unserved self.lucio widgets library's SoftInputChangeRelativelayout: a RelativeLayout; the app only implements its listener interface, which declares nothing the app overrides.
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftInputChangeRelativelayout extends RelativeLayout {

    public interface ISoftInputStateChangeListener {
    }

    public SoftInputChangeRelativelayout(Context context) {
        super(context);
    }

    public SoftInputChangeRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
