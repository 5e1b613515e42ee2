/*
 * Shows the sub-groups of one parent group, which arrives in the arguments under "extra_data" and
 * is loaded through GroupBiz in getDataList. Before each refresh, doRefreshData reads the parent
 * again from GroupsBiz and closes the host activity if it is gone; otherwise it stores the fresh
 * copy in the arguments and the title. Event-bus updates for contacts or group lists always
 * trigger tryRefreshData, and a group change triggers it only when it touches this group or one of
 * its direct children. The more button opens a popup menu, a sub-group tap goes to the host
 * activity through IContactGroupFragmentCallBack, and checking a member-type tab filters the list.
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

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.frame.manager.MSLogger;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactGroupFragmentCallBack;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.FragmentBiz;
import ucux.app.contact.addmanager.CreateTeacherGroupActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.utils.AppUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.CreateGroupScene;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IContactBook;

/**
 * 群组通讯录
 */
public class ContactGroupFragment extends BaseContactListFragment<Groups>
        implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These labels also act as identifiers: onMoreMenuClick compares the clicked item's name
     * against them, so changing the text changes both what is shown and which action runs.
     */
    private static final String menu1 = "群组详情";
    private static final String menu2 = "创建部门/教师组";

    /**
     * 创建新  ContactGroupFragment   实例
     */
    public static ContactGroupFragment instance(Groups groups) {
        // The group is stored in the fragment arguments so that it survives recreation, and
        // onCreate reads it back under the same key.
        ContactGroupFragment groupFragment = new ContactGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", groups);
        groupFragment.setArguments(bundle);
        return groupFragment;
    }

    /**
     * This is set only when the host activity implements the interface and is cleared in onDetach.
     * While it is null, sub-group taps are ignored.
     */
    IContactGroupFragmentCallBack mCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IContactGroupFragmentCallBack)
            mCallBack = (IContactGroupFragmentCallBack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBack = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments attachData stays null, and a later refresh then finishes the
            // activity.
            attachData = getArguments().getParcelable("extra_data");
        }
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
        // setText passes through this filter, so titles are cut to 10 characters and then kept to
        // one line, with an ellipsis if they are still too wide.
        navTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        navTitle.setSingleLine();
        navTitle.setEllipsize(TextUtils.TruncateAt.END);

        navMore.setImageResource(R.drawable.ic_more);
        navMore.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    LinearLayout tabContainer;

    @Override
    protected void setListViewAdapter() {
        // The tab container is added as a list header before setAdapter, and that header is why
        // the click handlers subtract getHeaderViewsCount.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);
        mAdapter = new ContactAdapter(getActivity());
        // The placeholder row shown for an empty list is also what isEmptyView detects in
        // onItemClick.
        mAdapter.setEmptyView(true, "暂无群组/班级");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected List<IContactBook> getDataList(Groups groups) {
        // changeToSuperList turns the List<Groups> of direct sub-groups into the
        // List<IContactBook> the base class expects.
        return ListUtil.changeToSuperList(IContactBook.class, GroupBiz.getSubGroups(groups.getGID()));
    }

    RadioGroup menuGroup;

    void initTabGroup(List<MemberType> groupTypes) {
        // Tabs are built only when there are at least two member types, so a null list, an empty
        // list or a single type leaves the header empty.
        if (groupTypes == null || groupTypes.size() <= 1) return;
        // The RadioGroup is created only once and reused on later calls.
        if (menuGroup == null) {
            menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
        }
        // Passing this fragment as the listener sends tab selections to onCheckedChanged.
        FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes,
                this, getSkinDelegate());
        tabContainer.addView(menuGroup);
    }

    @Override
    public void doRefreshData(Groups parentGroup) {
        attachData = parentGroup;
        // A null parent closes the host activity and logs the failure instead of loading anything.
        if (attachData == null) {
            getActivity().finish();
            MSLogger.i("刷新群组通讯录失败:数据为空.");
        } else {
            // The parent is read again by GID so that the title and list use the stored copy. If
            // it has been deleted, flagRefreshData is cleared and the screen closes.
            Groups group = GroupsBiz.queryGroups(attachData.getGID());
            boolean isParentGroupNotExits = (group == null);
            if (isParentGroupNotExits) {
                flagRefreshData = false;
                getActivity().finish();
            } else {
                attachData = group;
                // Writing the fresh copy back into the arguments keeps the recreated fragment in
                // step with the latest data.
                getArguments().putParcelable("extra_data", attachData);
                navTitle.setText(attachData.getMainName());
                super.doRefreshData(parentGroup);
            }
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT_GROUP_LIST")
    public void reloadDataEvent(int i) {
        try {
            tryRefreshData(attachData);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are swallowed here and set flagRefreshData to true, the opposite of the
            // missing-parent case in doRefreshData.
            flagRefreshData = true;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int i) {
        reloadDataEvent(i);
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void updateByGroupChangedEvent(Groups group) {
        try {
            // With attachData GID 5, an event group with GID 5 refreshes using the event's copy,
            // and one with GID 9 and PGID 5 refreshes using attachData. A group with GID 9 and
            // PGID 7 is ignored.
            if (group.getGID() == attachData.getGID()
                    || group.getPGID() == attachData.getGID()) {
                tryRefreshData(group.getGID() == attachData.getGID() ? group : attachData);
            }
        } catch (Exception e) {
            flagRefreshData = true;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                onNavBackClick();
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    RTPopWinUtil popWinUtil;
    MoreMenuAdapter popAdapter;

    private void onNavBackClick() {
        getActivity().finish();
    }

    private void onMoreClick() {
        // The popup is built once, 40% of the screen wide (1080 px gives 432), with a height of
        // -2, which is WRAP_CONTENT, and the index bar's height as one of its arguments.
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(getActivity());
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(width, -2, 11, width, indexBar.getHeight());
            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }

        // The menu is rebuilt on every open so that the organisation-manager check reflects the
        // current state.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(2);
        MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.personal_default_pm);
        menus.add(item1);

        if (ContactsBiz.isOrganManager(attachData.getGID())) {
            //是管理才允许添加部门
            MoreMenuAdapter.MoreMenuItem item2 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.personal_more_delfriend);
            menus.add(item2);
        }

        // The adapter is attached on the first open only, and later opens swap in the new items
        // through changeBeans.
        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(getActivity(), menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        } else popAdapter.changeBeans(menus);
        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, -2, 2);
    }

    private void onMoreMenuClick(String menu) {
        try {
            if (menu1.equals(menu)) {
                ContactDetailMgr.runOrganDetailActy(getActivity(), attachData);
            } else if (menu2.equals(menu)) {
                // The create screen receives the TeacherGroup scene value, type 1, the current
                // parent group and a true flag.
                Intent it = new Intent(getActivity(), CreateTeacherGroupActivity.class);
                int value = CreateGroupScene.TeacherGroup.getValue();
                it.putExtra("extra_integer", value);
                it.putExtra("extra_type", 1);
                it.putExtra("extra_data", attachData);
                it.putExtra("extra_boolean", true);
                startActivity(it);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * This reads the clicked item's label from popAdapter and dispatches on it, and the finally
     * block hides the popup even if that fails.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                onMoreMenuClick(item.getName());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                popWinUtil.hide();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The header offset is subtracted so that the tab header row and the empty-placeholder
            // row never reach the callback.
            int dataPosition = position - mListView.getHeaderViewsCount();
            if (dataPosition < 0 || mAdapter.isEmptyView(dataPosition)) return;
            if (mCallBack != null)
                mCallBack.onSubGroupClick((IContactBook) mAdapter.getItem(dataPosition));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In a RadioGroup the unchecked button also fires this listener, so acting only on the
        // checked one keeps each tab switch to a single load.
        if (isChecked) {
            try {
                // Each tab's tag must hold its MemberType, or the cast fails and the exception
                // message is shown.
                MemberType memberType = (MemberType) buttonView.getTag();
                filterByGtypeId(memberType.getMTypeID());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    private void filterByGtypeId(long mtypeID) {
        // Filtering bypasses getDataList and refreshes the adapter and index bar directly with the
        // filtered sub-groups.
        List<Groups> subGroups = GroupBiz.getSubGroups(attachData.getGID(), mtypeID);
        FragmentBiz.refreshDatas(getActivity(), mAdapter, indexBar, subGroups);
    }
}
