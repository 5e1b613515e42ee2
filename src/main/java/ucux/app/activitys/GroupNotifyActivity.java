/*
 * Hosts two tabs of group notices, join requests and new members, by swapping a fragment into
 * lot_content whenever the checked radio button changes. Checking the request tab in findViews
 * fires onCheckedChanged, so the request fragment is shown when the screen opens. A marker image
 * flags unhandled new-member push messages; opening that tab updates their state and hides the
 * marker. Page tracking and event bus registration start in onCreate and end in onDestroy, and
 * finish refreshes the group request session before the screen closes.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.fragments.GroupRequestFragment;
import ucux.app.fragments.NewMemberFragment;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 加群请求， 群组通知Activity
 *
 *
 */
public class GroupNotifyActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "GroupNotifyActivity";
    GroupRequestFragment grFrag;
    NewMemberFragment nmfFrag;

    ImageView unrelateImgTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_request);
            applyThemeColorStatusBar();
            findViews();
            MTAManager.trackBeginPage(this, getPageId());
            AppUtil.registEventBus(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, "GroupNotifyActivity->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The same page id is passed to both begin and end tracking, so the two calls stay paired.
     */
    public String getPageId(){
        return "2012";
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("群组通知");

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tag);
        rg.setOnCheckedChangeListener(this);
        // The listener is already set, so this check runs the request branch of onCheckedChanged;
        // that branch does not touch unrelateImgTag, which is only assigned below.
        rg.check(R.id.rb_grp_request);

        unrelateImgTag = (ImageView) findViewById(R.id.img_un_relate);
        if (BasePushMsgBiz.instance().hasUnExcuteNewMemberPushMsgs()) {
            unrelateImgTag.setVisibility(View.VISIBLE);
        } else {
            unrelateImgTag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppUtil.unregistEventBus(this);
        MTAManager.trackEndPage(this, getPageId());
    }

    @Override
    public void finish() {
        // A failure to update the session is only printed, so the screen still closes.
        try {
            //关闭时更新群通知会话
            SessionBiz.instance().updateGroupRequestSessionUR();
        } catch (Exception e){
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId) {
        try {
            if (checkedId == R.id.rb_grp_request) {
                // The request push messages' state is changed every time this tab is selected,
                // before its fragment is shown.
                BasePushMsgBiz.instance().changeGroupRequestPushMsgsState();
                if (grFrag == null) {
                    grFrag = new GroupRequestFragment();
                }
                showFragment(grFrag);
            } else if (checkedId == R.id.rb_un_join) {
                // The marker's visibility doubles as a flag, so the new-member messages are
                // updated at most once while this screen is open.
                if (unrelateImgTag.getVisibility() == View.VISIBLE) {
                    BasePushMsgBiz.instance().changeNewMemberPushMsgState();
                    unrelateImgTag.setVisibility(View.GONE);
                }
                // Each fragment is created on first selection and reused afterwards; switching
                // tabs only replaces the one that is shown.
                if (nmfFrag == null){
                    nmfFrag = new NewMemberFragment();
                }
                showFragment(nmfFrag);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        // replace removes whatever fragment currently sits in lot_content before adding the chosen
        // one.
        fs.replace(R.id.lot_content, fragment);
        fs.commit();
    }
}
