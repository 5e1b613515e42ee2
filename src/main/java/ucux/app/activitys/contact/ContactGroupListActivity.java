/*
 * Shows the sub-groups of one group passed in the launching intent and decides where a tap on a
 * sub-group leads. A school or company opens another instance of this same screen one level down,
 * so nested organisations stack screen by screen. Any other group ends at the member list.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactGroupFragmentCallBack;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.impl.IContactBook;

/**
 * 学校/单位的下级群组列表
 */
public class ContactGroupListActivity extends BaseActivityWithSkin implements IContactGroupFragmentCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            setContentView(R.layout.activity_base_only_group_item);
            // The fragment is added only on a first creation, because after a restore the fragment
            // manager brings the fragment back by itself. Adding it again would place a second
            // copy over it.
            if (savedInstanceState == null) {
                // The group comes from the launching intent's "extra_data".
                Groups groups = (Groups) getIntent().getParcelableExtra("extra_data");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.guidContent, ContactGroupFragment.instance(groups));
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onSubGroupClick(IContactBook book) {
        // The cast holds only while the fragment hands over Groups objects, and any other
        // IContactBook would throw ClassCastException here.
        Groups groups = (Groups) book;
        if (GroupsBiz.isCompanyOrSchool(groups)) {
            ContactIntent.runContactGroupListActivity(this, groups);
        } else {
            ContactIntent.runContactPersonListActivity(this, groups);
        }
    }
}
