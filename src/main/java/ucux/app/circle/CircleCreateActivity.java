/*
 * Screen for applying to create a circle. The user types a name and description, then picks
 * categories and a join policy on two child screens whose results come back through
 * onActivityResult. submit checks the form and posts it as JSON through Volley. mTags,
 * mFollowPolicy and mInvCode hold the choices between these steps. On success the dialog's confirm
 * button closes the screen; on failure the dialog shows the error and the form stays open.
 */
package ucux.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Tag;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.pb.APIResult;

/**
 * Applies for a new circle: name, description, categories (CircleTagChoiceActivity) and join
 * policy (CircleJoinTypeActivity); the application is sent to the FBlog server for review.
 */
public class CircleCreateActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which child screen is answering.
     */
    private static final int REQUEST_CODE_TAGS = 1;
    private static final int REQUEST_CODE_JOIN_TYPE = 2;

    EditText nameEdit, descEdit;
    TextView tagsText, joinTypeText;
    ArrayList<Tag> mTags = new ArrayList<>();
    /**
     * Starts as admin approval. The join-type screen receives the current value and may replace
     * it.
     */
    int mFollowPolicy = RoomFollowPolicyType.ByAdmPermit.getValue();
    /**
     * Null until the join-type screen returns; submit then sends it as an empty string.
     */
    String mInvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any error while building the layout is reported through screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_create);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("申请创建圈子");
            TextView submitText = (TextView) findViewById(R.id.navMore);
            submitText.setText("提交");
            submitText.setOnClickListener(this);
            nameEdit = (EditText) findViewById(R.id.name_edit);
            descEdit = (EditText) findViewById(R.id.desc_edit);
            tagsText = (TextView) findViewById(R.id.tags_text);
            tagsText.setOnClickListener(this);
            joinTypeText = (TextView) findViewById(R.id.join_type_text);
            joinTypeText.setOnClickListener(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after every finish, whether it comes from the back button or
        // from a confirmed submit.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.tags_text) {
                // The current tags are passed so the choice screen can start from them.
                IntentUtil.runChoiceCircleTypeActivity(this, mTags, REQUEST_CODE_TAGS);
            } else if (v.getId() == R.id.join_type_text) {
                IntentUtil.runChoiceCircleJoineTypeActivity(this, mFollowPolicy, mInvCode, REQUEST_CODE_JOIN_TYPE);
            } else if (v.getId() == R.id.navMore) {
                submit();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the earlier choices untouched.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CODE_TAGS) {
            ArrayList<Tag> tags = data.getParcelableArrayListExtra("extra_data");
            // A missing list clears the choice, and submit then refuses until categories are
            // picked again.
            mTags = tags == null ? new ArrayList<Tag>() : tags;
            StringBuilder sb = new StringBuilder();
            for (Tag tag : mTags) {
                // Joins the names with the Chinese enumeration comma, so tags A and B give "A、B".
                // With no tags the prompt text is restored.
                if (sb.length() > 0) sb.append("、");
                sb.append(tag.getName());
            }
            tagsText.setText(sb.length() == 0 ? "选择分类" : sb.toString());
        } else if (requestCode == REQUEST_CODE_JOIN_TYPE) {
            // Keeps the previous policy if the extra is missing.
            mFollowPolicy = data.getIntExtra("extra_data", mFollowPolicy);
            // Overwritten on every return, so it becomes null when the screen sends no code.
            mInvCode = data.getStringExtra("extra_string");
            RoomFollowPolicyType type = RoomFollowPolicyType.valueOf(mFollowPolicy);
            // Any policy other than invite code or never allowed is labelled as admin review.
            joinTypeText.setText(type == RoomFollowPolicyType.ByInvCode ? "加入权限：邀请码加入"
                    : type == RoomFollowPolicyType.NeverAllowed ? "加入权限：不允许加入" : "加入权限：管理员审核");
        }
    }

    private void submit() {
        // Only the name and at least one category are required; the description may be empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(this, "请输入圈子名称");
            return;
        }
        if (mTags.size() == 0) {
            AppUtil.showTostMsg(this, "请选择圈子分类");
            return;
        }
        // Only tag ids are sent, in the order the tags were chosen.
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : mTags) {
            tagIds.add(tag.getTagID());
        }
        JSONObject body = new JSONObject();
        body.put("Name", name);
        body.put("Desc", descEdit.getText().toString().trim());
        body.put("FollowPolicy", mFollowPolicy);
        // A null code is sent as an empty string, so the field is always present in the body.
        body.put("InvCode", mInvCode == null ? "" : mInvCode);
        body.put("TagIDs", tagIds);

        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交，请稍后...");
        // The JSON body is posted to the FBlog ApplyCreateRoom address. The loading dialog stays
        // up until one of the two listeners turns it into a success or error state.
        APIRequest request = new APIRequest(PBBiz.getFBlogCompleteUrl("/FBlog/ApplyCreateRoom", true), body.toJSONString(),
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        // The screen closes only when the user confirms the success dialog.
                        AppUtil.toSuccess(dialog, "申请已提交，请等待审核", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(this, request);
    }
}
