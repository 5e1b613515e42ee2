/*
 * Builds the circle tab: a sticky-header list of the rooms the user follows, then the recommended
 * rooms, under a header that holds ads, a new-comment banner and a draft or failed-post banner.
 * Attaching registers the fragment on the event bus and requests the followed rooms, with this
 * fragment as the Volley error listener. Building the views sets isNeedRefresh, so the first
 * onResume calls refreshDatas(true). Event subscribers either update the adapter at once while
 * isVisiable is set (from onResume until onStop), or set isNeedRefresh so the next onResume
 * reloads everything.
 */
package ucux.app.v4.activitys.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.tool.DeviceUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.adapters.CircleHomeAdapter;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.circle.CircleHomeAdsManager;
import ucux.app.circle.CircleJoinActivity;
import ucux.app.managers.PolicyManger;
import ucux.app.managers.UnreadHelper;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.views.alerts.HelpDialogHelper;
import ucux.entity.common.AD;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.RoomCommentPushMsg;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.enums.ADType;
import ucux.frame.activity.base.BaseCacheViewFragment;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ICircleHomeView;
import ucux.mgr.cache.AppDataCache;

public class CircleFragment extends BaseCacheViewFragment implements View.OnClickListener,AdapterView.OnItemClickListener,Response.ErrorListener {
    CircleHomeAdapter adapter;
    StickyListHeadersListView mListView;
    RelativeLayout myCmmtContent;
    LinearLayout myCmmtLayout;
    RelativeLayout failedMsgLayout;
    TextView tvMyCmmtText, tvMyCmmtCnt,tvfailedText;

    View midViewContainer;

    CircleHomeAdsManager adsManager;

    /**
     * Set by initViews and by subscribers that arrive while the fragment is hidden; onResume
     * clears it before calling refreshDatas(true), so each pending refresh runs once.
     */
    private boolean isNeedRefresh = false;
    /**
     * True from onResume until onStop; the room-list subscribers check it to choose between
     * updating now and deferring to the next onResume.
     */
    private boolean isVisiable =  false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Unregistered in onDetach, so subscribers can fire between attach and detach, even before
        // the views exist.
        AppUtil.registEventBus(this);

