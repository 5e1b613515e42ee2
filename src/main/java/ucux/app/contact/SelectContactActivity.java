/*
 * Keeps the picks in mSelected, seeded from SelectManager (cleared first when the scene asks), so
 * earlier picks show as checked. mDatas is filled once by loadDatas, and SelectAdapter reads both
 * lists to draw the checkboxes. A tap toggles a pick, matched by class and primary key. In
 * single-selection mode a new pick replaces the old one and confirms at once. onConfirm then
 * branches on the scene's action type.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.hxchat.ChatScene;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IContactBook;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * The contact picker: lists the contacts the scene ("extra_data", ContactScene) asks for (people:
 * friends and group members; groups; members of one school or group), lets the user pick one or
 * several, then acts: Return and AddUserFriend hand the picks back through SelectManager (RESULT_OK);
 * ForwordToPM and RaiseChat open a chat with the picked person; PMGroupCreate makes a group chat of
 * the user, the scene's person (the extra object, a UID) and the picks on the server and opens it.
 */
public class SelectContactActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ContactScene mScene;
    private final List<IContactBook> mDatas = new ArrayList<>();
    private final List<IContactBook> mSelected = new ArrayList<>();
    private SelectAdapter mAdapter;
    private TextView navMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_select_contact);
            applyThemeColorStatusBar();
            mScene = (ContactScene) getIntent().getSerializableExtra("extra_data");
            // With no scene in the intent, a default ContactScene is used, so the later calls on
            // mScene need no null checks.
            if (mScene == null) mScene = new ContactScene();
            if (mScene.isClearSelected()) SelectManager.getInstance().clearAll();
            mSelected.addAll(SelectManager.getInstance().getBooks());

            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(
                    mScene.getSceneType() == ContactSceneDataType.OnlyGroup ? "选择群组" : "选择联系人");
            navMore = (TextView) findViewById(R.id.navMore);
            navMore.setOnClickListener(this);
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setEmptyView(findViewById(R.id.empty_view));
            mAdapter = new SelectAdapter();
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);

            // The rows are loaded once, synchronously, from the local database while the screen is
            // created.
            mDatas.addAll(loadDatas(mScene));
            mAdapter.notifyDataSetChanged();
            refreshNavMore();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private static List<IContactBook> loadDatas(ContactScene scene) {
        List<IContactBook> result = new ArrayList<>();
        long myUid = AppDataCache.instance().getUID();
        switch (scene.getSceneType()) {
            case OnlyGroup:
                // Group mode lists every locally stored group and no people.
                result.addAll(DBManager.instance().getDaoSession().getGroupsDao().loadAll());
                break;
            case SendInfoInnerOrgan:
            case SendInfoInnerGroup:
            case SendInfoInnerOrganSubGroup:
            case SendHomeWorkInnerOrganSubGroup: {
                // Sub-groups come first, then the parent group's members. If the parent group is
                // not stored locally, the list stays empty.
                Groups group = GroupsBiz.queryGroups(scene.getPGID());
                if (group != null) {
                    List<Groups> subs = GroupBiz.getSubGroups(group.getGID());
                    if (subs != null) result.addAll(subs);
                    result.addAll(MemberBiz.getMembers(group));
                }
                break;
            }
            // Lists members with a positive UID who are neither the current user nor a friend.
            // Each UID appears once, because Set.add returns false on a repeat and only the first
            // Member row for that UID is kept.
            case NoUserFriend: {
                Set<Long> uids = new HashSet<>();
                for (Member m : DBManager.instance().getDaoSession().getMemberDao().loadAll()) {
                    if (m.getUID() > 0 && m.getUID() != myUid && !ContactsBiz.isUserFriend(m.getUID()) && uids.add(m.getUID()))
                        result.add(m);
                }
                break;
            }
            // Friends are keyed by FUID, so a member with the same UID is skipped. Example: a
            // friend with FUID 7 and a member with UID 7 give one row, the friend.
            default: {
                // people: friends, then group members not yet listed
                Set<Long> uids = new HashSet<>();
                List<UserFriend> friends = ContactsBiz.getMyUserFriends();
                if (friends != null) {
                    for (UserFriend f : friends) {
                        if (uids.add(f.getFUID())) result.add(f);
                    }
                }
                for (Member m : DBManager.instance().getDaoSession().getMemberDao().loadAll()) {
                    if (m.getUID() > 0 && m.getUID() != myUid && uids.add(m.getUID())) result.add(m);
                }
                break;
            }
        }
        return result;
    }

    /**
     * A match needs the same concrete class and the same primary key. A UserFriend and a Member
     * for the same person therefore count as different picks.
     */
    private int indexOfSelected(IContactBook book) {
        for (int i = 0; i < mSelected.size(); i++) {
            IContactBook s = mSelected.get(i);
            if (s.getClass() == book.getClass() && s.getPrimaryKey() == book.getPrimaryKey()) return i;
        }
        return -1;
    }

    private void refreshNavMore() {
        // Adds the pick count to the button label once anything is selected.
        navMore.setText(mSelected.isEmpty() ? "确定" : String.format("确定(%d)", mSelected.size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one to one to positions, because the list has no headers or placeholder rows.
        IContactBook book = mDatas.get(position);
        int index = indexOfSelected(book);
        // Tapping a picked row removes it. In single-selection mode a new pick first clears the
        // old one.
        if (index >= 0) {
            mSelected.remove(index);
        } else {
            if (!mScene.isMultiSelection()) mSelected.clear();
            mSelected.add(book);
        }
        mAdapter.notifyDataSetChanged();
        refreshNavMore();
        // Confirms only when a row was just added in single-selection mode. Deselecting never
        // confirms.
        if (!mScene.isMultiSelection() && index < 0) onConfirm();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onConfirm();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onConfirm() {
        // Confirming with nothing picked only shows a toast.
        if (mSelected.isEmpty()) {
            AppUtil.showTostMsg(this, "请选择联系人");
            return;
        }
        ContactSceneActionType action = mScene.getActionType();
        if (action == ContactSceneActionType.ForwordToPM || action == ContactSceneActionType.RaiseChat) {
            // The chat actions use only the first pick, even if several are selected.
            long uid = getUid(mSelected.get(0));
            // FrMsid and DstSid of 0 mean there is no id, so null is passed instead of "0".
            ChatScene chatScene = ChatScene.createChatScene(uid, ChatScene.ChatSceneIdType.TYPE_UID,
                    mScene.getExtraObject(), action == ContactSceneActionType.ForwordToPM,
                    mScene.FrMsid == 0 ? null : String.valueOf(mScene.FrMsid),
                    mScene.DstSid == 0 ? null : String.valueOf(mScene.DstSid));
            IntentUtil.startChat(this, chatScene, true);
        } else if (action == ContactSceneActionType.PMGroupCreate) {
            createPMGroup();
        } else {
            // Return, AddUserFriend and any other action hand the picks back through SelectManager
            // and close with RESULT_OK.
            SelectManager.getInstance().setBooks(mSelected);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void createPMGroup() {
        // Builds a comma-separated UID list with the scene's extra object first. Example: extra
        // "5" and picks with UIDs 7 and 9 give "5,7,9". A null extra gives "7,9".
        StringBuilder uids = new StringBuilder(mScene.getExtraObject() == null ? "" : mScene.getExtraObject());
        for (IContactBook book : mSelected) uids.append(uids.length() > 0 ? "," : "").append(getUid(book));
        // The loading dialog is dismissed on success, and on failure it is passed to toError.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在创建群聊...");
        try {
            VolleyUtil.start(this, new APITRequest<PMSessionAndAppSD>(Request.Method.POST, PMBiz.createGrpPMSUrl(uids.toString()), " ",
                    PMSessionAndAppSD.class, new Response.Listener<PMSessionAndAppSD>() {
                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    dialog.dismiss();
                    // The new session is stored, and so is the app session data when it is
                    // present, before the chat opens by its PMSID.
                    PMBiz.handGroupAsyncResult(response.getPMSession());
                    if (response.getAppSD() != null) SessionBiz.insertOrUpdate(response.getAppSD());
                    IntentUtil.startChat(SelectContactActivity.this, ChatScene.createChatScene(response.getPMSession().getPMSID(),
                            ChatScene.ChatSceneIdType.TYPE_PMSID), true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            }));
        } catch (Exception e) {
            // Covers exceptions thrown while building or queueing the request, before any network
            // reply.
            AppUtil.toError(dialog, e);
        }
    }

    /**
     * A friend gives its FUID and a member gives its UID. Any other row, such as a group, gives
     * its primary key.
     */
    private static long getUid(IContactBook book) {
        if (book instanceof UserFriend) return ((UserFriend) book).getFUID();
        if (book instanceof Member) return ((Member) book).getUID();
        return book.getPrimaryKey();
    }

    /**
     * Reads the activity's own lists directly. getView looks up its views on every bind, because
     * there is no holder.
     */
    private class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(SelectContactActivity.this).inflate(R.layout.adapter_select_contact, parent, false);
            IContactBook book = mDatas.get(position);
            ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(indexOfSelected(book) >= 0);
            ImageLoader.load(book.getHead(), (ImageView) convertView.findViewById(R.id.iv_head), book.getDefResId());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(book.getMainName());
            return convertView;
        }
    }
}
