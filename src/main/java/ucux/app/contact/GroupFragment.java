/*
 * Lists the subgroups of one parent Groups in a sticky-header list with an index bar, optional
 * type tabs and a "more" popup menu. The parent is read from the arguments bundle, and
 * setListValue queries its subgroups and pushes them through FragmentBiz into the adapter and
 * index bar. Event-bus subscribers, registered in onCreate and unregistered in onDestroy, reload
 * at once when the fragment is visible. When it is hidden they set isNeedRefresh, so onResume
 * reloads instead; onResume also leaves the screen when the parent no longer exists. Back and
 * list-item clicks are not handled here but posted as DataHolder events carrying eventToken.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.addmanager.CreateTeacherGroupActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.utils.AppUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.CreateGroupScene;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IContactBook;

@Deprecated
public class GroupFragment extends Fragment implements View.OnClickListener, IIndexBarFilter, AdapterView.OnItemClickListener
,CompoundButton.OnCheckedChangeListener   {

    /**
     * Kept across onCreateView calls so the inflated hierarchy and its listeners are reused.
     */
    View mRootView;
    TextView titleText;
    ImageButton rightImgBtn;

    StickyListHeadersListView mListView;
    IndexBarView indexBar;
    TextView floatText;
    LinearLayout tabContainer;
    ContactAdapter adapter;
    RadioGroup menuGroup;


    /**
     * Read from the "EXTRA_PRIMARY" argument and attached to every DataHolder this fragment posts.
     */
    int eventToken = 0;

    /**
     * 标识父Groups是否发生变化（如名称变化），一般更新Adapter数据时$parentGroup也要更新
     */
    boolean isNeedRefresh = false;

    /**
     * Current parent; refreshData and the event handlers replace it with a fresh copy from
     * queryGroups.
     */
    Groups parentGroup;

    RTPopWinUtil popWinUtil;
    MoreMenuAdapter popAdapter;

    /**
     * These labels are both shown in the popup and compared in onMoreMenuClick to dispatch, so
     * editing one text changes both.
     */
    private String menu1 = "群组详情";
    private String menu2 = "创建部门/教师组";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects an arguments bundle; getArguments() being null would throw here.
        eventToken = getArguments().getInt("EXTRA_PRIMARY");
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and wires the views. Later calls reuse the same root but detach
        // it from its old parent first, because a view can only have one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_group, null);
            findViews();
        } else if (mRootView.getParent() != null) { // 把当前Fragment从其所在的父控件中移除
            ViewGroup vp = (ViewGroup) mRootView.getParent();
            vp.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The parent's existence is checked before any pending reload runs.
            checkIsExit();
            // findViews sets the flag, so the first resume after inflation always loads the list.
            if (this.isNeedRefresh) {
                setListValue(parentGroup);
            }
        } catch (Exception e) {
        }
    }

    private void findViews() {
        mRootView.findViewById(R.id.navBack).setOnClickListener(this);
        titleText = (TextView) mRootView.findViewById(R.id.navTitle);
        // Limits the title to 10 characters on a single line, ellipsized at the end.
        titleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));


        rightImgBtn = (ImageButton) mRootView.findViewById(R.id.navMore);
        rightImgBtn.setImageResource(R.drawable.ic_more);
        rightImgBtn.setOnClickListener(this);

        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        mListView.setOnItemClickListener(this);

        // An empty header container lets initTabGroup insert tabs above the list; onItemClick
        // subtracts header positions because of it.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);

        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

        adapter = new ContactAdapter(getActivity());
        adapter.setEmptyView(true, "暂无群组/班级");
        mListView.setAdapter(adapter);

        // refreshData writes updates back to this same argument key, so a recreated view reads the
        // latest parent.
        parentGroup = (Groups) getArguments().getParcelable("extra_data");
        isNeedRefresh = true;
    }

    /**
     * Reloads the list first, then stores the parent in the field and in the arguments.
     */
    public void refreshData(Groups parentGroup) {
        setListValue(parentGroup);
        this.parentGroup = parentGroup;
        getArguments().putParcelable("extra_data", this.parentGroup);
    }

    private void setListValue(Groups groups) {
        // The flag is cleared before querying, so a pending refresh counts as done even if the
        // query below throws.
        isNeedRefresh = false;
        titleText.setText(groups.getMainName());
        List<Groups> subGroups = GroupBiz.getSubGroups(groups.getGID());
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, subGroups);

    }

    /**
     * Does nothing for a null list or fewer than two types. The RadioGroup is created once and
     * reused, its items are built with this fragment as the check listener, and it is then added
     * to the header container.
     */
    void initTabGroup(List<MemberType> groupTypes) {
        if (groupTypes == null || groupTypes.size() <= 1) {
            return;
        }
        if (menuGroup == null) {
            menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
        }
        FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this, null);

        tabContainer.addView(menuGroup);
    }

    /**
     * 检查当前Groups是否存在
     */
    public void checkIsExit() {
        try {
            // Re-queries the parent by GID; a null result leads back out through the activity's
            // back handling, and exceptions are swallowed.
            Groups groups = GroupsBiz.queryGroups(parentGroup.getGID());
            if (groups == null) { //发生了变化,或被删除
                getActivity().onBackPressed();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Both tags lead to the same re-query of the parent; objectID is not used.
     */
    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_CONTACT_GROUP_LIST")
    public void reloadDataEvent(int objectID) {
        updateContactEvent(objectID);
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int objectID) {
        // A visible fragment reloads now; a hidden one stores the fresh parent and defers to
        // onResume, and errors also set the flag for a later retry.
        try {
            Groups groups = GroupsBiz.queryGroups(parentGroup.getGID());
            if (groups != null) {
                if (isVisible()) {
                    refreshData(groups);
                } else {
                    isNeedRefresh = true;
                    this.parentGroup = groups;
                }
            }
        } catch (Exception e) {
            isNeedRefresh = true;
        }
    }

    /**
     * 更新“组群”信息
     */
    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void updateGroupEvent(Groups groups) {
        try {
            // Handles the parent itself by replacing and reloading it, and a direct child (PGID
            // equal to the parent's GID) by reloading subgroups; other groups are ignored.
            if (groups.getGID() == parentGroup.getGID()) {
                if (isVisible()) {
                    refreshData(groups);
                } else {
                    isNeedRefresh = true;
                    this.parentGroup = groups;
                }
            } else if (groups.getPGID() == parentGroup.getGID()) { //子Groups
                if (isVisible()) {
                    setListValue(parentGroup);
                } else {
                    isNeedRefresh = true;
                }
            }
        } catch (Exception e) {
            isNeedRefresh = true;
        }
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {  //返回
                // Back does not finish anything here; it posts eventToken with 0 under
                // "CONTACT_EVENT_CLICK_BACK" for the receiver to handle.
                ContactFragment.DataHolder<Integer> msg = new ContactFragment.DataHolder<>(eventToken, 0);
                EventBus.getDefault().post(msg, "CONTACT_EVENT_CLICK_BACK");
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onMoreClick() {
        // The popup and its item listener are built once, but the menu data is rebuilt on every
        // click so the second entry follows the current manager status.
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(getActivity());
            // The popup starts at 40% of the screen width; for example, 1080 px gives startX 432.
            int startX = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(startX, -2, 11, startX, indexBar.getHeight());

            popWinUtil.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                        onMoreMenuClick(item.getName());
                    } catch (Exception ex) {

                    } finally {
                        // Hiding in finally closes the popup even when dispatch throws.
                        popWinUtil.hide();
                    }
                }
            });

        }
        List<MoreMenuAdapter.IMoreMenuAdapterItem> moreMenuData = new ArrayList<>(2);

        MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.personal_default_pm);
        moreMenuData.add(item1);

        // The create entry appears only when the user manages the parent's organization.
        if (ContactsBiz.isOrganManager(parentGroup.getGID())) {
            MoreMenuAdapter.MoreMenuItem item2 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.personal_more_delfriend);
            moreMenuData.add(item2);
        }
        // The first show installs the adapter; later shows swap its data with changeBeans.
        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(getActivity(), moreMenuData);
            popWinUtil.getListView().setAdapter(popAdapter);
        } else {
            popAdapter.changeBeans(moreMenuData);
        }
        popWinUtil.update();

        popWinUtil.showAsDropDown(rightImgBtn, -2, 2);

    }

    private void onMoreMenuClick(String optionName) {
        try {
            if (menu1.equals(optionName)) {
                ContactDetailMgr.runOrganDetailActy(getActivity(), parentGroup);

            } else if (menu2.equals(optionName)) { //创建部门/教师组
                Intent it = new Intent(getActivity(), CreateTeacherGroupActivity.class);
                // Passes the teacher-group scene value, type 1, the parent group and a true flag
                // to the create screen.
                int createType = CreateGroupScene.TeacherGroup.getValue();
                it.putExtra("extra_integer", createType);
                it.putExtra("extra_type", 1);
                it.putExtra("extra_data", parentGroup);
                it.putExtra("extra_boolean", true);
                startActivity(it);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void filterList(float y, int section, String selectTxt, boolean isToastShow) {
        try {
            // Maps the touched index-bar section to an adapter position; failures are ignored.
            int position = adapter.getPositionForSection(section);
            mListView.setSelection(position);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header views come first in the list: with one header, tapped position 3 becomes
            // adapter item 2. Header taps (negative) and the empty placeholder row are skipped.
            position = position - mListView.getHeaderViewsCount();
            if (position < 0 || adapter.isEmptyView(position)) {
                return;
            }
            ContactFragment.DataHolder<IContactBook> msg = new ContactFragment.DataHolder<IContactBook>(eventToken, (IContactBook) adapter.getItem(position));
            EventBus.getDefault().post(msg, "CONTACT_EVENT_CLICK_GROUP");
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; its tag must be a MemberType, or the cast fails and
        // the error is shown.
        if (isChecked) {
            try {
                MemberType tag = (MemberType) buttonView.getTag();
                filterByGtypeId(tag.getMTypeID());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }

        }

    }

    private void filterByGtypeId(long gTypeID) {
        // Filters the parent's subgroups by type ID without touching isNeedRefresh, so a later
        // setListValue shows the unfiltered list again.
        List<Groups> groups = GroupBiz.getSubGroups(parentGroup.getGID(), gTypeID);
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, groups);
    }
}
