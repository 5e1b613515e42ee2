/*
 * Opens one of three picker screens, each under its own request code, and on a RESULT_OK answer
 * finishes with that request code as the result type, so the three codes double as the 1, 2 and 3
 * types the caller reads. A cancelled picker leaves this screen open.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Where the people to invite into a group come from (JoinGroupByInviteActivity): app contacts
 * (picked into SelectManager; result "extra_type" 1), the phone book (a JSON UserBook list in
 * "extra_data"; type 2) or one number typed in (a JSON UserBook; type 3).
 */
public class JoinGroupByInviteTypeActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * These must stay 1, 2 and 3, because onActivityResult returns the request code itself as
     * "extra_type".
     */
    private static final int REQUEST_CODE_UX = 1;
    private static final int REQUEST_CODE_PHONE = 2;
    private static final int REQUEST_CODE_SEARCH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_join_group_by_invite_type);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("邀请成员");
            findViewById(R.id.tv_from_ux).setOnClickListener(this);
            findViewById(R.id.tv_from_phone).setOnClickListener(this);
            findViewById(R.id.tv_from_search).setOnClickListener(this);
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
            int id = v.getId();
            if (id == R.id.navBack) {
                finish();
            } else if (id == R.id.tv_from_ux) {
                // The contact picker returns its picks through SelectManager rather than the
                // result intent, which is why onActivityResult copies no "extra_data" for this
                // request.
                ContactScene scene = new ContactScene();
                scene.setMultiSelection(true);
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setSceneType(ContactSceneDataType.AllButGroup);
                scene.setActionType(ContactSceneActionType.Return);
                PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_UX);
            } else if (id == R.id.tv_from_phone) {
                IntentUtil.runPhoneContactListActivity(this, REQUEST_CODE_PHONE, true);
            } else if (id == R.id.tv_from_search) {
                IntentUtil.runInviteBySearch(this, REQUEST_CODE_SEARCH);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker keeps this screen open so another source can be chosen.
        if (resultCode != RESULT_OK) return;
        Intent it = new Intent();
        it.putExtra("extra_type", requestCode);
        // For the phone book and the typed number the JSON string is passed on unchanged; a null
        // data intent gives a result holding only the type.
        if (data != null && requestCode != REQUEST_CODE_UX)
            it.putExtra("extra_data", data.getStringExtra("extra_data"));
        setResult(RESULT_OK, it);
        finish();
    }
}
