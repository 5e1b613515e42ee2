/*
 * Shows a group's member list. The activity reads a Groups object from the intent, reports a load
 * error if it is missing, and adds MemeberFragment only on first creation. The fragment takes the
 * group from its arguments and builds a list with a header container for member-type tabs and an
 * index bar. It fills the list through setUiValue: with more than one member type it builds radio
 * tabs and loads a type's members when its tab is checked, and otherwise it loads all members at
 * once. While attached it listens on the event bus for EVENT_UPDATE_MEMEBER and rebuilds when the
 * group id matches; item taps open member details, and group managers get an add button.
 */
package ucux.app.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class GroupMemeberListActivity extends BaseActivityWithSkin {

    /**
     * Group received as "extra_data"; it is handed to the fragment through its arguments.
     */
    Groups groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base_only_group_item);
            applyThemeColorStatusBar();
            groups = getIntent().getParcelableExtra("extra_data");
            // A missing group throws, so the catch below shows the load error instead of opening
            // an empty fragment.
            if (groups == null) throw new UxException("获取数据失败");
            // after recreation with a saved state the framework restores the fragment
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fs = fm.beginTransaction();
                fs.add(R.id.guidContent, MemeberFragment.getInstance(groups));
                fs.commit();
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * 群成员列表Fragment
     */
    public static class MemeberFragment extends Fragment implements View.OnClickListener,
            IIndexBarFilter, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
        /**
         * Root view cached across onCreateView calls, so findViews and the first data load run
         * once per fragment instance.
         */
        View mRootView;
        StickyListHeadersListView mListView;
        Groups parentGroup;
        IndexBarView indexBar;
        ContactAdapter adapter;
        TextView floatText;
        LinearLayout tabContainer;
        RadioGroup menuGroup;

        TextView titleText;

        /**
         * Stores the group in the arguments under "extra_data", where findViews reads it back;
         * arguments are kept when the framework recreates the fragment.
         */
        public static MemeberFragment getInstance(Groups groups) {
            MemeberFragment fragment = new MemeberFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_data", groups);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Registered in onAttach and unregistered in onDetach, so updateMember receives events
            // only while the fragment is attached.
            AppUtil.registEventBus(this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            AppUtil.unregistEventBus(this);
        }

        @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
        public void updateMember(Long gid) {
            try {
                // Events for other groups are ignored. Failures are only logged, for example an
                // event arriving after onAttach but before findViews has set parentGroup.
                if (gid == parentGroup.getGID()) setUiValue();
            } catch (Exception e) {
                Log.d("群成员列表异常", ExceptionUtil.getMessage(e));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.activity_sticky_index_list, container, false);
                findViews();
            } else {
                // A reused root view must be detached from its previous parent before it is
                // returned, because a view can have only one parent.
                if (mRootView.getParent() != null) ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }

        private void findViews() {
            parentGroup = getArguments().getParcelable("extra_data");
            mRootView.findViewById(R.id.navBack).setOnClickListener(this);

            titleText = (TextView) mRootView.findViewById(R.id.navTitle);
            titleText.setText("群成员");

            View navRight = mRootView.findViewById(R.id.navMore);
            // navMore is set up only if it is a TextView, and the add button appears only when
            // ContactsBiz.isGroupManager reports this group.
            if (navRight instanceof TextView) {
                TextView headRightText = (TextView) navRight;
                if (ContactsBiz.isGroupManager(parentGroup.getGID())) {
                    headRightText.setVisibility(View.VISIBLE);
                    headRightText.setText("添加");
                    headRightText.setOnClickListener(this);
                } else {
                    headRightText.setVisibility(View.GONE);
                }
            }

            mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);

            //添加分类tab栏
            tabContainer = new LinearLayout(getActivity());
            // The tab container is a list header, so list positions are shifted by the header
            // count, which onItemClick corrects for.
            mListView.addHeaderView(tabContainer);
            indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
            indexBar.setIndexBarFilter(this);
            floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
            adapter = new ContactAdapter(getActivity());
            mListView.setAdapter(adapter);

            //初始化列表数据
            setUiValue();
        }

        private void setUiValue() {
            long gtypeid = parentGroup.getGTypeID();
            List<MemberType> memberTypes = OtherBiz.getMemberTypes(gtypeid);
            // Old tabs and menuGroup's buttons are cleared, and removed from skin handling, before
            // rebuilding, so a repeated update does not stack duplicate tabs; menuGroup itself is
            // kept and refilled by initTabGroup.
            tabContainer.removeAllViews();
            if (menuGroup != null) {
                if (getActivity() instanceof BaseActivityWithSkin) {
                    ((BaseActivityWithSkin) getActivity()).removeAllSkinView(menuGroup);
                }
                menuGroup.removeAllViews();
            }
            //分类数量大于1才有分类图标
            if (memberTypes != null && memberTypes.size() > 1) {
                initTabGroup(memberTypes);
            } else {
                List<Member> members = MemberBiz.getMembers(parentGroup);
                FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);
            }
        }

        void initTabGroup(List<MemberType> groupTypes) {
            // Repeats the more-than-one check for direct callers. menuGroup is created once and
            // then reused, and the hosting activity is passed only when it is a
            // BaseActivityWithSkin, otherwise null.
            if (groupTypes != null && groupTypes.size() > 1) {
                if (menuGroup == null) menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
                if (getActivity() instanceof BaseActivityWithSkin) {
                    FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this,
                            (BaseActivityWithSkin) getActivity());
                } else {
                    FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this, null);
                }

                tabContainer.addView(menuGroup);
            }
        }

        @Override
        public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
            try {
                // The index bar gives a section index, which the adapter turns into that section's
                // first row. Any failure is ignored and leaves the scroll position unchanged.
                int selection = adapter.getPositionForSection(position);
                mListView.setSelection(selection);
            } catch (Exception ex) {

            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.navBack) {
                    getActivity().finish();
                } else if (v.getId() == R.id.navMore) {
                    IntentUtil.runGroupAddMemberActivity(getActivity(), parentGroup);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Subtracts the header rows so the position matches the adapter. With one header,
                // tapping position 3 opens adapter item 2, and a tap on the header gives a
                // negative value and is ignored.
                int dataPosition = position - mListView.getHeaderViewsCount();
                if(dataPosition >= 0){
                    Member member = (Member)adapter.getItem(dataPosition);
                    ContactDetailMgr.runMemberDetailActy(getActivity(),member.getGID(),member.getUID(),member.getMID());
                }

            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires for both the button losing its check and the one gaining it; only the newly
            // checked button reloads, and its tag holds its MemberType.
            if (isChecked) {
                try {
                    MemberType memberType = (MemberType) buttonView.getTag();
                    filterByMtypeId(memberType.getMTypeID());
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }

        private void filterByMtypeId(long mtypeId) {
            // Loads only the members of the chosen type and passes them to the adapter and index
            // bar through FragmentBiz.refreshDatas.
            List<Member> members = MemberBiz.getMembers(parentGroup, mtypeId);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);
        }
    }
}
