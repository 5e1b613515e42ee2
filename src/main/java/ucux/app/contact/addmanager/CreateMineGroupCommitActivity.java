/*
 * Shows the name and category chosen on the earlier screen, reads an introduction, and passes the
 * new group to CreateClassGroupActivity.createGroupAsync, which saves it, reloads it and closes
 * this screen.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.JoinGroupMode;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * The last step of creating my own group: the name ("extra_string") and category ("extra_type":
 * 1 机构群, 2 兴趣群) come from CreateMineGroupActivity; the user adds an introduction and
 * creates it (joining needs the creator's approval). RESULT_OK once created.
 */
public class CreateMineGroupCommitActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private String name;
    private int socialTypeId;
    private EditText etDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create_mine_group_commit);
            applyThemeColorStatusBar();
            name = getIntent().getStringExtra("extra_string");
            // Defaults to 1 when the extra is missing. The label treats every value except 2 as
            // 机构群, but the raw number is what goes into the socialType query.
            socialTypeId = getIntent().getIntExtra("extra_type", 1);
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("创建群组");
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("创建");
            navMore.setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_name)).setText(name);
            ((TextView) findViewById(R.id.tv_type)).setText(socialTypeId == 2 ? "兴趣群" : "机构群");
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
                Groups groups = new Groups();
                groups.setName(name);
                groups.setDesc(etDesc.getText().toString().trim());
                // No type id or parent is set here, unlike the class screen; the category travels
                // only in the query string.
                groups.setJMode(JoinGroupMode.Apply.getValue());
                // E.g. extra_type 2 makes the request path /Sns/CreateGroup?socialType=2.
                CreateClassGroupActivity.createGroupAsync(this, groups, "?socialType=" + socialTypeId);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
