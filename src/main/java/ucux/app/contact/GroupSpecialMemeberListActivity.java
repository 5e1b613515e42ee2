/*
 * Reads the group and the list kind from the intent, then queries the local Member table once in
 * onCreate with a greenDAO query builder. The query always filters by the group's GID, plus either
 * admin level above 0 or AllowSendInfo set. The rows go into a ContactAdapter unsorted, in the
 * order the query returns them, and are not reloaded while the screen is open.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.utils.AppUtil;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.mgr.db.DBManager;

/**
 * The special members of the group in "extra_data": "extra_type" 1 those who may send notices,
 * 2 the administrators. A tap opens the member's card.
 */
public class GroupSpecialMemeberListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_group_special_memeber_list);
            applyThemeColorStatusBar();
            Groups groups = getIntent().getParcelableExtra("extra_data");
            // Only 2 selects administrators. Any other value, including a missing extra, shows the
            // members who may send notices.
            int type = getIntent().getIntExtra("extra_type", 1);
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(type == 2 ? "管理员" : "可发通知成员");
            ListView listView = (ListView) findViewById(R.id.list_view);
            mAdapter = new ContactAdapter(this);
            // Set before setDatas because setEmptyView does not refresh. The refresh in setDatas
            // then shows the placeholder when the query returns nothing.
            mAdapter.setEmptyView(true, "暂无人员");
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);

            MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
            // Example: type 2 returns members of this GID with AdmLevel greater than 0.
            List<Member> members = type == 2
                    ? dao.queryBuilder().where(MemberDao.Properties.GID.eq(groups.getGID()), MemberDao.Properties.AdmLevel.gt(0)).list()
                    : dao.queryBuilder().where(MemberDao.Properties.GID.eq(groups.getGID()), MemberDao.Properties.AllowSendInfo.eq(true)).list();
            mAdapter.setDatas(members);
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
        if (v.getId() == R.id.navBack) finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The placeholder row's item is null, so tapping it must stop here before the cast.
            if (mAdapter.isEmptyView(position)) return;
            Member m = (Member) mAdapter.getItem(position);
            ContactDetailMgr.runMemberDetailActy(this, m.getGID(), m.getUID(), m.getMID());
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
