// Stand-in for the unserved ms.view library's TapEditText: an EditText that tells its listener when it is tapped.
package ms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class TapEditText extends EditText {

    public interface OnEditTextTapListener {
        void onEditTextTaped();
    }

    private OnEditTextTapListener mTapListener;

    public TapEditText(Context context) {
        super(context);
    }

    public TapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTapListener(OnEditTextTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mTapListener != null)
            mTapListener.onEditTextTaped();
        return super.onTouchEvent(event);
    }
}
