/*
 * Shows a NumberCodeView for entering a code, with the title and password masking taken from
 * extras. When the view reports a code, it is returned as "extra_data" with RESULT_OK and the
 * screen closes.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.NumberCodeView;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 验证码
 */
public class NumberCodeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private NumberCodeView mNumberCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_number_code);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            String title = getIntent().getStringExtra("extra_title");
            // An absent or empty title falls back to the default label.
            if(TextUtils.isEmpty(title)){
                title = "验证码";
            }
            ((TextView) findViewById(R.id.navTitle)).setText(title);
            // Defaults to false, so digits are shown unless the caller asks for masking.
            boolean isPassword = getIntent().getBooleanExtra("extra_boolean", false);
            mNumberCodeView = (NumberCodeView) findViewById(R.id.numberCodeView);
            mNumberCodeView.isPassword(isPassword);
            // The callback alone ends the screen with a result, carrying the code exactly as the
            // view reports it.
            mNumberCodeView.setNumberCodeCallback(new NumberCodeView.OnInputNumberCodeCallback() {
                @Override
                public void onResult(String code) {
                    Intent it = new Intent();
                    it.putExtra("extra_data", code);
                    setResult(RESULT_OK, it);
                    NumberCodeActivity.this.finish();
                }
            });
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    @Override
    public void onClick(View v) {
        // Only navBack registers this listener, so a click here closes the screen without a result
        // and the caller receives RESULT_CANCELED.
        finish();
    }
}
