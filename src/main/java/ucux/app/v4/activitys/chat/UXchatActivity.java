package ucux.app.v4.activitys.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.UserBiz;
import ucux.app.hxchat.ChatScene;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

/**
 * The chat screen opened by ChatScene.startChat; the scene (extra "extra_data") names the chat:
 * a user, a group chat (PMSID), a group or an official account.
 */
public class UXchatActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private ChatScene mScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ux_chat);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            mScene = ChatScene.getChatSceneFromIntent(getIntent());
            String title = getChatTitle(mScene);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findViewById(R.id.navTitle)).setText(title);
            }
        } catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private static String getChatTitle(ChatScene scene) {
        switch (scene.IdType) {
            case ChatScene.ChatSceneIdType.TYPE_UID: {
                User user = UserBiz.getUserLocal(scene.Id);
                return user == null ? null : user.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_PMSID: {
                PMSessionResult session = PMBiz.getPMSessionResultByPMSID(scene.Id);
                return session == null ? null : session.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_GID: {
                Groups group = GroupsBiz.queryGroups(scene.Id);
                return group == null ? null : group.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID: {
                MPAccount account = MPBiz.getMpAccount(scene.Id);
                return account == null ? null : account.getName();
            }
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }
}
