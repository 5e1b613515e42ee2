// Stand-in for the unserved self.lucio sweetdialog library's InputAlertDialog: an alert with title, text, one input box and confirm/cancel buttons, built in code.
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputAlertDialog extends Dialog {

    public interface OnInputClickListener {
        void onClick(InputAlertDialog dialog);
    }

    private final TextView mTitleView;
    private final TextView mContentView;
    private final EditText mEditText;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private OnInputClickListener mConfirmListener;

    public InputAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        root.setBackground(roundRect(Color.WHITE));
        LinearLayout.LayoutParams fullWidth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF575757);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, fullWidth);

        mContentView = new TextView(context);
        mContentView.setTextColor(0xFF797979);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentView.setPadding(0, dp(10), 0, 0);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView, new LinearLayout.LayoutParams(fullWidth));

        mEditText = new EditText(context);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(mEditText, new LinearLayout.LayoutParams(fullWidth));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        mCancelButton = button(context, "取消", 0xFFC1C1C1);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mConfirmButton = button(context, "确定", 0xFF8CD4F5);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null)
                    mConfirmListener.onClick(InputAlertDialog.this);
                else
                    dismiss();
            }
        });
        buttons.addView(mCancelButton);
        buttons.addView(mConfirmButton);
        root.addView(buttons, new LinearLayout.LayoutParams(fullWidth));

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public InputAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public InputAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    /** Puts text into the input box, with the cursor at its end. */
    public void setEditContentText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
    }

    /** The text typed into the input box. */
    public String getEditText() {
        return mEditText.getText().toString();
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public InputAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public InputAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    /** Without a listener the confirm button just dismisses. */
    public InputAlertDialog setConfirmClickListener(OnInputClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    private Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setBackground(roundRect(color));
        button.setMinWidth(dp(100));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(40));
        lp.leftMargin = dp(6);
        lp.rightMargin = dp(6);
        button.setLayoutParams(lp);
        return button;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
