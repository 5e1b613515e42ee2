/*
 * Lets the user choose one of three join policies for a session, where policy 2 also needs an
 * invite code typed in ModifyNickActivity (mode 3). The session id, current policy and code arrive
 * as intent extras. mGroupPolicy is the shared state: the three rows set it, notifyPermission
 * shows the matching check icon, and the confirm button sends it. A confirmed change is posted to
 * the server, then the session is reloaded through PMBiz. The chosen policy and code are written
 * into that session, which goes to PMBiz.handGroupAsyncResult before the screen closes.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.pb.APIResult;

public class ModifyJurisdictionActivity extends BaseActivityWithSkin implements View.OnClickListener {
    public static final int RUSULT_CODE_1 = 1;
    private ImageView iv_audit, iv_inicode, iv_not_arrow;
    private RelativeLayout rl_inicode_num;
    private TextView mInviteCode;

    /**
     * Session id from the "PMSID" extra, 0 when absent, passed unchanged to the update request and
     * the session reload.
     */
    private long mPmsid;
    /**
     * Holds 0, 1 or 2 as set by the policy rows. onCreate replaces the -1 with the "GroupPolicy"
     * extra, which defaults to 0 when absent.
     */
    private int mGroupPolicy = -1;
    private String mInvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction);
        applyThemeColorStatusBar();

        Intent intent = getIntent();
        // The code is kept only when the extra is present; otherwise mInvCode stays null and the
        // code label keeps its layout text.
        if (intent.getStringExtra("InvCode") != null) {
            mInvCode = intent.getStringExtra("InvCode");
        }

        mPmsid = intent.getLongExtra("PMSID", 0);
        mGroupPolicy = intent.getIntExtra("GroupPolicy", 0);
        // initTitle must run after the extras are read, because it reads mInvCode and, through
        // showPermissions, mGroupPolicy.
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initTitle() {
        findViewById(R.id.navBack).setOnClickListener(this);//返回

        rl_inicode_num = (RelativeLayout) findViewById(R.id.rl_inicode_num);
        rl_inicode_num.setOnClickListener(this);
        mInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        if (mInvCode != null) {
            mInviteCode.setText(mInvCode);
        }

        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        TextView appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");
        appTitle.setText("加入权限");
        // showPermissions binds the three check icons before notifyPermission uses them, so it
        // must stay the last step of setup.
        showPermissions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; both editor launches use request code 0. A blank or
        // whitespace-only code is ignored, so the label keeps its previous text.
        switch (resultCode) {
            case RESULT_OK:
                if (data.getStringExtra("InvCode") != null) {
                    String str = data.getStringExtra("InvCode");
                    if (null != str && !TextUtils.isEmpty(str.trim())) {
                        mInviteCode.setText(str);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // With policy 2 and an empty code, the tap does nothing and shows no message. Policies 0
        // and 1 save even when the code field is empty.
        if (vid == R.id.navMore) {
            // the invite-code policy is only saved once a code has been entered
            if (mGroupPolicy != 2 ||
                    !TextUtils.isEmpty(mInviteCode.getText().toString().trim())) {
                // The trimmed code text is sent for every policy, not only policy 2.
                modifyGrpPMSPolicy(mPmsid, mGroupPolicy, mInviteCode.getText().toString().trim());
            }


        } else if (vid == R.id.navBack) {
            finish();
        } else if (vid == R.id.rl_not_arrow) {
            // Choosing a non-code policy hides the code row but keeps its text, so switching back
            // to policy 2 shows the earlier code without reopening the editor.
            rl_inicode_num.setVisibility(View.GONE);
            mGroupPolicy = 1;
            notifyPermission();
            //设置不用审核
        } else if (vid == R.id.rl_audit) {
            rl_inicode_num.setVisibility(View.GONE);
            mGroupPolicy = 0;
            notifyPermission();
        } else if (vid == R.id.rl_inicode) {
            rl_inicode_num.setVisibility(View.VISIBLE);
            mGroupPolicy = 2;
            notifyPermission();

            // The editor opens automatically only when no code exists yet. An existing code is
            // changed through the rl_inicode_num row instead.
            if (TextUtils.isEmpty(mInviteCode.getText().toString().trim())) {
                Intent intent = new Intent(ModifyJurisdictionActivity.this, ModifyNickActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("whicth", 3);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 0);
            }
        } else if (vid == R.id.rl_inicode_num) {
            String text = mInviteCode.getText().toString().trim();
            Intent intent = new Intent(ModifyJurisdictionActivity.this, ModifyNickActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("whicth", 3);
            // The current code is passed so the editor opens prefilled with it.
            mBundle.putString("InvCode", text);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Finishes without calling setResult, so a caller waiting for a result receives
     * RESULT_CANCELED.
     */
    private void onclickDealData() {
        finish();
    }

    //修改群权限--前台接口
    public void modifyGrpPMSPolicy(final long pmsid, final int policy, final String text) {
        // The dialog is closed only on full success; every failure path turns it into an error
        // message through AppUtil.toError.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            // An UnsupportedEncodingException raised while PMBiz builds the URL from id, policy
            // and code is caught below, before any request is queued.
            String url = PMBiz.modifyGrpPMSPolicy(pmsid, policy, text);
            // All parameters travel in the URL; the POST body is a single space.
            APIRequest request = new APIRequest(Request.Method.POST, url, " ",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {

                            // Once the server accepts the change, the session is fetched again.
                            // The policy and code written into it are the values that were sent,
                            // not values read from the response.
                            PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
                                @Override
                                public void onSuccess(PMSessionResult session, boolean requestNet) {
                                    // The loading dialog is dismissed and the screen closed only
                                    // on this path; a null result leaves the dialog open and either
                                    // error callback reports the failure in it.
                                    if (session != null) {
                                        session.setGroupPolicy(policy);
                                        if (policy == 2) {
                                            session.setInvCode(text);
                                        }
                                        PMBiz.handGroupAsyncResult(session);
                                        mDialog.dismiss();
                                        onclickDealData();
                                    }
                                }

                                @Override
                                public void onResultError(Exception msg) {
                                    AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(msg));
                                }

                                @Override
                                public void onError(Exception msg) {
                                    AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(msg));
                                }
                            });

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is shown twice: as the dialog's error text and as a toast
                    // of the raw VolleyError.
                    AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(error));
                    AppUtil.showTostMsg(ModifyJurisdictionActivity.this, error.toString());
                }
            });
            VolleyUtil.start(ModifyJurisdictionActivity.this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    //显示权限数据
    private void showPermissions() {
        // All three policy rows are shown unconditionally and send their taps to onClick.
        RelativeLayout rl_not_arrow = (RelativeLayout) findViewById(R.id.rl_not_arrow);
        RelativeLayout rl_audit = (RelativeLayout) findViewById(R.id.rl_audit);
        RelativeLayout rl_inicode = (RelativeLayout) findViewById(R.id.rl_inicode);
        rl_not_arrow.setOnClickListener(this);
        rl_not_arrow.setVisibility(View.VISIBLE);

        rl_audit.setOnClickListener(this);
        rl_audit.setVisibility(View.VISIBLE);

        rl_inicode.setOnClickListener(this);
        rl_inicode.setVisibility(View.VISIBLE);
        iv_audit = (ImageView) findViewById(R.id.iv_audit);
        iv_not_arrow = (ImageView) findViewById(R.id.iv_not_arrow);
        iv_inicode = (ImageView) findViewById(R.id.iv_inicode);
        notifyPermission();
    }

    //加入权限设置
    private void notifyPermission() {
        // Each of 0, 1 and 2 leaves exactly one check icon visible. Any other value, such as -1,
        // leaves the icons as the layout defines them.
        if (mGroupPolicy == 0) {
            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);
            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);
        } else if (mGroupPolicy == 1) {
            iv_not_arrow.setVisibility(View.VISIBLE);
            iv_audit.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);

        } else if (mGroupPolicy == 2) {
            iv_inicode.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_audit.setVisibility(View.GONE);
        }
    }
}
