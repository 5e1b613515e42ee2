/*
 * Searches two sources for one keyword and shows both sets of results in a single list. Friends
 * are filtered in memory by substring match on name, remark and phone. Group members are then
 * queried from the local database with a LIKE on name or phone. The host calls doSearch only after
 * onCreateView has run, since the adapter and empty view are used directly. A tap checks the row's
 * runtime type to pick which detail screen opens.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.frame.util.AppUtil;
import ucux.impl.IContactBook;
import ucux.mgr.db.DBManager;

/**
 * The results of a contact search (ContactSearchActivity): the friends and group members in the
 * local contact book whose name or phone contains the keyword. A tap opens the person's card.
 */
public class ContactSearchFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyView;
    private ContactAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_search, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mAdapter = new ContactAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Friends come first in the result and members after. Each call replaces the whole list, so a
     * search with no hits clears the old rows and shows the empty view. Errors are shown to the
     * user rather than thrown.
     */
    public void doSearch(String keyword) {
        try {
            List<IContactBook> result = new ArrayList<>();
            List<UserFriend> friends = ContactsBiz.getMyUserFriends();
            if (friends != null) {
                for (UserFriend f : friends) {
                    if (contains(f.getFName(), keyword) || contains(f.getRemark(), keyword) || contains(f.getTel(), keyword))
                        result.add(f);
                }
            }
            // Percent signs on both sides make LIKE match the keyword anywhere in the column, so
            // keyword "Ming" matches a member named "Li Ming".
            String like = "%" + keyword + "%";
            List<Member> members = DBManager.instance().getDaoSession().getMemberDao().queryBuilder()
                    .whereOr(MemberDao.Properties.Name.like(like), MemberDao.Properties.Tel.like(like)).list();
            if (members != null) result.addAll(members);
            mAdapter.setDatas(result);
            mEmptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Null or empty text never matches, so a friend with no remark or phone simply fails on that
     * field instead of throwing.
     */
    private static boolean contains(String text, String keyword) {
        return !TextUtils.isEmpty(text) && text.contains(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Object item = mAdapter.getItem(position);
            // Friends open by friend id, user id and display name, and members open by group, user
            // and member id. A row of any other type does nothing.
            if (item instanceof UserFriend) {
                UserFriend f = (UserFriend) item;
                ContactDetailMgr.runUserfriendDetailActy(getActivity(), f.getFID(), f.getFUID(), f.getMainName());
            } else if (item instanceof Member) {
                Member m = (Member) item;
                ContactDetailMgr.runMemberDetailActy(getActivity(), m.getGID(), m.getUID(), m.getMID());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
