/*
 * Hosts ContactPersonFragment for the Groups object passed in the intent under "extra_data", and
 * handles the fragment's callbacks by closing the screen. Errors during setup in onCreate are
 * caught and handed to AppUtil.onActivityLoadError.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ms.frame.manager.MSLogger;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactPersonFragmentCallBack;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

/**
 * 群组学生家长列表
 */
public class ContactPersonListActivity
        extends BaseActivityWithSkin
        implements IContactPersonFragmentCallBack {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            setContentView(R.layout.activity_base_only_group_item);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        // The group is handed straight to the fragment's arguments.
        mGroups = (Groups) getIntent().getParcelableExtra("extra_data");
        personFragment = ContactPersonFragment.instance(mGroups);
        // Shown without animation or a back-stack entry, so pressing back leaves the activity.
        showFragment(personFragment, false);
    }

    private void showFragment(Fragment fragment, boolean isAdd) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only when isAdd is true does the transaction animate and join the back stack, so back
        // pops the fragment instead of closing.
        if (isAdd) ft.setCustomAnimations(R.anim.start_activity_in, R.anim.start_activity_out);
        ft.replace(R.id.guidContent, fragment);
        if (isAdd) ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public void onSubGroupNotExits(Groups groups) {
        Intent it = new Intent();
        // Returns RESULT_OK with extra value 2 to the caller before finishing.
        it.putExtra("extra_data", 2);
        setResult(Activity.RESULT_OK, it);
        finish();
        MSLogger.e("通讯录联系人列表错误", "当前group数据不正确");
    }

    @Override
    public void onPersonFragmentNavBackClick() {
        // The nav back button in the fragment closes the activity.
        finish();
        MSLogger.e("通讯录联系人列表错误", "当前group数据不正确");
    }

    BaseContactListFragment personFragment;
    Groups mGroups;
}
