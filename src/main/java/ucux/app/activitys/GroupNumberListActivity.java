/*
 * Lists the members of one group chat, given by the PMSID extra, and opens a member's detail
 * screen on tap. onCreate loads the members once through loadMembers. That method reads the
 * session to learn the creator's id, then merges the member list stored inside the session with
 * the member rows stored in the database. MemberAdapter shows each member and labels the creator
 * and admins using mCreatorUid, which loadMembers sets before the rows are handed to the adapter.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.utils.AppUtil;
import ucux.entity.dao.PMSMembersDao;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.util.JsonUtil;
import ucux.mgr.db.DBManager;

/**
 * The members of a group chat ("PMSID" extra, from GroupNumberSettingDetail): the stored member
 * rows, or the session's member list; the creator and admins are marked; a tap opens the member's
 * card.
 */
public class GroupNumberListActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    long mPmsId;
    /**
     * Set only when the session is found. Otherwise it stays 0, and only a member with uid 0 would
     * be labelled as creator.
     */
    long mCreatorUid;
    ListView mListView;
    TextView emptyView;
    MemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_number_list);
            applyThemeColorStatusBar();
            // A missing extra gives 0, which is then used as the session id without further
            // checks.
            mPmsId = getIntent().getLongExtra("PMSID", 0L);
            findViewById(R.id.navBack).setOnClickListener(this);
            TextView navTitle = (TextView) findViewById(R.id.navTitle);
            mListView = (ListView) findViewById(R.id.listView);
            emptyView = (TextView) findViewById(R.id.empty_view);
            emptyView.setText("没有群成员。");
            mAdapter = new MemberAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);

            List<PMSMembers> members = loadMembers();
            mAdapter.setDatas(members);
            // The title count is taken after merging, so it includes members added from the stored
            // rows.
            navTitle.setText(String.format("群成员(%d)", mAdapter.getCount()));
            emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Prefers the member list serialized in the session's PMSMembers JSON, then appends each
     * stored row whose UID is not already in it, keeping the JSON order first. For example, if the
     * JSON holds UIDs 5 and 7 and the stored rows hold 7 and 9, the result is 5, 7, 9, with the
     * JSON's entry for 7 kept. If the session is missing, or its JSON is empty or parses to
     * nothing, the stored rows are returned as they are.
     */
    private List<PMSMembers> loadMembers() {
        PMSessionResult session = PMBiz.getPMSessionResultByPMSID(mPmsId);
        if (session != null) mCreatorUid = session.getCUID();
        List<PMSMembers> stored = DBManager.instance().getDaoSession().getPMSMembersDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(mPmsId))
                .list();
        if (session != null && !TextUtils.isEmpty(session.getPMSMembers())) {
            List<PMSMembers> members = JsonUtil.parseArray(session.getPMSMembers(), PMSMembers.class);
            if (members != null && !members.isEmpty()) {
                // and the members a GetPMSMembers push stored after the session was fetched
                java.util.Set<Long> listed = new java.util.HashSet<>();
                for (PMSMembers m : members) listed.add(m.getUID());
                // listed.add returns false for a UID already present, so each stored UID is
                // appended at most once and a JSON entry is never replaced.
                for (PMSMembers m : stored) if (listed.add(m.getUID())) members.add(m);
                return members;
            }
        }
        return stored;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Uses the member's UID, the same value getItemId returns.
            ContactDetailMgr.runUserDetailActy(this, mAdapter.getItem(position).getUID());
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    class MemberAdapter extends BaseAdapter {
        List<PMSMembers> mDatas = new ArrayList<>();

        void setDatas(List<PMSMembers> datas) {
            mDatas = datas == null ? new ArrayList<PMSMembers>() : datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public PMSMembers getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The member UID is the row id.
            return mDatas.get(position).getUID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupNumberListActivity.this).inflate(R.layout.adapter_avatar_name_item, parent, false);
            }
            PMSMembers item = getItem(position);
            ImageLoader.load(item.getUPic(), (ImageView) convertView.findViewById(R.id.iv_headImg), R.drawable.skin_ph_avatar);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getUName());
            // The creator check comes first, so a creator who is also flagged as admin shows only
            // the creator label. All other members get an empty label.
            String tag = item.getUID() == mCreatorUid ? "群主" : (item.getIsAdmin() ? "管理员" : "");
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(tag);
            return convertView;
        }
    }
}
