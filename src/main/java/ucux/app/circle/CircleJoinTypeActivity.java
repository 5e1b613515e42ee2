/*
 * Lets the user pick how others may join a room: admin permission, never allowed, or an invitation
 * code. The result either goes back to the caller or is posted to the server. initViews reads the
 * current policy and code from the intent and keeps copies of both for comparison. Radio changes
 * go through setRbStatus, which updates type, the invite-code row and, when needed, invCode.
 * onOkClick compares the current values with the copies. Without "extra_boolean" it only returns
 * them with setResult. With it, it posts them for roomId and sets the result only after the server
 * succeeds.
 */
package ucux.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.SecureRandom;
import java.util.Random;

import ms.tool.DeviceUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.pb.APIResult;

public class CircleJoinTypeActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Passed to the number-code screen and matched in onActivityResult to recognise the edited
     * invite code.
     */
    public static final int REQUEST_CODE_ALLOW_TYPE = 606;
    TextView tvHeadRight;
    RadioGroup rGroup;
    RoomFollowPolicyType type = RoomFollowPolicyType.ByAdmPermit;
    /**
     * Snapshots of the values on opening, used by onOkClick to detect whether anything changed.
     */
    RoomFollowPolicyType typeCache;
    long roomId;
    String invCode, invCodeCache;
    TextView joinCode;
    RelativeLayout lotInviteCode;
    /**
     * True when editing an existing room, which makes confirmation post to the server instead of
     * only returning a result.
     */
    boolean indicateChange = false;

    /**
     * 1、创建圈子时提交的时候回传，2、圈子信息/用户列表界面点击更改跳转时回传
     */
    @Override
    protected void onCreate(Bundle arg0) {
        try {
            super.onCreate(arg0);
            setContentView(R.layout.activity_circle_create_allowtype);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    protected void initViews() {
        tvHeadRight = (TextView) findViewById(R.id.navMore);

        indicateChange = getIntent().getBooleanExtra("extra_boolean", false);
        if (indicateChange) {
            // roomId is read only in edit mode and otherwise stays 0.
            roomId = getIntent().getLongExtra("EXTRA_EXTRA", 0);
        }
        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("确认");
        tvHeadRight.setOnClickListener(this);
        invCode = getIntent().getStringExtra("extra_string");

        // A missing extra defaults to ByAdmPermit's value before valueOf maps the int back to the
        // enum.
        int selectId = getIntent().getIntExtra("extra_data", RoomFollowPolicyType.ByAdmPermit.getValue());
        type = RoomFollowPolicyType.valueOf(selectId);
        // Snapshots are taken before setRadiosValue, so a code generated on opening differs from
        // the null copy and counts as a change.
        invCodeCache = invCode;
        typeCache = type;
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("加入权限");
        findViewById(R.id.navBack).setOnClickListener(this);
        lotInviteCode = (RelativeLayout) findViewById(R.id.lot_invite_code);
        lotInviteCode.setOnClickListener(this);
        joinCode = (TextView) findViewById(R.id.join_code);
        rGroup = (RadioGroup) findViewById(R.id.type_group);
        setRadiosValue();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onOkClick();
            } else if (v.getId() == R.id.lot_invite_code) {
                PBIntentUtl.getNumberCodeActivity(this,
                        REQUEST_CODE_ALLOW_TYPE, "更改邀请码", false);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading the returned code is swallowed, leaving invCode and the
        // label as they were.
        if (resultCode == Activity.RESULT_OK && requestCode ==
                REQUEST_CODE_ALLOW_TYPE) {
            try {
                String code = data.getStringExtra("extra_data");
                invCode = code;
                joinCode.setText(code);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Types not listed fall back to admin_rb. The listener is attached only after check(), so
     * setRbStatus is called directly here instead of through onCheckedChanged.
     */
    private void setRadiosValue() {
        int checkId = R.id.admin_rb;
        if (type == RoomFollowPolicyType.ByAdmPermit)
            checkId = R.id.admin_rb;
        else if (type == RoomFollowPolicyType.NeverAllowed)
            checkId = R.id.deny_rb;
        else if (type == RoomFollowPolicyType.ByInvCode)
            checkId = R.id.code_rb;
        rGroup.check(checkId);
        setRbStatus(checkId);
        rGroup.setOnCheckedChangeListener(this);
    }

    private void onOkClick() {
        // Nothing changed means the same type and either a non-code policy or the same code. For
        // example, opening with ByInvCode and "1234" and confirming untouched just closes without
        // a result.
        if (type == typeCache && (type != RoomFollowPolicyType.ByInvCode || invCode.equals(invCodeCache))) {
            finish();
            return;
        }
        if (!indicateChange) {
            // A new room gets the choice back under the same keys this screen read it from.
            Intent it = new Intent();
            it.putExtra("extra_data", type.getValue());
            it.putExtra("extra_string", invCode);
            setResult(Activity.RESULT_OK, it);
            finish();
        } else {
            // Checked before the loading dialog is shown, so an offline tap leaves the screen
            // unchanged.
            if (!DeviceUtil.isOnLine(this)) {
                AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
                return;
            }
            final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交修改...");
            String url = FBlogBiz.getModifyRoomFollowPolicyUrl(roomId, type, invCode);
            // POST with an empty body; the room, policy and code travel in the URL built by
            // FBlogBiz.
            APIRequest request = new APIRequest(Request.Method.POST, url, "",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            try {
                                Intent it = new Intent();
                                it.putExtra("extra_data", type.getValue());
                                it.putExtra("extra_string", invCode);
                                // The result is set before toSuccessAndFinish so the caller
                                // receives it when this screen closes.
                                setResult(Activity.RESULT_OK, it);
                                AppUtil.toSuccessAndFinish(CircleJoinTypeActivity.this, dialog, "修改成功.");
                            } catch (Exception e) {
                                AppUtil.toError(dialog, e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error shows in the dialog and no result is set.
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.start(this, request);
        }
    }

    /**
     * Keeps type in step with the checked id, and only the code option shows the invite-code row.
     * Ids other than deny_rb and code_rb count as admin permission.
     */
    private void setRbStatus(int checkedId) {
        if (checkedId == R.id.deny_rb) {
            type = RoomFollowPolicyType.NeverAllowed;
            lotInviteCode.setVisibility(View.GONE);
        } else if (checkedId == R.id.code_rb) {
            lotInviteCode.setVisibility(View.VISIBLE);
            type = RoomFollowPolicyType.ByInvCode;
            // A code is generated only when none exists. Because switching to another option never
            // clears invCode, a code survives switching away and back.
            if (TextUtils.isEmpty(invCode)) {
                // generate a random four-digit invite code
                Random random = new SecureRandom();
                int one = random.nextInt(10);
                int two = random.nextInt(10);
                int three = random.nextInt(10);
                int four = random.nextInt(10);
                // Each digit is formatted separately, so leading zeros stay, as in 0, 7, 3, 9
                // giving "0739".
                invCode = String.format("%d%d%d%d", one, two, three, four);
            }
            joinCode.setText(invCode);
        } else {
            type = RoomFollowPolicyType.ByAdmPermit;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            setRbStatus(checkedId);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
