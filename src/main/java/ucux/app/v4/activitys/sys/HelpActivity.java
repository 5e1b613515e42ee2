/*
 * Shows the help and about screen with the app version name from the manifest. It opens the help
 * or agreement page in the in-app browser, or the feedback screen through a ux URI built for the
 * "system" module.
 */
package ucux.app.v4.activitys.sys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ms.tool.ManifestUtil;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.managers.MTAManager;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.uri.UriBiz;

public class HelpActivity extends BaseActivityWithSkin {

    /**
     * Used as a log prefix and as the Volley request tag cancelled in onDestroy.
     */
    private static final String TAG = "HelpActivity";
    TextView tvVersion;

    //#region Override Method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_help);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    //#endregion

    //#region Private Method

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.navTitle)).setText("帮助/关于");

        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(ManifestUtil.getAppVersionName(this));
    }

    //#endregion

    //#region On

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request in the shared Volley queue tagged with TAG, so a request tied to
        // this screen cannot call back after it is destroyed.
        VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
    }

    //#endregion

    public void onViewClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.helpRLot) {
                PBIntentUtl.runInnerBrowser(this, PBBiz.getHelpUrl());
            } else if (vid == R.id.agrmntRLot) {
                PBIntentUtl.runInnerBrowser(this, PBBiz.getAgreementUrl());
            } else if (vid == R.id.grp_feedback) {
                // Builds the feedback URI for module "system" and turns it into an intent, so
                // FeedbackLogActivity receives that module through its data URI.
                Intent fIt = UriBiz.genUxIntent(Uri.parse(UriBiz.getFeedBackUriString("system")));
                startActivity(fIt);
            }
        } catch (Exception e) {
            MTAManager.reportMsg(this, TAG + "->onCreate:", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
