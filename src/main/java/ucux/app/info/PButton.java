/*
 * A vertical LinearLayout that builds its own children in code: a square icon on top and a
 * centered label below, styled with SendBottomItemText. All four constructors call init, so both
 * children exist however the view is created. The setters then change the label, load the icon
 * from a URL with a placeholder, or set the icon from a resource.
 */
package ucux.app.info;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;

public class PButton extends LinearLayout {
    /**
     * Passed through dip2px in init to get the icon's width and height in pixels.
     */
    static final int DEF_ICON_SIZE = 32;
    ImageView mIcon;
    TextView mText;

    public PButton(Context context) {
        super(context);
        init();
    }

    public PButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor calls the four-argument LinearLayout constructor, which exists only from
     * API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mIcon = new ImageView(getContext());
        int icWidth = ResourceUtil.dip2px(getContext(), DEF_ICON_SIZE);
        // Using the same pixel value for width and height keeps the icon square; FIT_XY then
        // stretches the image to fill it.
        LayoutParams lp = new LayoutParams(icWidth, icWidth);
        mIcon.setLayoutParams(lp);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIcon);

        mText = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mText.setLayoutParams(tlp);
        mText.setTextAppearance(getContext(), R.style.SendBottomItemText);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mText);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIcon(String url) {
        // ph_square_img is shown while the image from the URL loads.
        ImageLoader.load(url, mIcon, R.drawable.ph_square_img);
    }

    public void setIconResource(int id) {
        mIcon.setImageResource(id);
    }
}
