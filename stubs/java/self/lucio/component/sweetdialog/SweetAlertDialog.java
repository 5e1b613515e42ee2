// Stand-in for the unserved self.lucio sweetdialog library's SweetAlertDialog: a typed alert with icon, title, text, confirm/cancel buttons and a progress state, built in code.
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** Shows a percentage inside the progress spinner. */
    public class ProgressHelper {
        public void setProgressText(int progress) {
            mProgressText.setText(progress + "%");
        }
    }

    private final TextView mIconView;
    private final FrameLayout mProgressFrame;
    private final TextView mProgressText;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;
    private boolean mDismissed;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        root.setBackground(roundRect(Color.WHITE));

        mIconView = new TextView(context);
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        root.addView(mIconView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        mProgressFrame = new FrameLayout(context);
        mProgressFrame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(dp(64), dp(64)));
        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mProgressText.setVisibility(View.GONE);
        mProgressFrame.addView(mProgressText, new FrameLayout.LayoutParams(dp(64), dp(64)));
        root.addView(mProgressFrame, new LinearLayout.LayoutParams(dp(64), dp(64)));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF575757);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleView.setPadding(0, dp(10), 0, 0);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mContentView = new TextView(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setTextColor(0xFF797979);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentView.setPadding(0, dp(10), 0, 0);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        mCancelButton = button(context, "取消", 0xFFC1C1C1);
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null)
                    mCancelListener.onClick(SweetAlertDialog.this);
                else
                    cancel();
            }
        });
        mConfirmButton = button(context, "确定", 0xFF8CD4F5);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null)
                    mConfirmListener.onClick(SweetAlertDialog.this);
                else
                    dismiss();
            }
        });
        buttons.addView(mCancelButton);
        buttons.addView(mConfirmButton);
        root.addView(buttons);

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changeAlertType(alertType);
    }

    /** Switches the icon; the progress type hides the confirm button, the others show it. */
    public void changeAlertType(int alertType) {
        mProgressFrame.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        String glyph;
        int color;
        switch (alertType) {
            case ERROR_TYPE:
                glyph = "\u2715";
                color = 0xFFF27474;
                break;
            case SUCCESS_TYPE:
                glyph = "\u2713";
                color = 0xFFA5DC86;
                break;
            case WARNING_TYPE:
                glyph = "!";
                color = 0xFFF8BB86;
                break;
            default:
                mIconView.setVisibility(View.GONE);
                return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(dp(3), color);
        mIconView.setBackground(circle);
        mIconView.setTextColor(color);
        mIconView.setText(glyph);
        mIconView.setVisibility(View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public SweetAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TextView getContenTextView() {
        return mContentView;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    /** Setting a cancel text also shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog showConfirmButton(boolean show) {
        mConfirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Without a listener the confirm button just dismisses. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    /** Without a listener the cancel button cancels the dialog. */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /** Whether the progress percentage is shown in the spinner. */
    public void setShowProgressStyle(boolean show) {
        mProgressText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public boolean isDissmissed() {
        return mDismissed;
    }

    @Override
    public void show() {
        mDismissed = false;
        super.show();
    }

    @Override
    public void dismiss() {
        mDismissed = true;
        super.dismiss();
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
