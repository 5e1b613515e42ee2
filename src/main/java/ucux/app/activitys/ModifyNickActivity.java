/*
 * Provides a reusable single-field text editor. The "whicth" extra picks a mode from 1 to 5, which
 * sets the title, the prefilled text and the input limits. The same mode decides which extra
 * carries the trimmed text back with RESULT_OK. Mode 3 edits the invite code for
 * ModifyJurisdictionActivity.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ModifyNickActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Mode from the "whicth" extra, 0 when absent; in that case initTitle configures nothing.
     */
    private int mWhitch;
    private ClearEditText et_nick;
    private String lNickName,mGroupName,mGroupDesc,mInvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);
        applyThemeColorStatusBar();

        Intent intent = getIntent();
        mWhitch = intent.getIntExtra("whicth", 0);

        if (intent.getStringExtra("InvCode") != null) {
            mInvCode = intent.getStringExtra("InvCode");
        }

        if(intent.getStringExtra("nickName")!=null){
            lNickName=intent.getStringExtra("nickName");
        }

        if(intent.getStringExtra("GroupName")!=null){
            mGroupName=intent.getStringExtra("GroupName");
        }

        if(intent.getStringExtra("GroupDesc")!=null){
            mGroupDesc=intent.getStringExtra("GroupDesc");
        }

        // et_nick must be bound before initTitle, which configures it for the chosen mode.
        et_nick = (ClearEditText) findViewById(R.id.et_nick);
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    private void initTitle() {
        findViewById(R.id.navBack).setOnClickListener(this);//返回

        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        TextView appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_editext);

        if (mWhitch == 1) {
            appTitle.setText("修改昵称");
            et_nick.setVisibility(View.VISIBLE);
            if(lNickName!=null){
                et_nick.setText(lNickName);
            }
        } else if (mWhitch == 2) {
            et_nick.setVisibility(View.VISIBLE);
            appTitle.setText("举报");
            et_nick.setMinLines(3);
            et_nick.setHint("请输入举报内容");
            et_nick.setSingleLine(false);
        } else if (mWhitch == 3) {
            appTitle.setText("修改邀请码");
            // A null mInvCode leaves the field empty, so the hint shows.
            et_nick.setText(mInvCode);
            et_nick.setHint("请输入四位邀请码");
            et_nick.setKeyListener(new DigitsKeyListener(false, true));
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            // This listener replaces the DigitsKeyListener set just above. Its TYPE_CLASS_NUMBER
            // input type brings up a numeric keyboard, and the length filter caps input at four
            // characters, so a fifth typed digit is dropped.
            et_nick.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }
        else if(mWhitch==4){
            appTitle.setText("修改群聊名称");
            et_nick.setText(mGroupName);
            // Group names are capped at 20 characters; longer input is cut off as it is typed.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        else if(mWhitch==5){
            appTitle.setText("修改群聊简介");
            et_nick.setMinLines(3);
            et_nick.setText(mGroupDesc);
            et_nick.setSingleLine(false);
            // Descriptions are multi-line and capped at 200 characters.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navMore) {
            onclickDealData();
        } else if (vid == R.id.navBack) {
            finish();
        }
    }

    /* 将输入内容返回给上一个页面*/
    private void onclickDealData() {
        String mLab = et_nick.getText().toString().trim();
        // A blank or whitespace-only entry keeps the screen open and sends nothing back.
        if (mLab != null && !TextUtils.isEmpty(mLab.trim())) {
            Intent data = new Intent();

            // A mode outside 1–5 still returns RESULT_OK, but the Intent carries no extra.
            switch (mWhitch) {
                case 1:
                    data.putExtra("Nick", mLab);//需要返回上一个页面的参数
                    break;
                case 2:
                    data.putExtra("Content", mLab);
                    break;
                case 3:
                    data.putExtra("InvCode", mLab);
                    break;
                case 4:
                    data.putExtra("GroupName", mLab);
                    break;
                case 5:
                    data.putExtra("GroupDesc", mLab);
                    break;
            }
            // The caller reads the result from the extra named for its mode. For example, mode 3
            // with input " 1234 " returns "InvCode" = "1234".
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
