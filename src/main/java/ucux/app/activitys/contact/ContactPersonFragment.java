/*
 * Shows the members of one group from the local database, either as a single list or split into
 * member-type tabs, and lets the user open, delete or manage members. The group arrives in the
 * fragment arguments, is read in onCreate and is re-read by doRefreshData, which finishes the host
 * activity once the group no longer exists. Checking a tab in menuGroup calls filterByMtypeId,
 * which reloads the list for that type and remembers it in lastMtypeId. Long-pressing a row offers
 * actions that change members on the server and then in the local database. The list is then
 * refreshed directly or through event-bus subscribers registered between onCreate and onDestroy.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.frame.manager.MSLogger;
import ms.frame.network.MSApi;
import ms.view.alert.ActionSheet;

import org.simple.eventbus.Subscriber;

import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.IIndexBarFilter;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactPersonFragmentCallBack;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.PBBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.FragmentBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.impl.IContactBook;
import ucux.lib.util.JsonUtil;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;

public class ContactPersonFragment
        extends BaseContactListFragment<Groups>
        implements View.OnClickListener,
        IIndexBarFilter,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Stores the group under "extra_data", the same key onCreate reads and doRefreshData rewrites,
     * so a recreated fragment gets the latest group back.
     */
    public static ContactPersonFragment instance(Groups data) {
        ContactPersonFragment groupFragment = new ContactPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", data);
        groupFragment.setArguments(bundle);
        return groupFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is set only when the host implements the interface; otherwise clicks on the
        // nav back button do nothing.
        if (activity instanceof IContactPersonFragmentCallBack)
            mCallBack = (IContactPersonFragmentCallBack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mCallBack = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            attachData = getArguments().getParcelable("extra_data");
        }
        // Paired with unregistration in onDestroy; the three @Subscriber methods receive events
        // only in between.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        navBack.setOnClickListener(this);
        // Caps the title at 10 characters, and the two lines below keep it on one line with a
        // trailing ellipsis.
        navTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        navTitle.setSingleLine();
        navTitle.setEllipsize(TextUtils.TruncateAt.END);
        navMore.setImageResource(R.drawable.contact_set);
        navMore.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        addMemberLayout = mRootView.findViewById(R.id.lot_add_member);
        addMemberLayout.setOnClickListener(this);
    }

    @Override
    protected void setListViewAdapter() {
        // The tab strip lives in a list header, so the click handlers subtract getHeaderViewsCount
        // from every list position.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);
        mAdapter = new ContactAdapter(getActivity());
        mAdapter.setEmptyView(true, "暂无人员");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected List<IContactBook> getDataList(Groups attachData) {
        // Loads all members of the group regardless of type and widens the list to IContactBook
        // for the base class.
        return ListUtil.changeToSuperList(IContactBook.class, MemberBiz.getMembers(attachData));
    }


    @Override
    public void doRefreshData(Groups data) {
        attachData = data;
        // A null group cannot be shown, so the host activity is closed.
        if (attachData == null) {
            getActivity().finish();
            MSLogger.i("刷新群组通讯录失败:数据为空.");
            return;
        }
        // Re-reads the group from the database by GID, so the title, manager check and member
        // types come from the stored copy rather than the one passed in; if it is gone, the
        // activity finishes.
        Groups g = GroupsBiz.queryGroups(attachData.getGID());
        if (g == null) {
            flagRefreshData = false;
            getActivity().finish();
        } else {
            attachData = g;
            // Writes the fresh copy back into the arguments so that recreation uses it.
            getArguments().putParcelable("extra_data", attachData);
            navTitle.setText(attachData.getMainName());
            // Only group managers see the add-member row.
            if (ContactsBiz.isGroupManager(attachData.getGID())) {
                addMemberLayout.setVisibility(View.VISIBLE);
            } else {
                addMemberLayout.setVisibility(View.GONE);
            }
            // Old tabs are removed and their skin tracking dropped before new ones are built, so
            // repeated refreshes do not stack duplicates.
            tabContainer.removeAllViews();
            if (menuGroup != null) {
                getSkinDelegate().removeAllSkinView(menuGroup);
                menuGroup.removeAllViews();
            }
            // Saved for initTabGroup and onItemClick; a true value with type 13 selected disables
            // opening member details.
            isChangeStudentTabName = !GroupBiz.isShowStudentTab(attachData);
            long gtypeid = attachData.getGTypeID();
            List<MemberType> tmpList = OtherBiz.getMemberTypes(gtypeid);
            // With no member types or just one, the base class shows the plain list; with two or
            // more, tabs are built instead and the list is filled when a tab is checked.
            if (tmpList == null || tmpList.size() <= 1) {
                super.doRefreshData(attachData);
            } else {
                initTabGroup(tmpList);
            }
            flagRefreshData = false;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int result) {
        // The int payload is ignored; any contact update reloads the current group.
        tryRefreshData(attachData);
    }

    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    public void updatePersonListByEvent(Long gid) {
        try {
            // Only events for this fragment's group trigger a reload; a null gid or null
            // attachData throws, is caught, and sets flagRefreshData to true instead.
            if (gid.longValue() == attachData.getGID()) tryRefreshData(attachData);
        } catch (Exception ex) {
            ex.printStackTrace();
            flagRefreshData = true;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void updateGroupEvent(Groups groups) {
        // Reuses the member-event path with the changed group's GID.
        updatePersonListByEvent(groups.getGID());
    }


    void initTabGroup(List<MemberType> tmpList) {
        // Builds tabs only for two or more types, matching the check in doRefreshData. The
        // RadioGroup is created once and reused; this fragment is passed as the listener and
        // lastMtypeId as the previously chosen type.
        if (tmpList != null && tmpList.size() > 1) {
            if (menuGroup == null) {
                menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
            }
            FragmentBiz.createGroupTabItemsWithNumber(tabContainer.getContext(),
                    attachData,
                    menuGroup,
                    tmpList,
                    this,
                    lastMtypeId,
                    isChangeStudentTabName,
                    getSkinDelegate()
            );
            tabContainer.addView(menuGroup);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                if (mCallBack != null) {
                    mCallBack.onPersonFragmentNavBackClick();
                }
            } else if (v.getId() == R.id.navMore) {
                onNavMoreClick();
            } else if (v.getId() == R.id.lot_add_member) {
                IntentUtil.runGroupAddMemberActivity(getActivity(), attachData);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onNavMoreClick() {
        // Social groups open the social-group detail screen, and all other groups open the
        // sub-group detail screen.
        if (GroupsBiz.isSocialGroups(attachData)) {
            ContactDetailMgr.runSocialGroupDetailActy(getActivity(), attachData);
        } else {
            ContactDetailMgr.runSubGroupDetailActy(getActivity(), attachData);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // When the student tab name is changed and type 13 is the current tab, rows do not
            // open details.
            if (lastMtypeId == 13L && isChangeStudentTabName) {
                return;
            }
            // Subtracts the header row: with the one tab header, position 3 maps to adapter index
            // 2, and position 0 (the header) maps to -1, which is ignored.
            int listIndex = (position - mListView.getHeaderViewsCount());
            if (listIndex >= 0 && !mAdapter.isEmptyView(listIndex)) {
                // Remembers the last visible row so filterByMtypeId can scroll back to it when the
                // same type is selected again.
                lastListIndex = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
                Member member = (Member) mAdapter.getItem(listIndex);
                final long gid = member.getGID();
                final long uid = member.getUID();
                final long mid = member.getMID();
                ContactDetailMgr.runMemberDetailActy(getActivity(), gid, uid, mid);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final int listIndex = (position - mListView.getHeaderViewsCount());
            // Returning false for the header leaves the press unhandled; every other path returns
            // true and consumes it.
            if (listIndex < 0) return false;
            // The empty-placeholder row consumes the press without showing a menu.
            if (mAdapter.isEmptyView(listIndex)) return true;
            final Member member = (Member) mAdapter.getItem(listIndex);
            final List<String> actionMenus = new ArrayList<>();
            // Managers may delete anyone. Type 12 members get set-main-parent when the user is a
            // manager or ContactsBiz.hasSameChild accepts them; type 13 members get add-parent
            // when the user is a manager or ContactsBiz.isMemberParent accepts them.
            final boolean isGroupManager = ContactsBiz.isGroupManager(attachData.getGID());
            if (isGroupManager) {
                actionMenus.add(ACTION_MENU_DEL_MEMBER);
            }
            if (member.getMTypeID() == 12) {
                if (isGroupManager || ContactsBiz.hasSameChild(member)) {
                    actionMenus.add(ACTION_MENU_SET_MAIN_PARENT);
                }
            } else if (member.getMTypeID() == 13) {
                if (isGroupManager || ContactsBiz.isMemberParent(member)) {
                    actionMenus.add(ACTION_MENU_ADD_PARENT);
                }
            }
            // With no permitted action, no sheet is shown.
            if (actionMenus.size() <= 0) return true;
            String[] menus = new String[actionMenus.size()];
            actionMenus.toArray(menus);
            ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                    .setOtherButtonTitles(menus)
                    .setCancelButtonTitle("取消")
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // The clicked index maps back into the same menus array, so the action
                            // is chosen by label no matter which entries were added.
                            final String menu = menus[index];
                            if (ACTION_MENU_DEL_MEMBER.equals(menu)) {
                                // listIndex was captured at press time and is later used to remove
                                // the row from the adapter.
                                deleteMember(member, listIndex);
                            } else if (ACTION_MENU_SET_MAIN_PARENT.equals(menu)) {
                                setMainGuardianParent(member);
                            } else if (ACTION_MENU_ADD_PARENT.equals(menu)) {
                                addGuardianParent(member);
                            }
                        }
                    })
                    .show();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
        return true;
    }

    void addGuardianParent(final Member member) {
        Intent it = new Intent(getActivity(), AddGuardianParent.class);
        // The member travels to AddGuardianParent as JSON under "extra_data".
        it.putExtra("extra_data", JsonUtil.toJson(member));
        startActivity(it);
    }

    void setMainGuardianParent(final Member member) {
        // Asks the server to make this member the main guardian, then mirrors the answer into the
        // local database inside map, before the subscriber sees it.
        SnsApi.setMainGuardianParentAsync(member.getGID(), member.getMID())
                .map(new Func1<List<Member>, List<Member>>() {
                    @Override
                    public List<Member> call(List<Member> members) {
                        MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
                        // When ChildMID is above 0, all local rows in this group with the same
                        // ChildMID are deleted first so that the returned list replaces them; for
                        // example, rows with ChildMID 7 in group 3 are removed and the returned
                        // members are inserted.
                        if (member.getChildMID() > 0) {
                            mDao.queryBuilder().where(
                                    MemberDao.Properties.GID.eq(member.getGID()),
                                    MemberDao.Properties.ChildMID.eq(member.getChildMID()))
                                    .buildDelete()
                                    .executeDeleteWithoutDetachingEntities();
                        }
                        // A null or empty result inserts nothing.
                        if (members != null && members.size() > 0) {
                            mDao.insertOrReplaceInTx(members);
                        }
                        return members;
                    }
                })
                .compose(new MSApi.ApiSchedulers<List<Member>>())
                .subscribe(new rx.Subscriber<Object>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is created here; it is dismissed on completion or
                        // handed to toError on failure.
                        dialog = ucux.frame.util.AppUtil.showLoading(getActivity(), "正在处理,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ucux.frame.util.AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object data) {
                        // Broadcasts a member update for the group through EventCenter, then
                        // confirms with a toast.
                        EventCenter.ContactEvent.updateMemberEvent(member.getGID());
                        ucux.frame.util.AppUtil.showToast(getActivity(), "设置成功.");
                    }
                });
    }

    void deleteMember(final Member member, final int listIndex) {
        // Only managers get a confirmation dialog; for anyone else the call does nothing.
        if (ContactsBiz.isGroupManager(attachData.getGID())) {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
            String tipStr = "";
            List<Member> relateParents = null;
            // For a type 13 member with linked parent members, the warning says those parents go
            // too, and the list is kept for delMemberAsync.
            if (member.getMTypeID() == 13) {
                relateParents = MemberBiz.getParentMembers(member.getGID(), member.getMID());
                if (relateParents != null && relateParents.size() != 0) {
                    tipStr = String.format("学生'%s'已关联家长,删除将会一并删除家长资料，是否确定此操作？",
                            member.getName());
                }
            }
            // Otherwise relateParents is reset to null, so only the member itself is removed and
            // the plain confirmation text is used.
            if (TextUtils.isEmpty(tipStr)) {
                relateParents = null;
                tipStr = String.format("确定删除成员'%s'？", member.getName());
            }
            // Copied into a final local so the anonymous listener can capture it.
            final List<Member> finalRelateParents = relateParents;
            dialog.setContentText(tipStr);
            // The delete is wired to the cancel-click listener, which belongs to the button given
            // the setCancelText label; no listener is set on the other button here.
            dialog.setConfirmText("取消")
                    .setCancelText("确定")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            delMemberAsync(dialog, member, listIndex, finalRelateParents);
                        }
                    });

            dialog.show();
        }
    }


    private void delMemberAsync(final SweetAlertDialog dialog,
                                final Member member,
                                final int listIndex,
                                final List<Member> relateParents) {
        try {
            // The same dialog switches to a progress state, so success and errors are both
            // reported on it.
            dialog.changeAlertType(5);
            dialog.setConfirmText("正在处理请稍后...");
            // Group and member ids go in the query string; for example, gid 5 and mid 42 give
            // /Sns/RemoveGroupMembers?gid=5&mid=42, which PBBiz expands into the full URL.
            String url = PBBiz.getSnsCompleteUrl(String.format("/Sns/RemoveGroupMembers?gid=%d&mid=%d",
                    attachData.getGID(),
                    member.getMID()), true);
            APIRequest result = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult data) {
                    try {
                        // Removes the row at the captured index, then deletes the member and any
                        // linked parents locally before doRefreshData reloads, so the reload reads
                        // a database without them.
                        mAdapter.removeData(listIndex);
                        MemberBiz.deleteMember(member);
                        if (!ListUtil.isNullOrEmpty(relateParents)) {
                            MemberBiz.deleteMembers(relateParents);
                        }
                        doRefreshData(attachData);
                        AppUtil.showTostMsg(getActivity(), "删除成功。");
                        dialog.dismiss();
                    } catch (Exception ex) {
                        AppUtil.toError(dialog, ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or server errors are shown on the same dialog.
                    AppUtil.toError(dialog, volleyError);
                }
            });
            VolleyUtil.addToQueue(getActivity(), result);
        } catch (Exception e) {
            AppUtil.toError(dialog, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A RadioGroup switch also fires for the button being unchecked; only the newly checked
        // one filters.
        if (isChecked) {
            try {
                // The button tag must be a MemberType; a missing or wrong tag is caught and shown.
                MemberType tmpMemberType = (MemberType) buttonView.getTag();
                filterByMtypeId(tmpMemberType.getMTypeID());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    private void filterByMtypeId(long mtypeId) {
        // Loads only members of this type, and FragmentBiz refreshes the adapter and the index bar
        // with them.
        List<Member> newMembers = MemberBiz.getMembers(attachData, mtypeId);
        FragmentBiz.refreshDatas(getActivity(), mAdapter, indexBar, newMembers);
        // Scroll is restored only when the same type is chosen again; e.g. with 5 members and
        // lastListIndex 8, row min(4, 8) = 4 is selected, and with no members the index is -1.
        if (mtypeId == lastMtypeId) {
            int lastIndex = Math.min(newMembers.size() - 1, lastListIndex);
            mListView.setSelection(lastIndex);
        }
        // Recorded after filtering so the next selection can compare against it.
        lastMtypeId = mtypeId;
    }

    /**
     * The labels double as action keys: the long-press listener matches the clicked label with
     * equals.
     */
    static final String ACTION_MENU_DEL_MEMBER = "删除成员";

    static final String ACTION_MENU_SET_MAIN_PARENT = "设为主监护人";

    static final String ACTION_MENU_ADD_PARENT = "添加监护人";

    /**
     * Host callback, set in onAttach only when the activity implements it, and null after
     * onDetach.
     */
    IContactPersonFragmentCallBack mCallBack;

    View addMemberLayout;
    /**
     * Tab buttons for the member types, created once and emptied on each refresh.
     */
    RadioGroup menuGroup;

    /**
     * Member type of the last checked tab; 0 until a tab is checked.
     */
    long lastMtypeId;
    /**
     * Last visible adapter row, recorded on an item click and used to restore the scroll position.
     */
    int lastListIndex;

    /**
     * List header view that holds menuGroup.
     */
    LinearLayout tabContainer;
    /**
     * True when GroupBiz.isShowStudentTab returns false for the group; passed to tab creation and
     * used to block clicks on type 13.
     */
    boolean isChangeStudentTabName;

}
