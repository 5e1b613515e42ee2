/*
 * A generic screen that edits one line of text and returns it. The title, label, hint, initial
 * content and confirm-button text come from intent extras. Confirm finishes with RESULT_OK and the
 * text under "extra_string"; back finishes with RESULT_CANCELED. onCreate inflates the layout,
 * binds views in findViews and then runs initExtras. Subclasses override initExtras and onOkClick
 * and rely on that order and on the protected fields. Unless EXTRA_CAN_EMPTY is true, the confirm
 * button is hidden while the input is empty, and confirming empty text throws.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 字符串返回
 */
public class StringReturnActivity extends BaseActivityWithSkin
        implements View.OnClickListener, TextWatcher
{
    public static final String EXTRA_CAN_EMPTY = "EXTRA_CAN_EMPTY";
    public static final String EXTRA_OK = "EXTRA_OK";
    public static final String EXTRA_LABEL = "EXTRA_LABEL";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String EXTRA_HINT = "EXTRA_HINT";

    private static final String Tag = "StringActivity";

    protected TextView appTitle;
    protected TextView headRightTxt;
    protected ClearEditText inputETxt;
    protected TextView tipTxt;
    /**
     * False by default, so empty input is refused unless the caller passes EXTRA_CAN_EMPTY true.
     */
    protected boolean isCanEmpty = false;

    // extras
    protected String titleStr;
    protected String labelStr;
    /**
     * Keeps the initial text so subclasses can compare the edited value against it.
     */
    protected String contentStr;
    protected String hintStr;
    protected String okStr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_string);
            applyThemeColorStatusBar();
            findViews();
            initExtras();
        }
        catch (Exception ex)
        {
            AppUtil.screenLoadError(this, Tag + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void findViews()
    {
        findViewById(R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        inputETxt = (ClearEditText) findViewById(R.id.inputETxt);
    }

    /**
     * Must run after findViews because it writes into the bound views. A missing string extra sets
     * null, which leaves that view empty.
     */
    protected void initExtras()
    {
        Intent it = getIntent();

        titleStr = it.getStringExtra("extra_title");
        appTitle.setText(titleStr);

        labelStr = it.getStringExtra(EXTRA_LABEL);
        tipTxt.setText(labelStr);

        okStr = it.getStringExtra(EXTRA_OK);
        // With EXTRA_OK missing or empty, the confirm button gets the fixed default label.
        headRightTxt.setText(TextUtils.isEmpty(okStr) ? "确定" : okStr);

        hintStr = it.getStringExtra(EXTRA_HINT);
        inputETxt.setHint(hintStr);

        contentStr = it.getStringExtra(EXTRA_CONTENT);
        inputETxt.setText(contentStr);

        isCanEmpty = it.getBooleanExtra(EXTRA_CAN_EMPTY, false);
        if(!isCanEmpty) {
            // The watcher is added only when empty input is refused. With EXTRA_CAN_EMPTY true,
            // the button stays visible whatever is typed.
            inputETxt.addTextChangedListener(this);
            // contentStr comes straight from EXTRA_CONTENT, so it is null when the extra is
            // missing.
            if(TextUtils.isEmpty(contentStr))
                headRightTxt.setVisibility(View.GONE);
            else
                inputETxt.setSelection(contentStr.length());
        }
    }

    /**
     * Exceptions from either handler are displayed instead of crashing, including the empty-input
     * check and subclass errors such as going offline.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            int vid = v.getId();

            if (vid == R.id.navBack)
                onBackClick();
            else if (vid == R.id.navMore)
                onOkClick();
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    protected void onBackClick()
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The check uses the raw length, so input made only of spaces counts as non-empty.
     */
    protected void onOkClick() throws Exception
    {
        if(!isCanEmpty && inputETxt.getText().length() == 0)
            throw new Exception("输入不能为空！");

        Intent it = new Intent();
        it.putExtra("extra_string", inputETxt.getText().toString());
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Re-evaluated on every edit. Deleting the last character hides confirm, and typing one
     * character shows it again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        headRightTxt.setVisibility(inputETxt.getText().length() == 0 ? View.GONE :View.VISIBLE);
    }
}
