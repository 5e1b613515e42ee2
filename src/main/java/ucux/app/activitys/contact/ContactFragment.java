/*
 * Shows the top level of the contact book as a list built from
 * ContactsBiz.getLevel1ListWithLocal(), which mixes groups, friends and local entry rows.
 * initViews adds a search button to the nav bar, turns the right nav button into an add action and
 * sends list taps to onItemClick, which hands each item to a group, friend or local-row handler
 * according to its type. The fragment is on the event bus from onCreate to onDestroy. While it is
 * registered, new-friend notices update the adapter in place, and contact or group-change events
 * rebuild the list through tryRefreshData.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.ContactsBiz;
import ucux.app.contact.addmanager.ContactAddManagerActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.entity.ContactLocalModel;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.views.alerts.HelpDialogHelper;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.UserFriend;
import ucux.impl.IContactBook;

/**
 * 通讯录一级列表 Fragment
 */
public class ContactFragment extends BaseContactListFragment<Object>
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with the unregister call in onDestroy, and the @Subscriber methods below
        // receive nothing unless it runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onResume() {
        // Because super.onResume sits inside the try, a failure in the base resume or in the help
        // dialog is only logged and never thrown.
        try {
            super.onResume();

            // The string key names this help image to HelpDialogHelper and appears nowhere else in
            // this fragment.
            HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_contact_add, "HELP_CONTACT_ADD", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<IContactBook> getDataList(Object data) {
        return ContactsBiz.getLevel1ListWithLocal();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        RelativeLayout navBar = (RelativeLayout) view.findViewById(R.id.navBar);
        ImageButton searchBtn = new ImageButton(getContext());
        // A background resource of 0 removes the default button background, so only the search
        // icon is drawn.
        searchBtn.setBackgroundResource(0);
        searchBtn.setImageResource(R.drawable.menu_search);
        // The button wraps its icon in width, fills the nav bar's height and is centred
        // vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        navBar.addView(searchBtn, lp);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), ContactSearchActivity.class);
                startActivity(it);
                // The transition animation is applied after startActivity so that it affects the
                // search screen being opened.
                ucux.frame.util.AppUtil.startActivityAnim(getContext());
            }
        });
        // INVISIBLE hides the back button but keeps its space in the layout, so the nav bar's
        // arrangement stays the same.
        navBack.setVisibility(View.INVISIBLE);
        navTitle.setText("通讯录");
        navMore.setImageResource(R.drawable.slt_add_small);
        // Clicks on navMore reach onClick, which passes them on to onNavMoreClick.
        navMore.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Subscriber(tag = "EVENT_NEW_FRIEND_NOTIFY")
    public void doNewFriendNotify(int value) {
        try {
            if (mAdapter != null) mAdapter.excuteNewFriendNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void doRefreshContactListByEvent(int value) {
        try {
            this.tryRefreshData(null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed reload is logged and also reported through uploadMsg together with the
            // exception message.
            AppUtil.uploadMsg(getActivity(), "通讯录第一级列表刷新出现异常：" + ExceptionUtil.getMessage(e));
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void doUpdateByGroupChangedEvent(Groups groups) {
        // Every group-change event causes the same full reload, whichever group changed, and the
        // value 1 is ignored by the handler.
        doRefreshContactListByEvent(1);
    }

    void onNavMoreClick(View v) {
        try {
            // onClick is the fragment's shared click listener, so this id check keeps any other
            // view from opening the add-contact screen.
            if (v.getId() == R.id.navMore) {
                IntentUtil.runActivity(getActivity(), ContactAddManagerActivity.class);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    void onGroupClick(Groups groups) {
        // Company or school groups open a further list of sub-groups, and any other group opens
        // its member list directly.
        if (GroupsBiz.isCompanyOrSchool(groups)) {
            ContactIntent.runContactGroupListActivity(getActivity(), groups);
        } else {
            ContactIntent.runContactPersonListActivity(getActivity(), groups);
        }
    }

    void onUserFriendClick(UserFriend uFriend) {
        ContactDetailMgr.runUserfriendDetailActy(getActivity(), uFriend.getFID(), uFriend.getFUID(), uFriend.getMainName());
    }

    void onLocalItemClick(final ContactLocalModel localModel) {
        // Local rows are told apart only by primary key: 3 opens the MP list, 2 opens group chats,
        // 1 opens new friends and 4 opens family, while any other key does nothing.
        if (localModel.getPrimaryKey() == 3L) {
            IntentUtil.runMPListActy(getActivity());
        } else if (localModel.getPrimaryKey() == 2L) {
            IntentUtil.runGroupChatListActy(getActivity());
        } else if (localModel.getPrimaryKey() == 1L) {
            IntentUtil.runNewFriendsActy(getActivity());
            // When the new-friends row has unread items, clearing them is posted 300 ms later on
            // the app handler. The row's count is reset, the list is redrawn and the stored
            // new-friend notice is cleared.
            if (localModel.getUnreadCnt() > 0) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            localModel.setUnreadCnt(0);
                            mAdapter.notifyDataSetChanged();
                            UnreadHelper.instance().clearNewFriendNotify();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            }
        } else if (localModel.getPrimaryKey() == 4L) {
            IntentUtil.runMyFamilyActy(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift the positions the ListView reports, so the header count is
            // subtracted: position 1 with one header becomes index 0. A negative index means a
            // header was tapped.
            int index = position - mListView.getHeaderViewsCount();
            // The adapter's empty-list placeholder row is ignored so that getItem is never cast on
            // it.
            if (index < 0 || mAdapter.isEmptyView(index)) return;
            IContactBook data = (IContactBook) mAdapter.getItem(index);
            // Items of any other IContactBook type fall through without any action.
            if (data instanceof Groups) onGroupClick((Groups) data);
            else if (data instanceof UserFriend) onUserFriendClick((UserFriend) data);
            else if (data instanceof ContactLocalModel) onLocalItemClick((ContactLocalModel) data);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        onNavMoreClick(v);
    }
}
