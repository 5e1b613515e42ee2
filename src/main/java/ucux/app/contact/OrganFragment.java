/*
 * Shows the top level of the contact book, meaning groups, friends and local entries, in a
 * sticky-header list with an alphabet index bar, and routes taps on those entries. Reloading is
 * deferred through isNeedRefresh: findViews sets it, onResume runs refresh when it is set, and
 * EventBus handlers refresh at once when the fragment is visible or set the flag otherwise. Taps
 * on groups are posted back on EventBus inside a DataHolder carrying eventToken, while friends and
 * local entries open activities directly. Subscription starts in onCreate and ends in onDestroy.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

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
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IContactBook;

@Deprecated
public class OrganFragment extends Fragment implements  View.OnClickListener,
        IIndexBarFilter,AdapterView.OnItemClickListener {
	StickyListHeadersListView mListView;
	ContactAdapter adapter;
	IndexBarView indexBar;
	TextView floatText;
    View mRootView;
    /**
     * Read from the EXTRA_PRIMARY argument and put into every DataHolder that onItemClick posts.
     */
    int eventToken = 0;
    boolean isNeedRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be set with EXTRA_PRIMARY before onCreate. Registering here rather
        // than in onCreateView keeps events arriving while the view is gone, so they can still set
        // isNeedRefresh.
        eventToken = getArguments().getInt("EXTRA_PRIMARY");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

	@Override
	public void onResume() {
		super.onResume();
        // A failed refresh is only logged and leaves isNeedRefresh set.
        try {
            if (isNeedRefresh)
                refresh();
        }catch (Exception e){
            Log.d("通讯录错误",ExceptionUtil.getMessage(e));
        }
        try {
            HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_contact_add,
                    "HELP_CONTACT_ADD", null);
        }catch (Exception e){}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused. On later calls it is detached from its old
        // parent, since a view can have only one parent, and findViews is not run again, so the
        // adapter and listeners persist.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_contact_organ, null);
            findViews();
        }else {
            if (mRootView.getParent() != null)
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
		return mRootView;
	}

    private void findViews(){
        TextView lTV = (TextView) mRootView.findViewById(R.id.navTitle);
        lTV.setText("通讯录");
        // The title is cut to ten characters and kept to one ellipsized line.
        lTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        lTV.setSingleLine();
        lTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        ImageButton rightImgBtn = (ImageButton)mRootView.findViewById(R.id.navMore);
        rightImgBtn.setImageResource(R.drawable.slt_add_small);
        rightImgBtn.setOnClickListener(this);
        mListView = (StickyListHeadersListView)mRootView.findViewById(R.id.list_view);
        // Image loading pauses while the wrapped list scrolls.
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        mListView.setOnItemClickListener(this);
        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
        TextView emptyView = (TextView)mRootView.findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        emptyView.setText("你还没有任何联系人信息哦。");
        adapter = new ContactAdapter(getActivity());
        adapter.setEmptyView(true, "无联系人");
        mListView.setAdapter(adapter);
        // The first data load waits for onResume instead of running during view creation.
        isNeedRefresh = true;
    }

    private void refresh(){
        // Rebuilds the adapter and index bar from the top-level list including local entries. The
        // flag is cleared only after that call returns, so an exception leaves it set and the next
        // onResume tries again.
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, ContactsBiz.getLevel1ListWithLocal());
        isNeedRefresh = false;
    }

    @Subscriber(tag = "EVENT_NEW_FRIEND_NOTIFY")
    public void doNewFriendNotify(int value){
        try {
            // Lets the adapter update its new-friend notice; failures are only printed.
            adapter.excuteNewFriendNotify();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateUserFriendEvent(int value){
        reloadByEvent();
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void refreshByEvent(int value){
        reloadByEvent();
    }

    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    public void doUpdateByGroupChangedEvent(Groups groups){
        reloadByEvent();
    }

    /**
     * When the fragment is hidden, the reload is recorded in the flag and runs on the next
     * onResume; errors here are reported through AppUtil.uploadMsg rather than shown.
     */
    private void reloadByEvent(){
        try {
            if(isVisible())
                refresh();
            else
                isNeedRefresh = true;
        }catch (Exception e){
            AppUtil.uploadMsg(getActivity(), "通讯录第一级列表刷新出现异常："+ ExceptionUtil.getMessage(e));
        }
    }

	@Override
	public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Only the add button is handled; it opens the contact-add screen with the
                // activity transition.
                case R.id.navMore:
                    IntentUtil.runActivity(getActivity(), ContactAddManagerActivity.class);
                    AppUtil.startActivityAnim(getActivity());
                    break;
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
	}

	@Override
	public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        try {
            // position is the index-bar section; the adapter maps it to the first list position of
            // that section, and any failure leaves the list where it was.
            int selection = adapter.getPositionForSection(position);
            mListView.setSelection(selection);
        }catch (Exception e){
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header views, so they are subtracted before indexing the
            // adapter. Negative results and empty-placeholder rows are ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && (!adapter.isEmptyView(index))) {
                IContactBook data = (IContactBook) adapter.getItem(index);
                if (data instanceof Groups) {
                    Groups groups = (Groups)data;
                    ContactFragment.DataHolder<IContactBook> dataHolder =
                            new ContactFragment.DataHolder<IContactBook>(eventToken,groups);
                    // Company or school groups and other groups go out under different event tags;
                    // both carry the same DataHolder shape.
                    if (GroupsBiz.isCompanyOrSchool(groups)) {
                        EventBus.getDefault().post(
                                dataHolder,
                                "CONTACT_EVENT_CLICK_ORGAN");
                    }else {
                        EventBus.getDefault().post(
                                dataHolder,
                                "CONTACT_EVENT_CLICK_GROUP");
                    }
                }else if (data instanceof UserFriend) {
                    UserFriend uFriend = (UserFriend)data;
                    // A friend opens the detail screen with its record id, user id and display
                    // name.
                    ContactDetailMgr.runUserfriendDetailActy(getActivity(), uFriend.getFID(),
                            uFriend.getFUID(), uFriend.getMainName());
                } else if (data instanceof ContactLocalModel) {
                    // local head entries: 3 = public accounts, 2 = group chats, 1 = new friends
                    if (data.getPrimaryKey() == 3L) {
                        IntentUtil.runMPListActy(getActivity());
                    }else if (data.getPrimaryKey() == 2L){
                        IntentUtil.runGroupChatListActy(getActivity());
                    }else if (data.getPrimaryKey() == 1L){
                        IntentUtil.runAddFriendActy(getActivity());
                        final ContactLocalModel localModel = (ContactLocalModel) data;
                        // The unread count is cleared only when it is above zero, 300 ms after the
                        // new-friends screen starts. The run resets the local model, redraws the
                        // list and clears the shared new-friend notice.
                        if(localModel.getUnreadCnt()>0) {
                            UXApp.instance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        localModel.setUnreadCnt(0);
                                        adapter.notifyDataSetChanged();
                                        UnreadHelper.instance().clearNewFriendNotify();
                                    }catch (Exception e){}
                                }
                            },300);
                        }
                    }
                }
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }
}
