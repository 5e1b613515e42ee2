/*
 * Shows the replies under one topic in a pull-to-refresh list, first filled from locally stored
 * replies and then replaced by pages fetched from the server. The sort mode fixed at creation
 * picks three things together: the local query, the row order and the URL builder. Pull-down
 * reloads the first page with cursor 0, and pull-up appends the page after the adapter's last id.
 * The host activity must implement ISupTopicFragInteraction, because onAttach casts it and
 * initViews asks it for the list header, so the attach must come before the first onCreateView. A
 * long press offers copy and, for room admins or the author, delete; a successful delete only
 * posts an EventCenter event and does not touch the adapter here.
 */
package ucux.app.circle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.view.alert.ActionSheet;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ICircleListView;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

/**
 * Implements the pull-to-refresh callbacks and both item listeners itself, so one instance handles
 * refresh, tap and long press for its own list.
 */
public class SubTopicListFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Room id read from the arguments; it is used both in every URL and in the filter for newly
     * sent topics.
     */
    long mRoomId;
    /**
     * Id of the parent topic whose replies are listed; it is compared with a sent topic's
     * getPID().
     */
    long mTopicId;
    /**
     * User id compared with each topic's getUID(); in FloorHost mode only topics by this user are
     * shown or added.
     */
    long mTuid;
    CircleListDetailActivity.TopicSortType mSortType;
    boolean isRefreshing = true;
    /**
     * Inflated once and kept, so the list and its adapter survive when the fragment's view is torn
     * down and rebuilt.
     */
    View mView;
    PullToRefreshListView refreshView;
    /**
     * Created in initViews, so it stays null until the first onCreateView; methods that call it
     * without a check need the view to exist.
     */
    CircleListAdapter adapter;

    ISupTopicFragInteraction interactionListener;

    /**
     * The sort type goes into the Bundle as an int via getValue() and is read back with
     * TopicSortType.valueOf(int) in initExtras, so the two must stay in step.
     */
    public static SubTopicListFragment getInstance(long roomId,long topicId, long tuid,CircleListDetailActivity.TopicSortType sortType){
        SubTopicListFragment fragment = new SubTopicListFragment();
        Bundle bd = new Bundle();
        bd.putLong("EXTRA_PRIMARY",roomId);
        bd.putLong("extra_data",topicId);
        bd.putLong("EXTRA_EXTRA",tuid);
        bd.putInt("extra_type",sortType.getValue());
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtras();
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole life, not just while its view exists.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * A null topic is ignored, and any exception from the adapter is swallowed, for example when
     * it is called before the view and adapter are created.
     */
    public void deleteTopic(Topic topic){
        if (topic != null){
            try {
                adapter.removeItem(topic);
            } catch (Exception e) {

            }
        }
    }

    /**
     * A new topic is added only when it belongs to this room and parent topic and the list holds
     * fewer than 20 rows; with 20 or more, it shows up only after a reload.
     */
    public void onTopicSendSuccess(Topic topic){
        try {
            if (topic.getRoomID() == mRoomId && topic.getPID() == mTopicId) {
                if (adapter.getCount() < 20){
                    // In REVERSE order the newest reply goes on top; FloorHost appends only topics
                    // by mTuid; any other mode, including a null sort type, appends at the end.
                    if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                        adapter.addToFirst(topic);
                    } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost){
                        if (topic.getUID() == mTuid) {
                            adapter.addToLast(topic);
                        }
                    } else {
                        adapter.addToLast(topic);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // A host that does not implement the interface makes the cast fail, and the failure is
            // rethrown as IllegalArgumentException.
            interactionListener = (ISupTopicFragInteraction) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException("activity must implements ISupTopicFragInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached activity be freed; initViews reads it only on
        // the first onCreateView, after a new attach.
        interactionListener = null;
    }

    private void initExtras(){
        // Without arguments all ids stay 0 and mSortType stays null, and every sort branch then
        // falls through to the sequence case.
        if ( getArguments() != null){
            mRoomId = getArguments().getLong("EXTRA_PRIMARY");
            mTopicId = getArguments().getLong("extra_data");
            mTuid = getArguments().getLong("EXTRA_EXTRA");
            mSortType = CircleListDetailActivity.TopicSortType.valueOf(getArguments().getInt("extra_type"));
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent before being returned,
        // because a View can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
            refreshView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
            ImageLoader.setPauseOnScrollListener(refreshView.getRefreshableView());
            refreshView.getRefreshableView().setDivider(null);
            // BOTH turns on pull-down (reload) and pull-up (next page); a pull-up that returns
            // nothing switches this to PULL_FROM_START.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshView.setOnRefreshListener(this);
            refreshView.setOnItemClickListener(this);
            refreshView.getRefreshableView().setOnItemLongClickListener(this);
            ImageLoader.setPauseOnScrollListener(refreshView.getRefreshableView());
            initViews();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }

        return mView;
    }

    /**
     * Chooses the local list and the matching row order for the sort mode, attaches the header and
     * adapter, and then starts a first network load.
     */
    private void initViews(){
        List<Topic> tps = null;
        Comparator<ICircleListView> comparator = null;
        if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
            tps = FBlogBiz.getReversSubTopics(mRoomId, mTopicId);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    // Descending by floor number: floors 1, 3, 2 show as 3, 2, 1.
                    return rhs.getFloorNo() - lhs.getFloorNo();
                }
            };
        } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
            tps = FBlogBiz.getFloorSubTopics(mRoomId, mTopicId, mTuid);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    // Ascending by floor number, the same order as the sequence mode below, but
                    // over the list already filtered to mTuid's replies.
                    return lhs.getFloorNo() - rhs.getFloorNo();
                }
            };
        } else {
            tps = FBlogBiz.getSequenceSubTopics(mRoomId, mTopicId);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    return lhs.getFloorNo() - rhs.getFloorNo();
                }
            };
        }

        // The header is added before setAdapter; older ListView versions refuse addHeaderView once
        // an adapter is set.
        refreshView.getRefreshableView().addHeaderView(interactionListener.getHeaderView());
        adapter = new CircleListAdapter(getActivity(), tps, 2, comparator);
        adapter.setOnLeavClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Topic topic = (Topic) v.getTag();
                    IntentUtil.runCircleCommentListActivity(getActivity(), topic);
                } catch (Exception e) {
                    AppUtil.showTostMsg(getActivity(),e);
                }
            }
        });
        refreshView.setAdapter(adapter);
        // Shows the refresh indicator by hand and then calls the pull-down handler directly,
        // because no user gesture triggers the load here.
        refreshView.setRefreshing(true);
        onPullDownToRefresh(refreshView);
    }

    /**
     * Does nothing before the view exists, because adapter is still null then.
     */
    public void updateTopic(Topic data) {
        if (adapter != null) {
            adapter.updateTopic(data);
        }
    }

    /**
     * The new ids are written into the arguments and into mRoomId, mTopicId and mTuid. The data is
     * reloaded only when the room or topic actually changes.
     */
    public void refreshData(long roomid, long pid,long tid) {
        // Only a change of room or parent topic reloads; a new tid alone with the same room and
        // topic is not stored. getArguments() must not be null, so the fragment has to come from
        // getInstance.
        if (mRoomId != roomid || mTopicId != pid) {
            // Writing the ids back to the arguments lets a recreated fragment read the new ids in
            // initExtras instead of the ones from its creation.
            getArguments().putLong("EXTRA_PRIMARY", roomid);
            getArguments().putLong("extra_data", pid);
            getArguments().putLong("EXTRA_EXTRA", tid);
            mRoomId = roomid;
            mTopicId = pid;
            mTuid = tid;
            if (adapter != null) {
                // Clears the old rows first, so the previous topic's replies are not shown while
                // the new request is running.
                adapter.clearData();
            }
            if (refreshView != null) {
                refreshView.setRefreshing(true);
                onPullDownToRefresh(refreshView);
            }
        }
    }

    /**
     * Saves the adapter's first page through FBlogBiz.saveSubTopic; a null or empty page writes
     * nothing. It needs the adapter, so call it only after the view is created.
     */
    public void saveTopPageSize(){
        List<Topic> tps = adapter.getOneTopPage();
        if (tps != null && tps.size() != 0){
            FBlogBiz.saveSubTopic(tps, mRoomId, mTopicId, false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Offline, a message and onRefreshComplete are scheduled 1000 ms later, but the
            // request below is still built and started.
            if (!DeviceUtil.isOnLine(getActivity())) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(getActivity(),"当前无网络连接，请检查您的网络设置。");
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            String url = "";
            // Cursor 0 asks for the first page, whichever sort mode builds the URL.
            if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                url = FBlogBiz.getReverseSupTopicsUrl(mRoomId, mTopicId, 0);
            } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
                url = FBlogBiz.getFloorHostSupTopicsUrl(mRoomId, mTopicId, 0);
            } else {
                url = FBlogBiz.getSeqSupTopicsUrl(mRoomId, mTopicId, 0);
            }
            APIListTRequest<Topic> request = null;
            request = new APIListTRequest<Topic>(url
                    , null
                    , Topic.class
                    , new Response.Listener<List<Topic>>() {
                @Override
                public void onResponse(List<Topic> response) {
                    try {
                        // A fresh first page replaces every row, and setting the mode back to BOTH
                        // re-enables pull-up after an earlier pull-up reached the end.
                        adapter.changeDatas(response);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                        SubTopicListFragment.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } catch (Exception e) {
                        AppUtil.showTostMsg(getActivity(),e);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // Both steps sit in a try whose exceptions are dropped, so a failed error
                        // path leaves no second message.
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                        AppUtil.showTostMsg(getActivity(), error);
                    } catch (Exception ex) {
                    }
                }
            });

            VolleyUtil.start(getActivity(), request);
        } catch (Exception e) {
            AppUtil.showTostMsg(getActivity(), e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Unlike pull-down, the offline case sends no request here; it only reports and closes
            // the indicator after 1000 ms.
            if (!DeviceUtil.isOnLine(getActivity())) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(getActivity(),"当前无网络连接，请检查您的网络设置。");
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }, 1000);
            } else {
                String url = "";
                if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                    // The cursor is the adapter's last id, so each request asks for the page
                    // following the rows already shown.
                    url = FBlogBiz.getReverseSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
                } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
                    url = FBlogBiz.getFloorHostSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
                } else {
                    url = FBlogBiz.getSeqSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
                }
                APIListTRequest<Topic> request = new APIListTRequest<Topic>(url
                        , null
                        , Topic.class
                        , new Response.Listener<List<Topic>>() {
                    @Override
                    public void onResponse(List<Topic> response) {
                        try {
                            // Appends rather than replaces; pull-down later swaps the whole set
                            // back to a fresh first page.
                            adapter.addDatas(response);
                            SubTopicListFragment.this.refreshView.onRefreshComplete();
                            // an empty page means the end of the list: stop offering pull-up
                            if (response == null || response.size() == 0){
                                SubTopicListFragment.this.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                AppUtil.showTostMsg(getActivity(),"无更多内容。");
                            } else {
                                SubTopicListFragment.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } catch (Exception e) {
                            AppUtil.showTostMsg(getActivity(),e);
                            SubTopicListFragment.this.refreshView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                        AppUtil.showTostMsg(getActivity(), error);
                    }
                });

                VolleyUtil.start(getActivity(), request);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions count the header views too, so with one header a tap at position 1 maps to
            // adapter index 0; the range check drops taps on headers and footers.
            int index = position - refreshView.getRefreshableView().getHeaderViewsCount();
            if (index >= 0 && index < adapter.getCount()){
                Topic t = (Topic)adapter.getItem(index);
                IntentUtil.runCircleCommentListActivity(getActivity(),t);

            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position - refreshView.getRefreshableView().getHeaderViewsCount();
            if (index >= 0 && index < adapter.getCount()){
                final Topic topic = (Topic)adapter.getItem(index);
                // The theme is set on the activity before the sheet is built, so the sheet created
                // next uses this style.
                getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                final String[] menus = getItemLongMenus(topic);
                ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(menus)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                try {
                                    // The button index maps back to its label, and onItemMenuClick
                                    // matches by label text, so the strings here and there must
                                    // stay the same.
                                    onItemMenuClick(menus[index], topic);
                                    actionSheet.dismiss();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                try {
                                    actionSheet.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }).show();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
        // Returning true consumes the long press, so the normal item click does not also open the
        // comment list.
        return true;
    }

    /**
     * Chooses the action by comparing the label text; a label that matches neither branch does
     * nothing.
     */
    private void onItemMenuClick( String menu, Topic topic) {
        try {
            if ("删除".equals(menu)) {
                deleteTopicAsync(topic);
            } else if ("复制".equals(menu)){
                ms.tool.IntentUtil.copyToClipboard(getActivity(), topic.getContent().getDesc());
                AppUtil.showTostMsg(getActivity(), "已复制");
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(),ex);
        }
    }

    /**
     * Offline it shows the no-network message and returns false, so callers can stop without
     * sending a request.
     */
    private boolean checkNetStatus(){
        boolean flag = true;
        if (!DeviceUtil.isOnLine(getActivity())){
            AppUtil.showTostMsg(getActivity(),"当前无网络连接，请检查您的网络设置。");
            flag = false;
        }
        return flag;
    }

    /**
     * The loading dialog opens before the request starts; on success it is dismissed after the
     * delete event is posted, and on failure AppUtil.toError gets both the dialog and the error.
     */
    private void deleteTopicAsync(final Topic topic){
        if (checkNetStatus()) {
            String url = FBlogBiz.getDeleteTopicUrl(topic.getTopicID());
            final SweetAlertDialog dialog = AppUtil.showLoading(getActivity(),"正在处理，请稍后...");
            APIRequest request = new APIRequest(url, ""
                    , new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        EventCenter.CircleEvent.postDeleteSubTopicEvent(topic);
                        dialog.dismiss();
                        AppUtil.showTostMsg(getActivity(), "删除成功");
                    } catch (Exception e) {
                        AppUtil.toError(dialog,e);
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        AppUtil.toError(dialog,error);
                    } catch (Exception e) {
                    }
                }
            });
            VolleyUtil.start(getActivity(),request);
        }
    }

    /**
     * Builds the long-press menu for one reply: delete for room admins or the reply's author, and
     * copy for everyone.
     */
    private String[] getItemLongMenus(Topic topic){
        Room room = FBlogBiz.getRoom(mRoomId);
        boolean isAdmin = false;
        if (room != null){
            // Admin status comes from the first element of the array returned by isAdmin; if the
            // room is not found locally, the user counts as a non-admin.
            isAdmin = room.isAdmin(AppDataCache.instance().getUID())[0];
        }

        ArrayList<String> menus = new ArrayList<>();
        // For example, a non-admin viewing someone else's reply gets only copy, while the author
        // gets delete and then copy.
        if (isAdmin || topic.getUID() == AppDataCache.instance().getUID() ){
            menus.add("删除");
        }
        menus.add("复制");
        String[] items = new String[menus.size()];
        return menus.toArray(items);
    }

    /**
     * Implemented by the host activity, which supplies the header view that initViews places above
     * the replies.
     */
    public interface ISupTopicFragInteraction{
        View getHeaderView();
    }
}
