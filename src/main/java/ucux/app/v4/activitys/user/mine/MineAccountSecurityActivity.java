/*
 * Shows the account security menu: a title bar with a back button and three rows that each open
 * another screen through IntentUtil (password change, privacy settings, block list). onCreate sets
 * the layout and status bar, looks up the views and makes this activity the click listener for
 * each, then sets the title. onClick dispatches on the clicked view's id.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class MineAccountSecurityActivity extends BaseActivityWithSkin implements View.OnClickListener{

    private static final String TAG = "MineAccountSecurityActivity";
    private TextView appTitle;
    private RelativeLayout blackRlot;
    private RelativeLayout psdRlot;
    private RelativeLayout secRlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_account_security);
            applyThemeColorStatusBar();

            // findViews must run before initViews, because initViews writes into appTitle, which
            // findViews assigns.
            findViews();
            initViews();
        }catch (Exception e){
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews(){
        findViewById(R.id.navBack).setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.navTitle);
        psdRlot = (RelativeLayout) findViewById(R.id.psdRlot);
        psdRlot.setOnClickListener(this);

        secRlot = (RelativeLayout) findViewById(R.id.secRlot);
        secRlot.setOnClickListener(this);

        blackRlot = (RelativeLayout) findViewById(R.id.r_lot_blacklist);
        blackRlot.setOnClickListener(this);
    }

    private void initViews(){
        appTitle.setText("账号安全");
    }

    @Override
    public void onClick(View v) {
        try {
            // Ids matched by no branch are ignored, and exceptions thrown while launching a screen
            // are shown as a message rather than propagated.
            int vid = v.getId();
            if(vid == R.id.navBack){
                finish();
            }else if(vid == R.id.psdRlot){
                IntentUtil.runChangePsdActy(this);

            }else if(vid == R.id.secRlot){
                IntentUtil.runPrivacySecurityActy(this);
            }else if(vid == R.id.r_lot_blacklist){
                IntentUtil.runBlackListActy(this);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
