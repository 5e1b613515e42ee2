/*
 * Lets the user build a set of short course labels as tappable chips and returns them to the
 * caller. Labels arrive as a string array under extra_data. New ones are added from the input box
 * on the IME done action, on a tap in the chip area, or from the confirm button, and the set goes
 * back under the same key with RESULT_OK. holderMap, keyed by label text, owns every chip holder,
 * and both the delete/focus listener and the result read it. A chip's first tap highlights it and
 * shows its delete icon, and a second tap on the highlighted chip removes it.
 */
package ucux.live.activity.livepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ms.tool.ResourceUtil;

import self.lucio.component.ui.flowlayout.FlowLayout;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;

public class AddCourseLabelActivity extends BaseActivityWithSkin {
    /**
     * Labels longer than this are not added; the input is cut back to this many characters
     * instead.
     */
    static final int MAX_LABEL_CONTENT_LENGTH = 10;
    /**
     * Maps label text to its chip holder, and the key doubles as the duplicate check, so each text
     * appears at most once. It is created in initViews and stays null until then.
     */
    Map<String, LabelHolder> holderMap;
    @BindView(R.id.grp_course_label)
    FlowLayout mGrpLabel;
    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.navMore)
    TextView tvMore;
    @BindView(R.id.tvErrorTip)
    TextView tvErrorTip;
    @BindView(R.id.et_label_input)
    EditText etLabelInput;
    private int labelFocusTextColor;
    private int labelTextColor;
    private OnLabelDeleteListener onLabelDeleteListener = new OnLabelDeleteListener() {

        @Override
        public void onDeleteLabel(String label, View view) {
            try {
                // A chip found in the map is removed from the flow layout and the map together,
                // keeping the two in step; any other view is only detached from whatever parent
                // holds it.
                if (holderMap.containsKey(label)) {
                    mGrpLabel.removeView(view);
                    holderMap.remove(label);
                } else {
                    ViewParent parent = view.getParent();
                    if (parent != null)
                        ((ViewGroup) parent).removeView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(AddCourseLabelActivity.this, e);
            }
        }

        @Override
        public void requestFocus(String label) {
            try {
                // The chip whose text matches is highlighted and every other chip is reset to
                // normal colours, so at most one chip stays highlighted.
                if (holderMap.size() > 0) {
                    for (LabelHolder holder : holderMap.values()) {
                        if (holder.content.equals(label))
                            holder.requestFocusOnTouch();
                        else
                            holder.clearFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(AddCourseLabelActivity.this, e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_course_label);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any length warning left over from earlier is hidden whenever the screen comes back.
        tvErrorTip.setVisibility(View.GONE);
    }

    private void initViews() {
        tvTitle.setText("添加标签");
        tvMore.setText("确定");
        holderMap = new HashMap<>();
        // Unfocused chips use the primary colour for text and focused chips use white; holders
        // read these fields, so they must be set before the chips below are created.
        labelTextColor = getResources().getColor(R.color.color_primary);
        labelFocusTextColor = getResources().getColor(android.R.color.white);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras, a missing key, a null array or an empty array all leave the screen
            // with no chips, and duplicates in the array collapse to one chip.
            if (bundle.containsKey("extra_data")) {
                String[] labels = getIntent().getStringArrayExtra("extra_data");
                if (labels != null && labels.length > 0) {
                    for (String item : labels) {
                        addNewLabel(item);
                    }
                }
            }
        }
    }

    @OnClick(R.id.grp_course_label)
    void onLabelGroupSpaceClickListener(View view) {
        try {
            String content = etLabelInput.getText().toString();
            // The box is cleared before adding; if the text is too long, addNewLabel writes the
            // truncated text back into it.
            if (!TextUtils.isEmpty(content)) {
                etLabelInput.setText("");
                addNewLabel(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(view.getContext(), e);
        }

    }

    @OnEditorAction(R.id.et_label_input)
    boolean onLabelInputEnterClick(TextView v, int actionId, KeyEvent event) {
        // Only the done action is handled, and returning true consumes it; an empty box or any
        // other action returns false, so the default editor behaviour runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {

                String content = etLabelInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    etLabelInput.setText("");
                    addNewLabel(content);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
        return false;
    }

    private void addNewLabel(String content) {
        // A duplicate is dropped silently, with no tip shown.
        if (!holderMap.containsKey(content)) {
            if (content.length() > MAX_LABEL_CONTENT_LENGTH) {
                // Example: a 13-character entry keeps its first 10 characters in the box with the
                // cursor at the end, and the tip reports a limit of 10 and an excess of 3; no chip
                // is added.
                String text = content.substring(0, MAX_LABEL_CONTENT_LENGTH);
                etLabelInput.setText(text);
                etLabelInput.setSelection(text.length());
                tvErrorTip.setVisibility(View.VISIBLE);
                String tipText = String.format("标签最多支持%d个字,已经超过%d个字", MAX_LABEL_CONTENT_LENGTH, content.length() - MAX_LABEL_CONTENT_LENGTH);
                tvErrorTip.setText(tipText);
            } else {
                tvErrorTip.setVisibility(View.GONE);
                // New chips arrive unhighlighted, so after this no chip is highlighted.
                clearAllLabelFocus();
                // The chip goes in before the current last child: with three children it lands at
                // index 2, and an empty layout gives -1, which is clamped to 0.
                int index = mGrpLabel.getChildCount() - 1;
                index = Math.max(index, 0);
                LabelHolder holder = new LabelHolder(this, onLabelDeleteListener);
                holder.bindValue(content);
                mGrpLabel.addView(holder.mView, index);
                holderMap.put(content, holder);
            }
        }
    }

    private void clearAllLabelFocus() {
        for (LabelHolder holder : holderMap.values()) {
            holder.clearFocus();
        }
    }

    @OnClick(R.id.navMore)
    void onNavOkClick(View view) {
        try {

            // Text still in the box goes through addNewLabel before the result is built.
            String content = etLabelInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                addNewLabel(content);
                etLabelInput.setText("");
            }

            // The returned order follows HashMap iteration over holderMap, not the order in which
            // the chips appear on screen.
            Collection<LabelHolder> holders = holderMap.values();
            String[] labels = new String[holders.size()];
            int i = 0;
            for (LabelHolder holder : holders) {
                labels[i] = holder.content;
                i++;
            }
            Intent it = new Intent();
            it.putExtra("extra_data", labels);
            setResult(RESULT_OK, it);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(AddCourseLabelActivity.this, e);
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Owns one chip view, inflated from its own layout with 8dp top and right margins, and tracks
     * whether the chip is highlighted; its colours come from the enclosing activity's fields.
     */
    class LabelHolder {
        private String content;
        @BindView(R.id.tv_label)
        TextView tvContent;
        @BindView(R.id.iv_del)
        ImageView ivDel;
        View mView;
        boolean hasFocus = false;
        OnLabelDeleteListener mDelListener;

        public LabelHolder(Context context, OnLabelDeleteListener delListener) {
            mDelListener = delListener;
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_label_item, null);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            int margin = ResourceUtil.dip2px(context, 8);
            lp.rightMargin = margin;
            lp.topMargin = margin;
            mView.setLayoutParams(lp);
            // tvContent and ivDel can be used only after this bind.
            ButterKnife.bind(this, mView);
        }

        public void bindValue(String content) {
            this.content = content;
            tvContent.setText(content);
            clearFocus();
        }

        public void requestFocusOnTouch() {
            hasFocus = true;
            tvContent.setTextColor(labelFocusTextColor);
            ivDel.setVisibility(View.VISIBLE);
            mView.setBackgroundResource(R.drawable.bg_label_focus);
        }

        public void clearFocus() {
            hasFocus = false;
            tvContent.setTextColor(labelTextColor);
            ivDel.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.bg_label);
        }

        @OnClick(R.id.grp_label)
        void onLabelClick(final View view) {
            try {
                // A tap on a highlighted chip deletes it; a tap on a normal chip asks the listener
                // to move the highlight here.
                if (hasFocus) {
                    mDelListener.onDeleteLabel(content, mView);
                } else {
                    mDelListener.requestFocus(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(view.getContext(), e);
            }
        }
    }

    /**
     * Callback from a chip back to its owner, used either to delete a chip's view or to highlight
     * the chip with the given text.
     */
    public interface OnLabelDeleteListener {
        void onDeleteLabel(String label, View view);

        void requestFocus(String label);
    }
}
