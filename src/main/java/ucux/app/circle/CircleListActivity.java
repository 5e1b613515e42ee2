/*
 * Shows one circle's topic list: a header with the room's picture, name, description and follow
 * state, up to three pinned topics, and a pull-to-refresh list backed by CircleListAdapter. The
 * Room comes in as the "extra_data" parcelable. The list is first filled from FBlogBiz's local
 * store and then refreshed through FBlogApi: pull down replaces the list and the pinned topics,
 * and pull up appends older topics using the adapter's lowest id. Long-pressing a topic opens an
 * action sheet whose entries depend on admin rights and authorship. Each entry sends a Volley
 * request that, on success, updates the adapter and topTopics in place. On finish, the newest
 * topic and the first page are written back to local storage and a room-update event is posted.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.view.alert.ActionSheet;

import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.ComparatorManager;
import ucux.app.managers.MTAManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.AlphaImageView;
import ucux.entity.content.InfoContent;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.entity.session.blog.Topic;
import ucux.enums.FollowerStatus;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.impl.ICircleListView;
import ucux.lib.NoAlertException;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

/**
 * One instance acts as the click, refresh, item-click and long-click listener, so header buttons,
 * pinned rows and list rows all land here. onClick tells the sources apart only by view id.
 */
public class CircleListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request code for the room detail screen. onActivityResult only forwards to super, so the
     * returned result is not read here.
     */
    private static final int REQUEST_CODE_VIEW_DETAIL = 10;

    /**
     * mRefreshView wraps mListView. Its positions include the header view, so the item handlers
     * subtract getHeaderViewsCount before they index the adapter.
     */
    RefreshListView mRefreshView;
    ListView mListView;
    /**
     * Current room. It is replaced as a whole by onResume's stored copy, by follow responses and
     * by each pull-down response, and the header is re-bound after each swap that touches it.
     */
    Room mRoom;
    ImageView groupHead;
    TextView groupName, groupDetail;
    TextView szyText;
    TextView tzdrText;
    TextView hdzxText;
    LinearLayout llSzy;
    LinearLayout llJht;
    LinearLayout llHdzx;
    LinearLayout topTzContainer;
    CircleListAdapter adapter;
    /**
     * Alias of this for use inside the anonymous listeners below.
     */
    CircleListActivity mActivity = this;
    AlphaImageView switchFocusImg;
    ImageView arrow;
    /**
     * Pinned topics shown in topTzContainer. Each pull-down response sets it, and the pin, hot and
     * gag handlers edit it in place.
     */
    List<Topic> topTopics;

    /**
     * Action-sheet labels. onItemMenuClick matches the chosen label string back against these
     * constants, so the displayed text is also the command key and no two entries may share text.
     */
    public static final String COPY = "复制";
    public static final String DELETE = "删除";
    private static final String SET_GAG = "禁言";
    private static final String CANCEL_GAG = "取消禁言";
    private static final String SET_TOP = "设置置顶";
    private static final String CANCEL_TOP = "取消置顶";
    private static final String SET_HOT = "设置精华帖";
    private static final String CANCEL_HOT = "取消精华帖";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything runs inside one try, so any exception (reading the Room, the function check,
        // view setup) goes to screenLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_refresh_listview_more);
            applyThemeColorStatusBar();

            mRoom = getIntent().getParcelableExtra("extra_data");

            // The function-control check runs for the room's group before any view is built. If it
            // throws, the rest of onCreate is skipped and screenLoadError handles it.
            AppUtil.checkFblogFuncControl(this, mRoom.getGID(), true);

            // findViews must come before initValue, which binds header views and sets the adapter
            // on mRefreshView.
            findViews();
            // An unfollowed user of a room whose privacy is not 2 gets a blocking dialog. Back and
            // outside touches are disabled, so its confirm button, which calls finish, is the only
            // way out.
            if (!mRoom.getIsFollowed()) {
                if (mRoom.getPrivacy() != 2) //不开放所有人查看
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                    dialog.setContentText("此圈子为私密圈，不允许未关注人员查看。");
                    dialog.setConfirmText("退出").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
            // initValue runs even when the blocking dialog is shown, so the list still loads
            // behind it.
            initValue();

            // Registers with the event bus so onTopicSendSuccess receives TOPIC_SEND_SUCCESS
            // posts. finish and onDestroy both unregister.
            ucux.app.utils.AppUtil.registEventBus(this);
        } catch (Exception e) {
            ucux.app.utils.AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Write-back happens here rather than in onDestroy, so it runs for the back button, navBack
     * and the private-room dialog alike. Every failure is only logged or swallowed.
     */
    @Override
    public void finish() {
        try {
            clearRoomMainTopicPushMsgs();
            // Unregisters here as well as in onDestroy, so no new topic is added between finish
            // and destruction.
            ucux.app.utils.AppUtil.unregistEventBus(this);
            // refreshRoomDetail reads adapter.getFirstTopic, so it needs the adapter that
            // initValue built. If onCreate failed earlier, the exception is caught inside it.
            refreshRoomDetail();
            saveTopPageSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.finish runs even if the write-back above failed, so the screen closes in every
        // case.
        super.finish();
        ucux.app.utils.AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ucux.app.utils.AppUtil.unregistEventBus(this);
    }

    /**
     * Clears this room's unread main-topic notifications. Errors are dropped so that leaving the
     * screen is not blocked.
     */
    private void clearRoomMainTopicPushMsgs() {
        try {
            UnreadHelper.instance().clearFblogMainTopicNotify(mRoom.getRoomID());
        } catch (Exception e) {

        }
    }

    /**
     * For a followed room, copies the first adapter topic's description and reply date into mRoom
     * as its latest-topic summary, saves the room and posts an update event. An unfollowed room or
     * an empty adapter (null first topic) leaves the stored room untouched.
     */
    private void refreshRoomDetail() {
        try {
            if (mRoom == null) return;
            if (mRoom.getIsFollowed()) {
                Topic topic = adapter.getFirstTopic();
                if (topic != null) {
                    mRoom.setNewTopicDesc(topic.getContent().getDesc());
                    mRoom.setNewTopicDate(topic.getRplDate());
                    FBlogBiz.saveRoom(mRoom);
                    EventCenter.CircleEvent.postUpdateRoomDetailEvent(mRoom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event-bus handler for newly sent topics. Only a top-level topic (PID 0) of this same room is
     * put at the head of the list. Replies and posts to other rooms are ignored.
     */
    @Subscriber(tag = "TOPIC_SEND_SUCCESS")
    private void onTopicSendSuccess(Topic topic) {
        try {
            // The draft built by the navMore branch of onClick sets PID 0 and this roomID, so a
            // topic written from here passes this filter.
            if (topic.getPID() == 0 && topic.getRoomID() == mRoom.getRoomID()) {
                adapter.addToFirst(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the room from local storage on every resume, so the header and follow state show
     * whatever FBlogBiz holds now. A null result keeps the current mRoom.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Room newData = FBlogBiz.getRoom(mRoom.getRoomID());
            if (newData != null) {
                this.mRoom = newData;
                initRoomFollowStatusView();
                setHeadValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the adapter's first page of topics as the room's main topics. A null or empty page is
     * skipped, so it never overwrites what was stored before.
     */
    private void saveTopPageSize() {
        try {
            List<Topic> topics = adapter.getOneTopPage();
            if (topics != null && topics.size() != 0) {
                FBlogBiz.saveMainTopics(mRoom, topics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the nav bar. navBack finishes and navMore, given the write icon, opens the composer.
     * Both go through onClick.
     */
    private void findViews() {
        View navBack = findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        ImageButton rightImgBtn = (ImageButton) findViewById(R.id.navMore);
        rightImgBtn.setImageResource(R.drawable.circle_write);
        rightImgBtn.setOnClickListener(this);
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("圈子");
        mRefreshView = (RefreshListView) findViewById(R.id.list_view);

        ImageLoader.setPauseOnScrollListener(mRefreshView.getRefreshableView());
        // Both pull directions start enabled. onPullUpToRefresh switches loading off after a short
        // page, and onPullDownToRefresh turns it back on.
        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setPullRefreshEnabled(true);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.getRefreshableView().setOnItemLongClickListener(this);

        mListView = mRefreshView.getRefreshableView();
        ImageLoader.setPauseOnScrollListener(mListView);
        // initHeaderView adds to mListView, so it has to follow the assignment above.
        initHeaderView();
    }

    /**
     * Inflates the header once and adds it to the list, so it scrolls with the topics. Its
     * clickable parts (detail row, follow button and the three link rows) all route to onClick by
     * id.
     */
    private void initHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.header_circle_list, null);
        View topView = view.findViewById(R.id.img2TextRLot);
        topView.setOnClickListener(this);
        switchFocusImg = (AlphaImageView) view.findViewById(R.id.switch_focus);
        switchFocusImg.setOnClickListener(this);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        groupHead = (ImageView) view.findViewById(R.id.head_img);
        groupName = (TextView) view.findViewById(R.id.tv_name);
        groupDetail = (TextView) view.findViewById(R.id.tv_remark);
        szyText = (TextView) view.findViewById(R.id.szy_text);
        tzdrText = (TextView) view.findViewById(R.id.tzdr_text);
        hdzxText = (TextView) view.findViewById(R.id.hdzx_text);
        topTzContainer = (LinearLayout) view.findViewById(R.id.top_show_layout);

        llSzy = (LinearLayout) view.findViewById(R.id.ll_szy);
        llSzy.setOnClickListener(this);
        llJht = (LinearLayout) view.findViewById(R.id.ll_jht);
        llJht.setOnClickListener(this);
        llHdzx = (LinearLayout) view.findViewById(R.id.ll_hdzx);
        llHdzx.setOnClickListener(this);

        // Adding a header shifts every adapter position by getHeaderViewsCount. The item handlers
        // correct for this.
        mListView.addHeaderView(view);
    }

    /**
     * Fills the adapter from stored main topics so the list shows at once, then starts a delayed
     * pull-down to fetch fresh data.
     */
    private void initValue() {
        setHeadValue();

        List<Topic> topics = FBlogBiz.getMainTopic(mRoom);

        adapter = new CircleListAdapter(this, topics, 1, ComparatorManager.dateComparator);
        adapter.setGID(mRoom.getGID());
        // Callback for a per-row view whose tag holds that row's Topic. It opens the topic's
        // sub-list, the same way a row tap does.
        adapter.setOnLeavClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Topic topic = (Topic) v.getTag();
                    runSubCircleListActy(topic);
                } catch (Exception e) {
                    ucux.app.utils.AppUtil.showExceptionMsg(mActivity, e);
                }
            }
        });
        mRefreshView.setAdapter(adapter);

        // Starts a pull-down refresh 300 ms later. onPullDownToRefresh handles it and replaces
        // these cached rows.
        mRefreshView.doPullRefreshing(true, 300L);
    }

    /**
     * Re-binds every header field from mRoom and is called after mRoom is swapped.
     */
    void setHeadValue() {
        initRoomFollowStatusView();

        ImageLoader.load(mRoom.getPic(), groupHead, mRoom.getDefaultPic());
        groupName.setText(mRoom.getName());
        // An empty or null description hides its line instead of leaving a blank gap.
        if (TextUtils.isEmpty(mRoom.getDesc())) {
            groupDetail.setVisibility(View.GONE);
        } else {
            groupDetail.setVisibility(View.VISIBLE);
            groupDetail.setText(mRoom.getDesc());
        }
    }

    /**
     * Exactly one of the two views is visible. A followed room shows the arrow, and an unfollowed
     * room shows the switch_focus button, which starts followRoomAsync.
     */
    private void initRoomFollowStatusView() {
        if (mRoom.getIsFollowed()) {
            switchFocusImg.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            switchFocusImg.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the pinned-topic rows from scratch on each call. Each row's text view carries its
     * Topic as a tag, which the zdtz_root branch of onClick and topLongClickListener read back.
     */
    private void setTopTzValue(List<Topic> topics) {
        topTzContainer.removeAllViews();
        // For example, with 5 topics count is 3 and only rows 0 to 2 are built. With an empty list
        // the loop is skipped and the container is hidden below.
        int count = Math.min(3, topics.size());//只显示前3条；
        for (int i = 0; i < count; i++) {
            View view = getLayoutInflater().inflate(R.layout.view_circle_list_zdtz, null);
            TextView tView = (TextView) view.findViewById(R.id.zdtz_text);
            // The topic's description is run through EmojiUtil before it is set as the row text.
            InfoContent content = (InfoContent) ((ICircleListView) topics.get(i)).getContent();
            tView.setText(EmojiUtil.instances().transferEmoji(mActivity, content.getDesc()));
            tView.setTag(topics.get(i));
            view.setOnClickListener(this);
            view.setOnLongClickListener(topLongClickListener);
            topTzContainer.addView(view);

            // The last row gets the plain pressed background and the others get the bottom-border
            // one, so a divider appears only between rows.
            if (i == count - 1) {
                view.setBackgroundResource(R.drawable.slt_pressed_white_gray);
            } else {
                view.setBackgroundResource(R.drawable.selector_border_bottom_white_gray);
            }
        }

        // Hides the section when no rows were added, so an empty pinned block takes no space.
        if (topTzContainer.getChildCount() <= 0) {
            topTzContainer.setVisibility(View.GONE);
        } else topTzContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a newly pinned topic at the front and redraws. A null or empty list is replaced by a
     * new list holding just this topic. With A, B and C pinned, pinning D gives D, A, B, C, and
     * only D, A and B are shown.
     */
    private void addTop(Topic topic) {
        if (this.topTopics == null || this.topTopics.size() == 0) {
            this.topTopics = new ArrayList<>();
            this.topTopics.add(topic);
        } else {
            this.topTopics.add(0, topic);
        }
        setTopTzValue(this.topTopics);
    }

    /**
     * Removes the entry that indexOf finds and redraws. If the topic is not in the list, nothing
     * changes.
     */
    private void cancelTop(Topic topic) {
        int index = topTopics.indexOf(topic);
        if (index >= 0) {
            topTopics.remove(index);
            setTopTzValue(topTopics);
        }
    }

    /**
     * Replaces the stored copy after a hot or gag change. It does not call setTopTzValue; the rows
     * show only the description, which these changes leave as it was.
     */
    private void changeTopItem(Topic topic) {
        int index = topTopics.indexOf(topic);
        if (index >= 0) {
            topTopics.set(index, topic);
        }
    }

    /**
     * One dispatcher for every click source. An exception from any branch is shown to the user
     * rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                // Builds a top-level draft (PID 0) for this room, authored by the current user,
                // and hands it to the composer.
                Topic topic = new Topic();
                topic.setRoomID(mRoom.getRoomID());
                topic.setUID(AppDataCache.instance().getUID());
                topic.setPID(0L);
                topic.setUName(AppDataCache.instance().getUser().getName());
                IntentUtil.runSendCircleActy(this, topic);
            } else if (v.getId() == R.id.img2TextRLot) {
                startActivityForResult(RoomDetailActivity.newIntent(this, mRoom), REQUEST_CODE_VIEW_DETAIL);
            } else if (v.getId() == R.id.ll_szy) {
                // trackBeginPage and trackEndPage bracket the browser launch with the same page
                // key. The other link row uses its own key in the same way.
                MTAManager.trackBeginPage(mActivity, "4001");
                String url = AppDataCache.instance().getShuoUrl();
                PBIntentUtl.runInnerBrowser(this, url);
                MTAManager.trackEndPage(mActivity, "4001");
            } else if (v.getId() == R.id.ll_jht) {
                Intent intent = new Intent(this, WonderfulTopicListActivity.class);
                intent.putExtra("extra_data", mRoom);
                startActivity(intent);
                ucux.app.utils.AppUtil.startActivityAnim(this);
            } else if (v.getId() == R.id.ll_hdzx) {
                MTAManager.trackBeginPage(mActivity, "4002");
                String url = AppDataCache.instance().getHDUrl();
                PBIntentUtl.runInnerBrowser(this, url);
                MTAManager.trackEndPage(mActivity, "4002");
            } else if (v.getId() == R.id.zdtz_root) {
                TextView tView = (TextView) v.findViewById(R.id.zdtz_text);
                Topic topic = (Topic) tView.getTag();
                runSubCircleListActy(topic);
            } else if (v.getId() == R.id.switch_focus) {
                followRoomAsync();
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Picks a follow path. Privacy 2 follows directly. Otherwise the follow policy decides between
     * a refusal toast, an invite-code prompt, or a request for admin approval, and a policy
     * matching none of the three values does nothing. NoAlertException from the function check
     * reaches the catch in onClick.
     */
    private void followRoomAsync() throws NoAlertException {
        if (mRoom.getPrivacy() == 2) {//公开圈
            AppUtil.checkFblogFuncControl(this, mRoom.getGID(), true);//只需要检测FBlogControl即可
            final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(this, "正在处理，请稍后...");

            String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
            Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
                @Override
                public void onResponse(Room response) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The response replaces mRoom, so the follow button turns into the arrow.
                        // The followed-room event is posted for listeners elsewhere.
                        mRoom = response;
                        initRoomFollowStatusView();

                        EventCenter.CircleEvent.postFollowedRoomEvent(response);
                        ucux.app.utils.AppUtil.showTostMsg(mActivity, "关注成功，您可以在该圈子发言了。");
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ucux.app.utils.AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) {
            ucux.app.utils.AppUtil.showTostMsg(mActivity, "该圈子不允许申请加入,只能管理员手动添加。");
        } else {
            // The function check runs for the invite-code and admin-approval paths, and throws out
            // of this method before any dialog is shown.
            AppUtil.checkFblogFuncControl(this, mRoom.getGID(), true);
            { //进群申请策略
                if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) //输入验证码策略
                {
                    followRoomByInvCode();
                } else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) //需要管理员批准
                {
                    // Admin-approval path: uses the same follow URL and request as the direct
                    // path, but handles the response differently.
                    final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(this, "正在处理，请稍后...");

                    String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
                    Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
                        @Override
                        public void onResponse(Room response) {
                            // The response is not used. mRoom and the follow button stay
                            // unchanged, and only the loading dialog turns into a success message.
                            ucux.app.utils.AppUtil.toSuccess(dialog, "成功发送请求，等待管理员审核。");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ucux.app.utils.AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
                        }
                    });
                    VolleyUtil.start(this, request);
                }
            }
        }
    }

    /**
     * Validates before dismissing. An empty entry, or one whose length is not 4, shows a toast and
     * keeps the dialog open for another try. For example "12345" is rejected and "1234" is sent.
     */
    private void followRoomByInvCode() {
        InputAlertDialog dialog = FBlogBiz.getInputAlertDialog(this);
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                try {
                    String input = dialog.getEditText();
                    if (TextUtils.isEmpty(input)) {
                        ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, "请输入邀请码");
                        return;
                    }
                    if (input.length() != 4) {
                        ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, "邀请码格式不正确");
                        return;
                    }
                    // The input dialog closes before the loading dialog in followByInvCodeAsync
                    // appears.
                    dialog.dismiss();
                    followByInvCodeAsync(input);
                } catch (Exception e) {
                    ucux.app.utils.AppUtil.showExceptionMsg(CircleListActivity.this, e);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the direct follow, but the invite code goes into the apply URL.
     */
    private void followByInvCodeAsync(String invCode) {
        final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(this, "正在处理，请稍后...");

        String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID(), invCode);
        Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
            @Override
            public void onResponse(Room response) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Replacing mRoom flips the follow button to the arrow. Unlike the direct
                    // path, errors here are shown to the user instead of dropped.
                    mRoom = response;
                    initRoomFollowStatusView();
                    EventCenter.CircleEvent.postFollowedRoomEvent(response);
                    ucux.app.utils.AppUtil.showTostMsg(mActivity, "关注成功，您可以在该圈子发言了。");
                } catch (Exception e) {
                    ucux.app.utils.AppUtil.showExceptionMsg(mActivity, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ucux.app.utils.AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Only forwards to super. After the detail screen returns, onResume's reload from FBlogBiz is
     * what updates the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offline, it waits 1000 ms before showing the toast and closing the indicator, so the refresh
     * spinner stays up for a second instead of closing at once.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.setOnRefreshComplete();
                    }
                }, 1000L);
                return;
            }

            // Pull-down form of the request: true with id 0. Pull-up sends false with the
            // adapter's lowest id. Work runs on the io scheduler and results arrive on the main
            // thread.
            Subscription subscription = FBlogApi.getMainTopicsAsync(mRoom.getRoomID(), true, 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<RoomAndTopics>() {

                        // Closes the indicator before the toast, so a failed load does not leave
                        // the list stuck refreshing.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mRefreshView.setOnRefreshComplete();
                            ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, e);
                        }

                        @Override
                        public void onNext(RoomAndTopics response) {
                            try {
                                // The server's room replaces mRoom, and then the header, the rows
                                // and the pinned rows are redrawn in that order.
                                mRefreshView.setOnRefreshComplete();
                                mRoom = response.getRoom();
                                setHeadValue();
                                adapter.changeDatas(response.getMainTopics());
                                // Pull-up loading and the has-more flag are reset to true here,
                                // because an earlier short page may have switched them off.
                                mRefreshView.setPullLoadEnabled(true);
                                mRefreshView.setHasMoreData(true);
                                // topTopics is replaced by the server list, which the pin, hot and
                                // gag handlers then edit.
                                topTopics = response.getTopTopics();
                                setTopTzValue(topTopics);
                                // Any exception in this block, including from this save, shows a
                                // toast and closes the indicator again.
                                FBlogBiz.saveTopTopics(mRoom, response.getMainTopics());
                            } catch (Exception e) {
                                ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, e);
                                mRefreshView.setOnRefreshComplete();
                            }
                        }
                    });

            // Hands the subscription to the base activity's addSubscription.
            addSubscription(subscription);
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showTostMsg(this, e);
        }
    }

    /**
     * Mirrors onPullDownToRefresh, but appends instead of replacing and uses its own indicator
     * call.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                // Offline delay here is 800 ms before the toast and closing the pull-up indicator.
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.onPullUpRefreshComplete();
                    }
                }, 800L);
                return;
            }

            // The adapter's getMinIdOfMinDate is sent as the paging id with false, so the request
            // is keyed to the oldest topic already loaded.
            Subscription subscription = FBlogApi.getMainTopicsAsync(mRoom.getRoomID(), false, adapter.getMinIdOfMinDate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<RoomAndTopics>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mRefreshView.onPullUpRefreshComplete();
                            ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, e);
                        }

                        @Override
                        public void onNext(RoomAndTopics response) {
                            super.onNext(response);
                            try {
                                mRefreshView.onPullUpRefreshComplete();
                                // addDatas appends to the current rows instead of replacing them.
                                adapter.addDatas(response.getMainTopics());
                                // A page shorter than 20 topics, or a null list, means the server
                                // has no older topics, so pull-up loading is switched off until
                                // pull down reloads the list.
                                if (response.getMainTopics() == null || response.getMainTopics().size() < 20) {
                                    mRefreshView.setPullLoadEnabled(false);
                                    mRefreshView.setHasMoreData(false);
                                }
                            } catch (Exception e) {
                                ucux.app.utils.AppUtil.showTostMsg(CircleListActivity.this, e);
                                mRefreshView.onPullUpRefreshComplete();
                            }
                        }
                    });

            addSubscription(subscription);
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showTostMsg(this, e);
        }
    }

    /**
     * Converts the list position into an adapter index by subtracting the header count, and
     * ignores anything outside 0 to getCount()-1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // With one header, position 0 is the header and does nothing, and position 1 is
            // adapter item 0.
            int index = position - mRefreshView.getHeaderViewsCount();
            if (index >= 0 && index <= adapter.getCount() - 1) {
                Topic topic = (Topic) adapter.getItem(index);
                runSubCircleListActy(topic);
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showExceptionMsg(this, e);
        }
    }

    private void runSubCircleListActy(Topic topic) {
        IntentUtil.runSubCircleListActy(this, mRoom.getRoomID(), topic);
    }

    /**
     * Returns true in every case, header included, so the long press is consumed and no item click
     * follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position - mRefreshView.getHeaderViewsCount();
            // Out-of-range positions, such as the header, still return true without opening the
            // sheet.
            if (index < 0 || index > adapter.getCount() - 1) return true;
            Topic topic = (Topic) adapter.getItem(index);
            onItemLongClick(topic);
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showExceptionMsg(this, e);
        }
        return true;
    }

    /**
     * The menu array is final so the listener can map the pressed index back to its label and this
     * topic.
     */
    private void onItemLongClick(final Topic topic) {
        // Applies the action-sheet style to the activity theme before the sheet is built.
        setTheme(R.style.ActionSheetStyleiOS7);
        final String[] menus;
        menus = getItemLongMenus(topic);

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        actionSheet.dismiss();
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        onItemMenuClick(menus[index], topic);
                        actionSheet.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the labels in a fixed order, so the sheet's indexes line up with the returned array.
     */
    private String[] getItemLongMenus(final Topic topic) {
        final ArrayList<String> menus;
        menus = new ArrayList<>();

        // Only index 0 of the returned array is used, as the admin flag.
        boolean[] isAdmin = mRoom.isAdmin(AppDataCache.instance().getUID());
        if (isAdmin[0]) {
            if (topic.getIsTop()) {
                menus.add(CANCEL_TOP);
            } else {
                menus.add(SET_TOP);
            }

            if (topic.getHot() == 1) {
                menus.add(CANCEL_HOT);
            } else {
                menus.add(SET_HOT);
            }

            // Admins get a gag toggle only for other users' topics, never for their own.
            if (topic.getUID() != AppDataCache.instance().getUID()) {
                if (topic.getFollowerStatus() == FollowerStatus.Forbid.getValue()) {
                    menus.add(CANCEL_GAG);
                } else {
                    menus.add(SET_GAG);
                }
            }
        }
        // Delete is offered to admins and to the topic's author. A plain member on someone else's
        // topic sees only COPY. An admin on another user's unpinned, non-hot topic sees SET_TOP,
        // SET_HOT, then SET_GAG or CANCEL_GAG, then DELETE and COPY.
        if (isAdmin[0] || (AppDataCache.instance().getUID() == topic.getUID())) {
            menus.add(DELETE);
        }
        // Copy is always last and always present, so the array is never empty.
        menus.add(COPY);

        String[] menuArray = new String[menus.size()];
        return menus.toArray(menuArray);
    }

    /**
     * Maps a label back to its action. Each branch sends one request except copy, which only
     * writes the description to the clipboard.
     */
    private void onItemMenuClick(String menu, Topic topic) {
        try {
            if (CANCEL_TOP.equals(menu)) {
                switchTopStatus(topic, false);
            } else if (SET_TOP.equals(menu)) {
                switchTopStatus(topic, true);
            } else if (CANCEL_HOT.equals(menu)) {
                switchPerfectStatus(topic, false);
            } else if (SET_HOT.equals(menu)) {
                switchPerfectStatus(topic, true);
            } else if (CANCEL_GAG.equals(menu)) {   //forbid user
                forbidUserAsync(topic, false);
            } else if (SET_GAG.equals(menu)) {   //forbid user
                forbidUserAsync(topic, true);
            } else if (DELETE.equals(menu)) {
                deleteTopicAsync(topic);
            } else if (COPY.equals(menu)) {
                ms.tool.IntentUtil.copyToClipboard(mActivity, topic.getContent().getDesc());
                ucux.app.utils.AppUtil.showTostMsg(mActivity, "已复制");
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Returns false and shows the offline toast when there is no connection, so the actions below
     * send nothing while offline.
     */
    private boolean checkNetStatus() {
        boolean isConnected = true;
        if (!DeviceUtil.isOnLine(mActivity)) {
            ucux.app.utils.AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * Turns a topic's hot status on or off. The topic is changed only in the success listener, so
     * a failed request leaves the row as it was. Errors go to toError on the same loading dialog.
     */
    private void switchPerfectStatus(final Topic topic, final boolean isPerfect) {
        if (checkNetStatus()) {
            String url = FBlogBiz.getSetTopicPerfectUrl(topic.getTopicID(), isPerfect);
            final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(mActivity, "正在处理，请稍后...");
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        dialog.dismiss();
                        // Stores 1 or 0, the values getItemLongMenus compares against to choose
                        // CANCEL_HOT or SET_HOT.
                        topic.setHot(isPerfect ? 1 : 0);
                        adapter.changeItem(topic);
                        changeTopItem(topic);
                        ucux.app.utils.AppUtil.showTostMsg(mActivity, isPerfect
                                ? "设置精华帖成功" : "已取消精华帖设置");
                    } catch (Exception e) {
                        ucux.app.utils.AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ucux.app.utils.AppUtil.toError(dialog, error);
                    } catch (Exception e) {

                    }
                }
            });
            VolleyUtil.start(mActivity, request);
        }
    }

    /**
     * Pins or unpins a topic. Success updates both topTopics and the list row, so the pinned block
     * and the list agree.
     */
    private void switchTopStatus(final Topic topic, final boolean isTop) {
        if (checkNetStatus()) {
            String url = FBlogBiz.getSetTopicTopUrl(topic.getTopicID(), isTop);
            final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(mActivity, "正在处理，请稍后...");
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        dialog.dismiss();
                        // Sets the flag before addTop or cancelTop, so the copy placed in
                        // topTopics already carries the new state.
                        topic.setIsTop(isTop);
                        if (isTop) {
                            addTop(topic);
                        } else {
                            cancelTop(topic);
                        }
                        adapter.changeItem(topic);
                        ucux.app.utils.AppUtil.showTostMsg(mActivity, isTop ? "置顶成功" : "已取消置顶");
                    } catch (Exception e) {
                        ucux.app.utils.AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ucux.app.utils.AppUtil.toError(dialog, error);
                    } catch (Exception e) {

                    }
                }
            });
            VolleyUtil.start(mActivity, request);
        }
    }

    /**
     * Deletes a topic on the server and removes the row only after the server confirms.
     */
    private void deleteTopicAsync(final Topic topic) {
        if (checkNetStatus()) {
            String url = FBlogBiz.getDeleteTopicUrl(topic.getTopicID());
            final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(mActivity, "正在处理，请稍后...");
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        // The row is removed before the dialog closes. An exception from
                        // removeItem turns the dialog into an error instead.
                        adapter.removeItem(topic);
                        dialog.dismiss();
                        ucux.app.utils.AppUtil.showTostMsg(mActivity, "删除成功");
                    } catch (Exception e) {
                        ucux.app.utils.AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ucux.app.utils.AppUtil.toError(dialog, error);
                    } catch (Exception e) {

                    }
                }
            });
            VolleyUtil.start(mActivity, request);
        }
    }

    /**
     * Gags or ungags the topic's author in this room, using the room id and the author's UID.
     */
    private void forbidUserAsync(final Topic topic, final boolean forbid) {
        if (checkNetStatus()) {
            String url = FBlogBiz.getForbidUserUrl(mRoom.getRoomID(), topic.getUID(), forbid);
            final SweetAlertDialog dialog = ucux.app.utils.AppUtil.showLoading(mActivity, "正在处理，请稍后...");
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        dialog.dismiss();
                        // Stores Forbid or Normal. getItemLongMenus reads it next time to offer
                        // CANCEL_GAG or SET_GAG.
                        topic.setFollowerStatus(forbid ? FollowerStatus.Forbid.getValue() : FollowerStatus.Normal.getValue());
                        adapter.changeItem(topic);
                        changeTopItem(topic);
                        ucux.app.utils.AppUtil.showTostMsg(mActivity, forbid ? "禁言成功" : "已取消禁言");
                    } catch (Exception e) {
                        ucux.app.utils.AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ucux.app.utils.AppUtil.toError(dialog, error);
                    } catch (Exception e) {

                    }
                }
            });
            VolleyUtil.start(mActivity, request);
        }
    }

    /**
     * Long-press handler for pinned rows. It reads the Topic tagged on the row's text view, opens
     * the same action sheet as list rows, returns true to consume the press, and drops any
     * exception.
     */
    private View.OnLongClickListener topLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                TextView tView = (TextView) v.findViewById(R.id.zdtz_text);
                Topic topic = (Topic) tView.getTag();
                onItemLongClick(topic);
            } catch (Exception e) {
            }
            return true;
        }
    };
}
