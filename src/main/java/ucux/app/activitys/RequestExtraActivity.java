/*
 * Edits a remark and a message that arrive prefilled in intent extras, along with a title and a
 * tip. Tapping finish returns both texts to the caller with RESULT_OK; back closes without setting
 * a result. Either way the overridden finish plays the exit animation.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class RequestExtraActivity extends BaseActivityWithSkin implements View.OnClickListener {

    ClearEditText cetRemark, cetMsg;
    TextView tvTitle, tvTip, tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_request_extra);
            applyThemeColorStatusBar();

            findViews();
            initExtras();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The remark is filled only when its extra is non-empty, and the cursor is then moved to the
     * end. The message is set from its extra as given.
     */
    private void initExtras() {
        String title = getIntent().getStringExtra("extra_title");
        String tip = getIntent().getStringExtra("extra_string");
        String eHolder = getIntent().getStringExtra("EXTRA_EXTRA");
        String eContent = getIntent().getStringExtra("extra_string2");
        tvTip.setText(tip);
        tvTitle.setText(title);
        tvRight.setText("完成");
        if (!TextUtils.isEmpty(eHolder)) {
            cetRemark.setText(eHolder);
            cetRemark.setSelection(cetRemark.length());
        }
        cetMsg.setText(eContent);
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.navTitle);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvRight = (TextView) findViewById(R.id.navMore);
        tvRight.setOnClickListener(this);
        cetRemark = (ClearEditText) findViewById(R.id.cet_remark);
        cetMsg = (ClearEditText) findViewById(R.id.cet_msg);
    }


    /**
     * Overridden so both the back and finish paths end with AppUtil's exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                // Returns the raw, untrimmed text. The key extra_string carries the remark out,
                // although on the way in it carried the tip.
                String remark = cetRemark.getText().toString();
                String msg = cetMsg.getText().toString();

                Intent it = new Intent();
                it.putExtra("extra_string", remark);
                it.putExtra("extra_string2", msg);
                this.setResult(Activity.RESULT_OK, it);
                finish();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }


}
