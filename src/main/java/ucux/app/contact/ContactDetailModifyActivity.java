/*
 * Lets the user edit a group member's name, a third field (subject, appellation or position,
 * chosen by member type) and, for type 3 only, the phone number, then posts the member to the
 * SetMemberInfo endpoint. findViews binds the views before initViews reads the intent extras,
 * fills the inputs and records their starting text in cacheStr1 to cacheStr3. onCommitClick
 * compares the trimmed inputs with those cached values and closes without a request when nothing
 * changed. Otherwise it validates, sends the member JSON, and on success saves the member locally
 * and returns the same JSON as the activity result.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ms.view.ClearEditText;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.PBBiz;
import ucux.app.managers.InputChecker;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.util.JsonUtil;
import ucux.pb.APIResult;

public class ContactDetailModifyActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Values of the "extra_type" extra. Types 1 and 2 take the same path everywhere: phone row
     * hidden and no phone check. Only type 3 shows, compares and validates the phone number.
     */
    public static final int TYPE_MODIFY_SELF = 1;
    public static final int TYPE_MODIFY_MEMBER_RELATE = 2;// 修改业务关系成员type
    public static final int TYPE_MODIFY_MEMBER_UNRELATE = 3;// 修改非业务关系成员type
    int type;
    long gid;
    /**
     * Starting phone, name and title text. After initViews each is non-null, because null is held
     * as "", so the equals calls in onCommitClick cannot throw.
     */
    String cacheStr1;
    String cacheStr2;
    String cacheStr3;

    ClearEditText input1;
    ClearEditText input2;
    ClearEditText input3;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView rightText;
    TextView titleText;
    RelativeLayout layout1;
    RelativeLayout layout2;
    /**
     * Parsed from the "extra_data" JSON. onCommitClick changes it in place and serializes it as
     * the request body.
     */
    Member member;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during layout or intent parsing goes to screenLoadError rather than out of
        // onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_detail_modify);
            applyThemeColorStatusBar();
            // Must come before initViews, which writes into the views bound here.
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        type = getIntent().getIntExtra("extra_type", TYPE_MODIFY_SELF);
        String json = getIntent().getStringExtra("extra_data");
        member = JSON.parseObject(json, Member.class);
        // Defaults to 0 when the extra is absent. It is used both for the manager check and in the
        // request URL.
        gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

        // Only the label and hint of the third field depend on the member type: 11 gets the
        // subject text, 12 gets the appellation text, and any other value gets the position text.
        if(member.getMTypeID()==11){
            label3.setText("任教科目");
            input3.setHint("请输入任教科目");
        }else if(member.getMTypeID()==12){
            label3.setText("称谓");
            input3.setHint("请输入你的称谓，例如爸爸、妈妈");
        }else{
            label3.setText("职位");
            input3.setHint("请输入职位");
        }

        // Self and related-member edits hide the phone row and set cacheStr1 to "", so the phone
        // never takes part in the unchanged check below.
        if (type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE) {
            cacheStr1 = "";
            layout1.setVisibility(View.GONE);

            cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
            input3.setText(cacheStr3);

            label2.setText("成员名称");
            input2.setHint("请输入成员名称");
            cacheStr2 = member.getName() == null ? "" : member.getName();
            if (!TextUtils.isEmpty(cacheStr2)) {
                input2.setText(cacheStr2);
            }

            // Only a group manager sees the name row. The cursor goes to the end of the first
            // editable field shown: name for managers, title for others.
            if (ContactsBiz.isGroupManager(gid)) {
                layout2.setVisibility(View.VISIBLE);
                // cacheStr2 and cacheStr3 come from the member, with a null value held as "".
                input2.setSelection(cacheStr2.length());
            } else {
                layout2.setVisibility(View.GONE);
                input3.setSelection(cacheStr3.length());
            }

        } else {
            layout1.setVisibility(View.VISIBLE);
            label1.setText("手机号");
            input1.setHint("请输入成员手机号");
            label2.setText("成员名称");
            input2.setHint("请输入成员名称");
            // Phone comes from "extra_string". When it is null or empty it is stored as "", so an
            // untouched empty field later counts as unchanged.
            cacheStr1 = getIntent().getStringExtra("extra_string");
            if (!TextUtils.isEmpty(cacheStr1)) {
                input1.setText(cacheStr1);
                input1.setSelection(cacheStr1.length());
            } else {
                cacheStr1 = "";
            }
            cacheStr2 = member.getName() == null ? "" : member.getName();
            if (!TextUtils.isEmpty(cacheStr2)) {
                input2.setText(cacheStr2);
                input2.setSelection(cacheStr2.length());
            }
            cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
            input3.setText(cacheStr3);
        }
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);

        layout1 = (RelativeLayout) findViewById(R.id.lot_input_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);

        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("修改资料");

        rightText = (TextView) findViewById(R.id.navMore);
        rightText.setOnClickListener(this);
        rightText.setText("完成");

        label1 = (TextView) findViewById(R.id.tv_label_1);
        label2 = (TextView) findViewById(R.id.tv_title_label);
        label3 = (TextView) findViewById(R.id.tv_duty_label);

        input1 = (ClearEditText) findViewById(R.id.cet_input1);
        input2 = (ClearEditText) findViewById(R.id.cet_title_name);
        input3 = (ClearEditText) findViewById(R.id.cet_duty);
    }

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
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Reads the inputs, returns early when nothing changed or validation fails, then updates
     * member and starts the request. The loading dialog sd is handed to the response callbacks,
     * which turn it into a success or error state.
     */
    private void onCommitClick() {
        String name = input2.getText().toString().trim();
        String gTitle = input3.getText().toString().trim();

        //自己的情况、业务关系成员等情况
        if ((type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE)
                && ContactsBiz.isGroupManager(gid)) {
            // The name is required only when the name row is visible, that is, for managers.
            // Non-managers cannot edit it and keep the original.
            if (TextUtils.isEmpty(name)) {
                AppUtil.showTostMsg(this, "请输入成员名字.");
                return;
            }
        }

        if (type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE) {
            // Uses trimmed text, so cached "Li" against typed "Li " counts as unchanged and closes
            // without a request.
            if (cacheStr2.equals(name) && cacheStr3.equals(gTitle)) {
                this.finish();
                return;
            }
        } else {
            // Unlike name and title, the phone is not trimmed, so it is compared and validated
            // exactly as typed.
            String tel = input1.getText().toString();
            if (cacheStr1.equals(tel) && cacheStr2.equals(name)
                    && cacheStr3.equals(gTitle)) {
                this.finish();
                return;
            }

            // Runs after the unchanged check: an empty phone with no other edits closes silently,
            // while an empty phone with an edited name shows this error.
            if (TextUtils.isEmpty(tel)) {
                AppUtil.showTostMsg(this, "手机号码不能为空。");
                return;
            } else if (!InputChecker.isValidTelNumber(tel)) {
                AppUtil.showTostMsg(this, "手机号码格式不正确.");
                return;
            }
            member.setTel(tel);
        }

        // The member receives the untrimmed text, although the checks above used trimmed values.
        member.setName(input2.getText().toString());
        member.setGTitle(input3.getText().toString());
        final SweetAlertDialog sd = AppUtil.showLoading(this,
                "正在修改成员信息，请稍后...");
        String url = PBBiz.getSnsCompleteUrl("/Sns/SetMemberInfo?gid="
                + gid, true);
        // Serialized once here, so the result extra carries exactly the body that was sent,
        // including the new tel for type 3.
        final String memberJson = JsonUtil.toJson(member);
        APIRequest request = new APIRequest(url, memberJson,
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult data) {
                        AppUtil.toSuccess(sd, "修改成功",
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        try {
                                            // A member with a phone, AppST 3 and UID 0 is switched
                                            // to AppST 2 before the local save. Other members keep
                                            // their AppST.
                                            if (!TextUtils.isEmpty(member.getTel()) &&
                                                    member.getAppST() == 3 &&
                                                    member.getUID() == 0) {
                                                member.setAppST(2);
                                            }
                                            // The local save and setResult wait until the user
                                            // dismisses the success dialog.
                                            MemberBiz.saveMember(member);
                                            Intent it = new Intent();
                                            it.putExtra("extra_data", memberJson);
                                            setResult(RESULT_OK, it);
                                            ContactDetailModifyActivity.this.finish();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog shows the error and the activity stays open, with the
                // edits still in the inputs.
                AppUtil.toError(sd, error);
            }
        });
        VolleyUtil.start(this, request);
    }

}
