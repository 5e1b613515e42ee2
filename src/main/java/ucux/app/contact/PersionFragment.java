/*
 * Shows the members of one contact group passed in the arguments under "extra_data", with tabs per
 * member type when the group has more than one type, a side index bar for jumping, tap to open a
 * member's detail, and long-press deletion for group managers. The group is kept in parentGroup
 * and the UI is rebuilt by setUiValue. Event-bus handlers and onResume share the isNeedRefresh
 * flag: updates that arrive while the fragment is not visible only store the new group, and the
 * next onResume applies them. Deleting a member calls a server endpoint and then removes the
 * member from the adapter and local storage.
 */
package ucux.app.contact;

import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import easy.skin.base.BaseSkinFragment;
import easy.skin.impl.ISkinDelegate;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.PBBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.pb.APIResult;

@Deprecated
public class PersionFragment extends BaseSkinFragment implements
        View.OnClickListener, IIndexBarFilter,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemLongClickListener {
    TextView titleText;
    View mRootView;
    RadioGroup menuGroup;
    StickyListHeadersListView mListView;

    IndexBarView indexBar;
    TextView floatText;

    //最后点击的位置，用于标识是否在切换页面的时候重新初始化list
    long lastMtypeId;
    /**
     * Last visible list row minus the header rows, recorded on item click; used to restore the
     * scroll position when the same member-type tab is selected again.
     */
    int lastListIndex;
    LinearLayout tabContainer;
    ContactAdapter adapter;
    Groups parentGroup;
    /**
     * True when GroupBiz.isShowStudentTab returns false; passed to the tab builder, and together
     * with lastMtypeId 13 it makes item clicks do nothing.
     */
    boolean isChangeStudentTabName;
    /**
     * Read from the "EXTRA_PRIMARY" argument and sent with the back-click event so the receiver
     * can tell which page posted it.
     */
    int eventToken = 0;
    /**
     * Set when the UI must be rebuilt from parentGroup at the next onResume, because the view was
     * just built or an update arrived while the fragment was hidden.
     */
    boolean isNeedRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments bundle.
        eventToken = this.getArguments().getInt("EXTRA_PRIMARY");
        // Registration lasts from onCreate to onDestroy, so events also arrive while the view is
        // hidden; the handlers check isVisible for that case.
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

        // The inflated root is cached across view recreation and findViews runs only once; a
        // reused root is detached from its old parent first, because a view with a parent cannot
        // be added to another container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_group, null);
            findViews();
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;

    }

    LinearLayout addMemberLayout;
    List<Member> parentMembers;

    private void findViews() {
        mRootView.findViewById(R.id.navBack).setOnClickListener(this);
        titleText = (TextView) mRootView.findViewById(R.id.navTitle);
        // The length filter limits the title to 10 characters.
        titleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//最大长度为10
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        ImageButton rightImgBtn = (ImageButton) mRootView.findViewById(R.id.navMore);
        rightImgBtn.setImageResource(R.drawable.contact_set);
        rightImgBtn.setOnClickListener(this);

        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        addMemberLayout = (LinearLayout) mRootView.findViewById(R.id.lot_add_member);
        addMemberLayout.setOnClickListener(this);

        // The tab container is added as a list header, so every list position in the click
        // handlers must be shifted by getHeaderViewsCount.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);

        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

        adapter = new ContactAdapter(getActivity());
        adapter.setEmptyView(true, "暂无人员");
        mListView.setAdapter(adapter);

        // The group is only read here; setting isNeedRefresh makes the first onResume fill the UI.
        parentGroup = this.getArguments().getParcelable("extra_data");
        isNeedRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If the group no longer exists in local storage, the screen backs out before any
            // refresh; any exception here skips the refresh silently.
            checkIsExit();
            if (isNeedRefresh) {
                setUiValue(parentGroup);
            }
        } catch (Exception ignored) {
        }
    }

    public void refreshData(Groups entity) {
        setUiValue(entity);
        // Writing the group back into the arguments means a recreated fragment starts from this
        // newer group, not the one it was first given.
        getArguments().putParcelable("extra_data", entity);
    }

    private void setUiValue(Groups value) {
        // The flag is cleared first, so a pending refresh is consumed even if a later step throws.
        isNeedRefresh = false;
        parentGroup = value;

        titleText.setText(value.getMainName());
        // The add-member row is shown only to managers of this group.
        if (ContactsBiz.isGroupManager(value.getGID()))
            addMemberLayout.setVisibility(View.VISIBLE);
        else
            addMemberLayout.setVisibility(View.GONE);

        long gtypeid = value.getGTypeID();
        List<MemberType> memberTypes = OtherBiz.getMemberTypes(gtypeid);
        // Old tabs are removed before rebuilding; menuGroup itself is kept and filled again in
        // initTabGroup.
        tabContainer.removeAllViews();
        if (menuGroup != null)
            menuGroup.removeAllViews();

        if (!GroupBiz.isShowStudentTab(parentGroup))
            isChangeStudentTabName = true;
        else
            isChangeStudentTabName = false;
        // 多个成员分类时显示分类导航
        if (memberTypes != null && memberTypes.size() > 1) {
            initTabGroup(memberTypes);

        } else {
            // With zero or one member type there are no tabs, and all members of the group are
            // loaded straight into the adapter and index bar.
            List<Member> datas = MemberBiz.getMembers(value);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, datas);
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int token) {
        try {
            // The group is reloaded by id from storage; a null result changes nothing, and an
            // exception (for example a null parentGroup) only marks a refresh as pending.
            Groups value = GroupsBiz.queryGroups(parentGroup.getGID());
            if (value != null) {
                if (isVisible()) {
                    setUiValue(value);
                } else {
                    isNeedRefresh = true;
                    parentGroup = value;
                }
            }
        } catch (Exception ex) {
            isNeedRefresh = true;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    public void updateMember(Long gid) {
        try {
            // Only updates for this fragment's group id matter; the group object itself is reused
            // and its members are reloaded in setUiValue.
            if (gid == parentGroup.getGID()) {
                if (isVisible())
                    setUiValue(parentGroup);
                else
                    isNeedRefresh = true;
            }
        } catch (Exception ex) {
            isNeedRefresh = true;
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void updateGroupEvent(Groups groups) {
        try {
            // Unlike the other handlers, a visible update goes through refreshData, so the changed
            // group is also saved into the arguments.
            if (groups.getGID() == parentGroup.getGID()) {
                if (isVisible()) {
                    refreshData(groups);
                } else {
                    parentGroup = groups;
                    isNeedRefresh = true;
                }
            }
        } catch (Exception ex) {
            isNeedRefresh = true;
        }
    }

    public void checkIsExit() {
        try {
            Groups g = GroupsBiz.queryGroups(parentGroup.getGID());
            if (g == null)
                this.getActivity().onBackPressed();
        } catch (Exception ignored) {
        }
    }

    void initTabGroup(List<MemberType> mtypes) {
        // One type or none needs no tabs; setUiValue already handles that case.
        if (mtypes == null || mtypes.size() <= 1)
            return;
        // The RadioGroup is created lazily once and reused on each rebuild.
        if (menuGroup == null) {
            menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
        }

        //初始化导航项并生成列表
        FragmentBiz.createGroupTabItemsWithNumber(tabContainer.getContext(), parentGroup, menuGroup, mtypes, this, lastMtypeId, isChangeStudentTabName, (ISkinDelegate) getContext());

        tabContainer.addView(menuGroup);
    }

    @Override
    public void filterList(final float sideIndexY, final int position, String previewText, boolean IsToast) {
        try {
            // Turns the index-bar section into an adapter row and scrolls to it; errors such as an
            // unknown section are ignored.
            int selposition = adapter.getPositionForSection(position);
            mListView.setSelection(selposition);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View buttonView) {
        try {
            if (buttonView.getId() == R.id.navBack) {
                // Back navigation is handed to the event-bus subscriber of
                // "CONTACT_EVENT_CLICK_BACK" instead of being handled here.
                ContactFragment.DataHolder<Integer> dataHolder = new ContactFragment.DataHolder<Integer>(eventToken, 0);
                EventBus.getDefault().post(dataHolder, "CONTACT_EVENT_CLICK_BACK");

            } else if (buttonView.getId() == R.id.navMore) {
                // Social groups open the social group detail screen, and other groups open the
                // sub-group detail screen.
                if (GroupsBiz.isSocialGroups(parentGroup)) {
                    ContactDetailMgr.runSocialGroupDetailActy(this.getActivity(), parentGroup);
                } else {
                    ContactDetailMgr.runSubGroupDetailActy(this.getActivity(), parentGroup);
                }
            } else if (buttonView.getId() == R.id.lot_add_member) {
                IntentUtil.runGroupAddMemberActivity(this.getActivity(), parentGroup);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Rows cannot be opened while the type-13 tab is selected and isChangeStudentTabName
            // is true.
            if (lastMtypeId == 13 && isChangeStudentTabName)
                return;

            // Removes the tab header from the position; a tap on the header gives a negative value
            // and is ignored, as is a tap on the empty-state row.
            position -= mListView.getHeaderViewsCount();
            if (position < 0 || adapter.isEmptyView(position))
                return;

            lastListIndex = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
            Member member = (Member) adapter.getItem(position);
            ContactDetailMgr.runMemberDetailActy(getActivity(), member.getGID(), member.getUID(), member.getMID());
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A negative index means the header was long-pressed; returning false leaves the event
            // unconsumed.
            final int index = position - mListView.getHeaderViewsCount();
            if (index < 0)
                return false;

            // Returning true for the empty row and for non-managers consumes the long press
            // without showing a dialog.
            if (adapter.isEmptyView(index))//空view
                return true;

            if (!ContactsBiz.isGroupManager(parentGroup.getGID()))
                return true;

            final Member member = (Member) adapter.getItem(index);

            boolean isParent = false;
            String contenText = "";
            final String tipStr = String.format("确定删除成员'%s'？", member.getName());
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            // For a member of type 13 the linked parent members are fetched and kept in the
            // parentMembers field, and the dialog warns that they will be deleted too.
            if (member.getMTypeID() == 13) {
                parentMembers = MemberBiz.getParentMembers(member.getGID(), member.getMID());
                if (parentMembers != null && parentMembers.size() != 0) {
                    contenText = String.format("学生'%s'已关联家长,删除将会一并删除家长资料，是否确定此操作？", member.getName());
                    isParent = true;
                }
            }

            // When no parents are linked the field is cleared, so an earlier long-press cannot
            // leave parents to be deleted with this member.
            if (!isParent) {
                parentMembers = null;
                contenText = tipStr;
            }

            dialog.setContentText(contenText);
            // The labels are crossed: the confirm slot shows "取消", and the cancel slot shows "确定"
            // and its listener is the one that starts the deletion.
            dialog.setConfirmText("取消").setCancelText("确定")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            delMemberAsync(dialog, member, index);
                        }
                    });

            dialog.show();

        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
        return true;
    }

    private void delMemberAsync(final SweetAlertDialog dialog, final Member member, final int position) {
        try {

            // The same dialog switches to a progress state and is reused to show the result or the
            // error.
            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            dialog.setConfirmText("正在处理请稍后...");

            // The server call names the group id and member id in the query string.
            String reqUrl = PBBiz.getSnsCompleteUrl(String.format("/Sns/RemoveGroupMembers?gid=%d&mid=%d", parentGroup.getGID(), member.getMID()), true);
            APIRequest req = new APIRequest(reqUrl, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        // The row is removed by the index captured when the dialog opened; then
                        // the member and any parents saved in parentMembers are deleted from local
                        // storage.
                        adapter.removeData(position);
                        MemberBiz.deleteMember(member);
                        if (parentMembers != null && parentMembers.size() != 0) {
                            MemberBiz.deleteMembers(parentMembers);
                            parentMembers = null;
                        }

                        AppUtil.showTostMsg(getActivity(), "删除成功。");
                        dialog.dismiss();

                    } catch (Exception e) {
                        AppUtil.toError(dialog, e);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the saved parents are dropped, so a later deletion starts without
                    // them.
                    parentMembers = null;
                    AppUtil.toError(dialog, error);
                }
            });

            VolleyUtil.addToQueue(getActivity(), req);
        } catch (Exception ex) {
            AppUtil.toError(dialog, ex);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked tab reacts; the unchecked event for the previous tab is ignored.
        if (isChecked) {
            try {
                MemberType mtype = (MemberType) buttonView.getTag();
                filterByMtypeId(mtype.getMTypeID());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 根据分类id过滤成员
     */
    private void filterByMtypeId(long mtypeId) {
        // Loads only the members of the chosen type and rebuilds the adapter and index bar.
        List<Member> datas = MemberBiz.getMembers(parentGroup, mtypeId);
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, datas);

        if (mtypeId == lastMtypeId) {
            // Re-selecting the same type restores the scroll: with lastListIndex 25 and 10 members
            // the list jumps to row 9.
            int selPosition = Math.min(datas.size() - 1, lastListIndex);
            mListView.setSelection(selPosition);
        }
        // Recorded after the comparison, so the restore applies only when the same type is
        // selected again.
        lastMtypeId = mtypeId;
    }

}
