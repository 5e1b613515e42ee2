/*
 * Collects a group name and introduction, builds a Groups entity from them and the optional
 * parent, and hands it to the static createGroupAsync, which CreateMineGroupCommitActivity also
 * calls with its own query string. On a successful response the group is saved locally, then a
 * GroupReloadHelper refreshes the parent (or the group itself) in the background before the screen
 * finishes. A failed request only turns the loading dialog into an error, and the screen stays
 * open.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.PBBiz;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Creates a class (group type 112): its name and introduction, under the parent group in
 * "extra_data" when there is one (a school). The new group is loaded into the contact book with
 * its members. CreateTeacherGroupActivity does the same for a teacher group.
 */
public class CreateClassGroupActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Null when the intent has no "extra_data"; then the parent line is hidden and no PGID is set
     * on the new group.
     */
    protected Groups mParent;
    private EditText etName;
    private EditText etDesc;

    /** the type of the group created */
    protected long getGTypeId() {
        // Goes into GTypeID of the created group; subclasses override it together with
        // getTypeName, e.g. CreateTeacherGroupActivity returns 111.
        return 112;
    }

    /**
     * Builds the title, the name hint and the empty-name message, so overriding it changes all
     * three at once.
     */
    protected String getTypeName() {
        return "班级";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while binding the layout is reported through screenLoadError rather than
        // crashing the screen.
        try {
            setContentView(R.layout.activity_create_class_group);
            applyThemeColorStatusBar();
            mParent = getIntent().getParcelableExtra("extra_data");
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("创建" + getTypeName());
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("创建");
            navMore.setOnClickListener(this);
            TextView tvParent = (TextView) findViewById(R.id.tv_parent);
            if (mParent != null) tvParent.setText("所属：" + mParent.getName());
            else tvParent.setVisibility(View.GONE);
            etName = (EditText) findViewById(R.id.et_name);
            etName.setHint(getTypeName() + "名称");
            etDesc = (EditText) findViewById(R.id.et_desc);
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
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                // Trimmed, so a name of only spaces counts as empty and is rejected before any
                // request is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    AppUtil.showTostMsg(this, "请输入" + getTypeName() + "名称");
                    return;
                }
                Groups groups = new Groups();
                groups.setName(name);
                groups.setDesc(etDesc.getText().toString().trim());
                groups.setGTypeID(getGTypeId());
                if (mParent != null) groups.setPGID(mParent.getGID());
                // An empty query means no URL parameters are added; CreateMineGroupCommitActivity
                // passes its category here instead.
                createGroupAsync(this, groups, "");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Sends the new group (Sns /Sns/CreateGroup, the group as JSON), then loads it and its members
     * into the contact book and closes the screen with RESULT_OK.
     */
    static void createGroupAsync(final BaseActivityWithSkin activity, Groups groups, String query) {
        // The one dialog is shared by every callback below: its text changes after the create
        // succeeds, and it ends in the success or error state.
        final SweetAlertDialog dialog = AppUtil.showLoading(activity, "正在创建，请稍后...");
        // The query is appended straight to the path, so callers pass either "" or a string that
        // starts with "?".
        String url = PBBiz.getSnsCompleteUrl("/Sns/CreateGroup" + query, true);
        APITRequest<Groups> request = new APITRequest<>(url, JSON.toJSONString(groups), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(final Groups response) {
                try {
                    // Saved before the reload starts, so the new group is in the contact book even
                    // if the reload later fails.
                    GroupBiz.saveGroup(response, true);
                    dialog.setContentText("创建成功，正在同步数据...");
                    // Reloads the parent when the response has a positive PGID, otherwise the new
                    // group itself; e.g. a class created under group 7 reloads group 7 with its
                    // sub-groups and all their members.
                    GroupReloadHelper helper = new GroupReloadHelper(response.getPGID() > 0 ? response.getPGID() : response.getGID());
                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                        @Override
                        public void onSuccess() {
                            // RESULT_OK is set before finishing so the opening screen can tell
                            // that a group was created.
                            activity.setResult(RESULT_OK);
                            AppUtil.toSuccessAndFinish(activity, dialog, "创建成功。");
                        }

                        @Override
                        public void onMembersLoading() {
                        }

                        @Override
                        public void onGroupsLoading() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed reload is still reported as success, because the group was
                            // already created and saved; only the local refresh is incomplete.
                            activity.setResult(RESULT_OK);
                            AppUtil.toSuccessAndFinish(activity, dialog, "创建成功。");
                        }
                    });
                    helper.reload();
                } catch (Exception e) {
                    // Catches failures of the local save or of starting the reload; the dialog
                    // shows the error and the screen is not finished.
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(activity, request);
    }
}