        String url = FBlogBiz.getMyFollowRoomsUrl();
        // Only the error listener is passed, so a failed request ends in onErrorResponse as a
        // toast.
        Request<?> request = new APIRequest(url,null,this);
        VolleyUtil.start(activity,request);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppUtil.unregistEventBus(this);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_circle,container,false);
    }

    @Override
    protected void initViews(View view) {

        findViews(view);
        initViews();
        // Makes the first onResume after view creation run a full refreshDatas(true).
        isNeedRefresh = true;

    }

    private void findViews(View view) {

        view.findViewById(R.id.navBack).setVisibility(View.GONE);
        TextView tvTitle = (TextView)view.findViewById(R.id.navTitle);
        tvTitle.setText("圈子");
        ImageButton rightBtn = (ImageButton)view.findViewById(R.id.navMore);
        rightBtn.setImageResource(R.drawable.slt_add_small);
        rightBtn.setOnClickListener(this);

        mListView = (StickyListHeadersListView)view.findViewById(R.id.mListV);

        //滚动时停止加载
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        //绑定事件
        mListView.setOnItemClickListener(this);

    }

    private void initViews() {

        //1.用于容纳首烦（HeaderView+newComment）中间布局内容
        midViewContainer =  getActivity().getLayoutInflater().inflate(R.layout.header_circle_frag_mid_layout,null);
        // Header views count toward list positions, so onItemClick subtracts getHeaderViewsCount
        // to reach adapter indexes.
        mListView.addHeaderView(midViewContainer);
        //2.广告位
        initAdsLayout();
        //3.New Cmt 布局VIEW
        initMidLayout();
        //4.Adapter
        adapter = new CircleHomeAdapter(getActivity());
        mListView.setAdapter(adapter);

        addFooter();

    }

    private void excuteDraftBox(){

        // Shows the banner while a topic draft exists and hides it otherwise; it runs on every
        // onResume, so it also clears a banner left from a failed send once the draft box is
        // empty.
        boolean hasDraft = DraftBoxBiz.hasTopicDraft();
        if (hasDraft){
            showFailedTopicMsg("草稿箱有待处理帖子信息（点击可查看）。");
        }else {
            failedMsgLayout.setVisibility(View.GONE);
        }

    }

    private void initMidLayout(){

        // All lookups go through midViewContainer, so this must run after that header is inflated
        // in initViews.
        myCmmtLayout = (LinearLayout) midViewContainer.findViewById(R.id.lot_circle_new_cmmt);
        myCmmtContent = (RelativeLayout) midViewContainer.findViewById(R.id.lot_new_cmt_content);
        tvMyCmmtText = (TextView)midViewContainer.findViewById(R.id.tv_cmt_content);
        tvMyCmmtCnt  = (TextView)midViewContainer.findViewById(R.id.tv_new_cmt_cnt);
        failedMsgLayout = (RelativeLayout)midViewContainer.findViewById(R.id.netHeadRlot);
        tvfailedText= (TextView)midViewContainer.findViewById(R.id.tv_red_tip);


    }

    private void addFooter() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_circle_home_footer,null);
        View addView = view.findViewById(R.id.add_circle_tv);
        // A click on this footer view reaches the else branch of onClick and opens
        // CircleJoinActivity.
        addView.setOnClickListener(this);
        mListView.addFooterView(view);
    }

    private void initAdsLayout() {

        // The manager is created only once and fills its ad views into midViewContainer, which
        // must already be inflated.
        if (adsManager == null) {
            adsManager = new CircleHomeAdsManager(getActivity());
            adsManager.initAdsHeader(midViewContainer);
        }

        //更新界面
        updateAdListEvent(ADType.FBlogTop.getValue());

    }

    @Override
    public void onResume() {
        super.onResume();

        try{

            isVisiable = true;

            // The flag is cleared before refreshDatas runs, so if the refresh throws, the next
            // onResume does not repeat it.
            if(isNeedRefresh) {
                isNeedRefresh = false;
                //返回界面加载
                refreshDatas(true);
            }

            //加载 新评论
            excuteNewComment(1);
            //草稿箱处理
            excuteDraftBox();
            // 显示帮忙
        }catch (Exception ex){

            ex.printStackTrace();
        }

        // Kept in its own try block, so the help dialog is still offered when the refresh code
        // above throws.
        try{
            HelpDialogHelper.showHelpDialog(getActivity(),R.drawable.help_fblog,"HELP_FBLOG_ADD",null);
        }catch (Exception ex){}
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisiable = false;
    }

    //region RefreshDatas （刷新圈子）
    /**
     * 刷新圈子列表
     */
    private void refreshDatas(boolean checkAsync){

        //获取房间列表
        List<ICircleHomeView> datas = new ArrayList<>();
        //获取我当前关注的圈子
        List<Room> followeds = FBlogBiz.getFollowedRooms();
        // With checkAsync true and no cached followed rooms, a network fetch starts unless the
        // device is offline, in which case a toast is shown; with checkAsync false only the cache
        // is used.
        if(followeds!=null && followeds.size()>0) {
            datas.addAll(followeds);
        }else if(checkAsync){
            if (!DeviceUtil.isOnLine(getActivity())) {
                AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
            }else {
                Request<?> myRequest = FBlogBiz.getMyFollowedRoomsAsync(null, this);
                VolleyUtil.start(getActivity(), myRequest);
            }
        }

        //推荐房间
        List<Room> commands = FBlogBiz.getRecommandRooms();
        if(commands!=null && commands.size()>0) {
            //推荐的过滤掉我自己已经加入的房间
            if (followeds != null) {
                // Removes, in place from the list returned, each recommended room whose ID equals
                // a followed room's ID. Example: followed IDs 1 and 2, recommended IDs 2 and 3, so
                // the list becomes rooms 1, 2, 3.
                for (Iterator<Room> iterator = commands.iterator(); iterator.hasNext(); ) {
                    Room item = iterator.next();
                    for (Room room : followeds) {
                        if(room.getRoomID()==item.getRoomID()){
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            datas.addAll(commands);
        }else if(checkAsync){

            if (!DeviceUtil.isOnLine(getActivity())) {
                AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
            }else {
                // The recommended rooms are fetched only when PolicyManger allows an update for
                // the current user ID.
                boolean isUpdate = PolicyManger.isUpdateRecommandRoom(AppDataCache.instance().getUID());
                if(isUpdate) {
                    Request<?> rcc = FBlogBiz.getRecommandRoomsAsync(null, this);
                    VolleyUtil.start(getActivity(), rcc);

                }
            }
        }
        // Followed rooms always come before recommended ones in datas, and the adapter receives
        // them as one list.
        if(adapter==null) {
            adapter = new CircleHomeAdapter(getActivity(),datas);
            mListView.setAdapter(adapter);
        }else{
            adapter.changeDatas(datas);
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_ADS")
    public void updateAdListEvent(int typeId){
        try{
            // The top-slot ad type or -404 triggers a reload; any other type ID is ignored.
            if(typeId==ADType.FBlogTop.getValue()||typeId== -404) {

                // The ads are set on the UI thread because bus events may arrive on another
                // thread; a null activity throws here and is caught below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<AD> ads = OtherBiz.getAdsList(ADType.FBlogTop.getValue());
                        adsManager.setAds(ads);
                    }
                });

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * event 更新新评论
     * @param i
     */
    @Subscriber(tag = "EVENT_FBLOG_NEW_COMMENT")
    public void excuteNewComment(int i){
        try{
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFblogSendingCmmtPushMsgs();
            if(basePushMsgs!=null&&basePushMsgs.size()!=0){
                // Only the first pending message is parsed, for the commenter's name; the count
                // covers them all. Example: three pending messages show the first name with the
                // plural suffix and a count of 3.
                int unReadCnt = basePushMsgs.size();
                StringBuilder sb = new StringBuilder();
                //先做一个
                RoomCommentPushMsg cmtPushMsg = JSON.parseObject(basePushMsgs.get(0).getMsg(),RoomCommentPushMsg.class);
                sb.append(cmtPushMsg.CommUName);
                if(basePushMsgs.size()>1)
                    sb.append("等给你留言了");
                else
                    sb.append("给你留言了");

                showNewCmtView(sb.toString(),unReadCnt);
            }else{
                // A null or empty list hides the banner; any parse or view error is swallowed and
                // leaves the banner as it was.
                hideNewCmtView();
            }
        }catch(Exception ex){}

    }

    /**
     * 刷新推荐圈子
     * @param rooms
     */
    @Subscriber(tag = "REFRESH_RECOMMAND_ROOM")
    public void refreshRecommandRooms(List<Room> rooms) {
        try{

            if(isVisiable) {
                // Each room is marked as recommended before being handed to the adapter.
                for (final Room room : rooms) {
                    room.setRecommand(true);
                }
                if (adapter == null) {
                    adapter = new CircleHomeAdapter(getActivity(), rooms);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.changeRecommandRooms(rooms);
                }
            }else{
                // When hidden, the passed rooms are dropped; the next onResume reloads everything
                // from FBlogBiz.
                isNeedRefresh = true;
            }

        }catch (Exception ex){ }

    }
    @Subscriber(tag = "UPDATE_FOLLOWED_ROOM")
    public void refreshMyFollowedRooms(int temp) {

        try{

            if(isVisiable) {

                // The argument is unused; the followed rooms are always read again from FBlogBiz.
                List<Room> mRooms = FBlogBiz.getFollowedRooms();
                if (adapter == null) {
                    adapter = new CircleHomeAdapter(getActivity(), mRooms);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.changeMyRooms(mRooms);
                }
            }else{
                isNeedRefresh = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Subscriber(tag = "UPDATE_ROOM_DESC")
    public void updateRoomDetail(Room room){

        try{
            // Applied whether or not the fragment is visible.
            if(adapter!=null){
                adapter.updateRoomDetail(room);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Subscriber(tag = "EVENT_ROOM_MAIN_TOPIC_PUSH")
    public void refreshAdapter(int i){
        try {
            if(adapter!=null){
                // No visibility check: the list is rebuilt from cached data on the UI thread, and
                // refreshDatas(false) starts no network request.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        refreshDatas(false);
                    }
                });

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_REFRESH_LIST")
    public void refreshList(String tag){
        try{
            if(isVisiable) {
                refreshDatas(false);
            }else{
                isNeedRefresh = true;
            }
        }catch (Exception ex){}

    }


    private void showNewCmtView(String textString,int cnt){

        myCmmtLayout.setVisibility(View.VISIBLE);
        // The click listener is set only while the banner is shown and cleared in hideNewCmtView.
        myCmmtContent.setOnClickListener(this);
        tvMyCmmtText.setText(textString);
        tvMyCmmtCnt.setText(String.valueOf(cnt));
    }

    private void hideNewCmtView(){

        myCmmtLayout.setVisibility(View.GONE);
        myCmmtContent.setOnClickListener(null);
    }

    private void showFailedTopicMsg(String msg){

        failedMsgLayout.setVisibility(View.VISIBLE);
        // Same pattern as the comment banner: clickable only while shown, and cleared in
        // hidFailedTipView.
        failedMsgLayout.setOnClickListener(this);
        tvfailedText.setText(msg);
    }

    private void hidFailedTipView(){

        failedMsgLayout.setVisibility(View.GONE);
        failedMsgLayout.setOnClickListener(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TOPIC_SEND__FAILED")
    private void onCircleSendFailed(Topic topic) {
        try {
            showFailedTopicMsg("帖子发送失败（已存入草稿箱，点击可查看）\n" + topic.getSendErrorMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //endregion

    @Override
    public void onClick(View v) {

        try {
            // Three click sources: the new-comment banner, the draft banner, and anything else,
            // which here is the title-bar add button or the list footer.
            if(v.getId() == R.id.lot_new_cmt_content){

                IntentUtil.runFBlogLeaveActy(getActivity());

                //延迟隐藏新评论提示并清除通知
                Handler handler = new Handler();
                // The banner is hidden and the comment notification cleared 500 ms after the
                // screen is started, on a handler made on the calling thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            hideNewCmtView();
                            UnreadHelper.instance().clearFBlogCommentNotify();
                        }catch (Exception ex){
                            Log.e("点击圈子评论出错", ExceptionUtil.getMessage(ex));
                        }

                    }
                },500);
            }else if(v.getId() == R.id.netHeadRlot){

                IntentUtil.runDraftBoxActivity(getActivity(),2);
                // Uses the app-wide handler for the same 500 ms delayed hide of the draft banner.
                Handler handler = UXApp.instance().getHandler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidFailedTipView();
                    }
                },500);
            }else{

                IntentUtil.runActivity(getActivity(),CircleJoinActivity.class);
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(),e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            int headCnt = mListView.getHeaderViewsCount();
            // Converts a list position to an adapter index. Example: with one header, position 1
            // gives index 0; header positions go below 0, and the footer gives adapter.getCount(),
            // so both are ignored.
            int index = position - headCnt;
            if(index<0||index>adapter.getCount()-1)
                return;

            Room room = (Room)adapter.getItem(index);
            // Both branches open the same room list screen.
            if(room.getIsFollowed()) {
                IntentUtil.runCircleListActy(getActivity(), room);
            }else{
                IntentUtil.runCircleListActy(getActivity(), room);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(),e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shared by every request this fragment starts with itself as the error listener.
        AppUtil.showTostMsg(getActivity(),ExceptionUtil.getMessage(error));
    }
}
