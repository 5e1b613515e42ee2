/*
 * Image view that is always clickable and, on every touch event, sets its image to full opacity
 * before handing the event to the standard ImageView touch handling.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Being clickable makes the base touch handling consume ACTION_DOWN, so the rest of each
        // gesture still reaches onTouchEvent.
        setClickable(true);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AlphaImageView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            // The up branch, every other action and the exception path all apply alpha 255, the
            // fully opaque end of the 0 to 255 range.
            switch (ev.getAction()){
                case MotionEvent.ACTION_UP:
                    // API 16 added setImageAlpha; older releases use ImageView's integer setAlpha,
                    // which also sets the image alpha.
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.setImageAlpha(255);
                    } else {
                        this.setAlpha(255);
                    }
                    break;
                default:
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.setImageAlpha(255);
                    } else {
                        this.setAlpha(255);
                    }
                    break;
            }
        }catch (Exception ex){
            if (Build.VERSION.SDK_INT >= 16) {
                this.setImageAlpha(255);
            } else {
                this.setAlpha(255);
            }
        }
        return super.onTouchEvent(ev);
    }
}
