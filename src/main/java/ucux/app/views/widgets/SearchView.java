package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.tool.ResourceUtil;

/**
 * A search bar: a text field and a "搜索" button. The button (and the keyboard's search action)
 * goes to the search click listener; callers tell it apart by getSearchBtnId().
 */
public class SearchView extends LinearLayout {

    private EditText mEditText;
    private TextView mSearchBtn;
    private OnClickListener mSearchClickListener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This padding goes around the bar and is reused for the field and button, halved
        // vertically.
        int pad = ResourceUtil.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);

        mEditText = new EditText(context);
        // The field is a single line, so Enter gives the search action set below rather than a new
        // line.
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ResourceUtil.dip2px(context, 4));
        mEditText.setBackgroundDrawable(bg);
        mEditText.setPadding(pad, pad / 2, pad, pad / 2);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key is reported as a click on the search button. Callers
                // comparing v.getId() with getSearchBtnId() then treat both the same way.
                // Returning false lets the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchClickListener != null) {
                    mSearchClickListener.onClick(mSearchBtn);
                    return true;
                }
                return false;
            }
        });
        // Zero width with weight 1 gives the field all the width the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSearchBtn = new TextView(context);
        // The id is generated so callers can recognise this button in a shared OnClickListener.
        mSearchBtn.setId(generateViewId());
        mSearchBtn.setText("搜索");
        mSearchBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSearchBtn.setGravity(Gravity.CENTER);
        // There is no right padding, because the bar's own padding already supplies the edge gap.
        mSearchBtn.setPadding(pad, pad / 2, 0, pad / 2);
        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchClickListener != null) mSearchClickListener.onClick(v);
            }
        });
        addView(mSearchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passing null turns off both the button and the keyboard search action.
     */
    public void setOnSearchClickListener(OnClickListener listener) {
        mSearchClickListener = listener;
    }

    public int getSearchBtnId() {
        return mSearchBtn.getId();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
