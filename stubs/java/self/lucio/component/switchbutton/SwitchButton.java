// Stand-in for the unserved self.lucio switchbutton library's SwitchButton: an on/off switch (the platform Switch) reporting through CompoundButton listeners.
package self.lucio.component.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
