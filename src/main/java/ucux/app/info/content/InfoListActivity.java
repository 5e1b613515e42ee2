/*
 * Shows the info list of one group, whose positive id comes from the launch URI, under a header
 * that holds a sub-app menu pager, tip bars for new comments, album and file pushes, and bars for
 * send status and drafts. Setup loads locally stored infos first, then auto-refresh asks the
 * presenter for pages of 20, and results come back through hideLoading and renderInfoList.
 * EventBus subscribers filter on mGid and keep the header tips and adapter in step with pushed
 * events. findViews must run before initViews, which must inflate the header before any tip method
 * touches its views. On finish the newest item and one top page are written back through InfoBiz.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ms.tool.ListUtil;
import ms.tool.StringUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import ucux.app.adapters.base.RecyclerAdapterWrapper;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.SubAppBiz;
import ucux.app.info.UXGroupMenuPagerManager;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.biz.GroupsBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.sd.Info;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.impl.ISubAppView;
import ucux.lib.UxException;

public class InfoListActivity extends BaseActivityWithSkin implements
        View.OnClickListener, InfoListMvpView {

    /**
     * Kept so anonymous listeners can pass the activity as a Context without writing
     * InfoListActivity.this.
     */
    InfoListActivity mActivity = this;

    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    TextView appTitle;

    /**
     * Set once in onCreate and always positive after a successful setup; every event handler
     * compares against it so events for other groups are dropped.
     */
    long mGid;

    /**
     * Item 0 of this adapter is what reloadSdLastMsg treats as the latest info when the screen
     * closes.
     */
    InfoListAdapter adapter;

    /**
     * Red bar used for draft and send-failure notices; tapping it goes to the draft box through
     * the netHeadRlot branch of onClick.
     */
    RelativeLayout failedStatusLayout;
    TextView failedStatusText;

    /**
     * Bar used for the sending and sent states; its listener is cleared while sending and set
     * again after a failure.
     */
    RelativeLayout msgSendStatusLayout;
    TextView msgSendText;

    RelativeLayout tipContainer, newAlbumContainer, newFileMsgContainer;
    TextView tipText, tipCntTextView, tvAlbumCnt, tvFileMsgCnt, tvAlbuTipmText, tvFileMsgText;

    ViewPager menuViewPager;
    LinearLayout indicatorContainer;
    UXGroupMenuPagerManager groupMenuPagerManager;

    /**
     * Searched by onHeadMenuClick for positive app ids; rebuilt as a new list whenever
     * EVENT_UPDATE_GROUP_SUB_APP matches this group.
     */
    List<ISubAppView> subApps;

    private InfoListPresenter mPresenter;

    /**
     * onCreate reads the gid query parameter from the intent's data URI and fails the screen if it
     * is missing or not positive.
     */
    public static Intent newIntent(long gid) {
        Uri uri = UriBiz.genInfoListUri(gid);
        return UriBiz.genUxIntent(uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including a bad gid, goes to AppUtil.screenLoadError instead
        // of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_info_list);
            applyThemeColorStatusBar();

            // Attached before the views exist; the presenter's results come back through the
            // InfoListMvpView methods at the end of this class.
            mPresenter = new InfoListPresenter();
            mPresenter.attachView(this);

            // Long.parseLong throws NumberFormatException for a non-numeric value such as "abc",
            // which the catch below handles the same way as a gid of zero or less.
            mGid = Long.parseLong(getIntent().getData().getQueryParameter("gid"));
            if (mGid <= 0) {
                throw new UxException("数据错误");
            }

            // Order matters: initViews writes to appTitle and attaches the adapter to
            // mRecyclerView, both of which findViews assigns.
            findViews();
            initViews();

            // Registered last, so events can only reach the handlers once the adapter and header
            // views exist.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Only the entry's key, a group id, is used; the tip bar is rebuilt from BasePushMsgBiz
     * instead of from the entry's list.
     */
    @Subscriber(tag = "EVENT_NEW_INFO_COMMT")
    private void onNewCmmtEvent(Map.Entry<Long, List<InfoCommPushMsg>> item) {
        try {
            if (item.getKey() == mGid) {
                // Hopped onto the UI thread with runOnUiThread because initCmmtTips changes view
                // visibility and text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initCmmtTips();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as comment events: only the GID is read, and the tip is reloaded from
     * BasePushMsgBiz.
     */
    @Subscriber(tag = "EVENT_NEW_ALBUM_MSG")
    private void onNewAlbumMsgEvent(AlbumMsg albumMsg) {
        try {
            if (albumMsg.GID == mGid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initNewAlbumMsgTips();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File pushes follow the album pattern, ending in initNewFileMsgTips.
     */
    @Subscriber(tag = "EVENT_NEW_FILE_MSG")
    private void onNewFileMsgEvent(GroupFileMsg fileMsg) {
        try {
            if (fileMsg.GID == mGid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initNewFileMsgTips();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_GROUP_SUB_APP")
    private void onReloadGroupSubApps(Long gid) {
        try {
            // a gid of 0 means all groups
            if (gid == 0 || gid == mGid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both the menu pager and the subApps snapshot are refreshed, so
                            // onHeadMenuClick searches the updated list.
                            groupMenuPagerManager.refreshDatas();
                            subApps = new ArrayList<ISubAppView>(SubAppBiz.getGroupSubApps(mGid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the sent state, puts the info at the top of the list, then hides the status bar 1500
     * ms later through the app handler.
     */
    @Subscriber(tag = "INFO_SEND_SUCCESS")
    private void onInfoSendSuccess(Info info) {
        try {
            if (info.getGID() == mGid) {
                msgSendStatusLayout.setVisibility(View.VISIBLE);
                // Disabled with no listener, so a tap on the bar does nothing in the sending or
                // sent states.
                msgSendStatusLayout.setEnabled(false);
                msgSendStatusLayout.setOnClickListener(null);

                msgSendText.setText("消息发送成功。");

                adapter.addItemInFirstIndex(info);

                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msgSendStatusLayout.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Delivered on the main thread; hides the send bar and shows the red bar with the text from
     * getSendErrorMsg appended.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "INFOSEND__FAILED")
    private void onInfoSendFailed(Info info) {
        try {
            if (info.getGID() == mGid) {

                msgSendStatusLayout.setVisibility(View.GONE);
                msgSendStatusLayout.setOnClickListener(this);

                failedStatusLayout.setVisibility(View.VISIBLE);
                failedStatusText.setText("信息发送失败(已存入草稿箱):"
                        + info.getSendErrorMsg());
            }
        } catch (Exception ignored) {
        }
    }

    @Subscriber(tag = "INFO_SENDING")
    private void onInfoSending(Info info) {
        try {
            if (info.getGID() == mGid) {
                msgSendStatusLayout.setVisibility(View.VISIBLE);
                msgSendStatusLayout.setEnabled(false);
                msgSendStatusLayout.setOnClickListener(null);

                msgSendText.setText("正在发送信息...");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes by id from the delete bean and hops to the UI thread; the EVENT_INFO_DELETE handler
     * further down removes by the whole Info instead.
     */
    @Subscriber(tag = "EVENT_DELETE_INFO")
    private void onInfoDelete(final EventCenter.InfoEvent.InfoDelBean bean) {
        try {
            if (bean.GID == mGid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.deleteInfo(bean.infoId);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish while the adapter still holds its items; any failure is
        // swallowed so leaving the screen is never blocked.
        try {
            reloadSdLastMsg();
            saveTopPageSize();
        } catch (Exception ignored) {
        }

        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    /**
     * Passes the first adapter item, or null when the list is empty, so the group's session
     * summary is reset in both cases.
     */
    private void reloadSdLastMsg() {
        Info latestInfo = null;
        if (adapter.getItemCount() > 0) {
            latestInfo = adapter.getItem(0);
        }

        InfoBiz.resetInfoSessionUnreadAndDesc(mGid, latestInfo);
    }

    /**
     * Writes one page from the top of the list back to local storage; a null or empty page returns
     * early, so stored infos aren't cleared for nothing.
     */
    private void saveTopPageSize() {
        try {
            List<Info> infos = adapter.getOneTopPage();
            if (infos == null || infos.size() == 0)
                return;

            InfoBiz.saveInfosAfterClear(mGid, infos);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so later results no longer reach this view, then unregisters from
        // EventBus.
        mPresenter.detachView();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.navTitle);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-down requests the first page with cursor 0, size 20 and isPullDown true; load-more
        // passes adapter.getMinId() as the cursor with isPullDown false, so renderInfoList appends
        // rather than replaces.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.getInfoListByReceiverUrl(mGid, 0, 20, true);
            }
        }).setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.getInfoListByReceiverUrl(mGid, adapter.getMinId(), 20, false);
            }
        });
    }

    //<editor-fold desc="View Init">
    private void initViews() throws UxException {
        // Falls back to a fixed title when the group isn't found locally or its name is null or
        // empty.
        String title = "";

        Groups groups = GroupsBiz.queryGroups(mGid);
        if (groups != null) {
            title = groups.getName();
        }

        if (StringUtil.isNullOrEmpty(title)) {
            title = "信息列表";
        }

        appTitle.setText(title);

        // Must come before the tip methods below, since they use views that inflateHeader assigns.
        View header = inflateHeader();

        initCmmtTips();
        initDraftViews();
        initNewAlbumMsgTips();
        initNewFileMsgTips();

        // Starts from locally stored infos so the list has content while the first server page
        // loads.
        adapter = new InfoListAdapter(this, InfoBiz.getInfoListLocal(mGid), mGid);
        mRecyclerView.setAdapter(new RecyclerAdapterWrapper(adapter)
                .addHeaderView(header)
                .setEmptyView(inflateEmptyView()));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int itemViewType) {
                // Errors while opening the detail screen are shown as a message rather than
                // thrown.
                try {
                    Intent it = InfoDetailActivity.newIntent(mActivity, adapter.getItem(position), mGid, false);
                    startActivity(it);
                    AppUtil.startActivityAnim(mActivity);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(mActivity, e);
                }
            }
        });
        // Fires the OnRefreshListener set in findViews, which requests the first page from the
        // server.
        mRefreshLayout.autoRefresh();
    }

    private View inflateEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.view_empty_view_text, mRecyclerView, false);
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.empty_view)).setText("暂无信息...");
        return emptyView;
    }

    private void initDraftViews() {
        // The red bar appears only when DraftBoxBiz reports a draft for this group.
        if (DraftBoxBiz.hasInfoDraft(mGid)) {
            failedStatusLayout.setVisibility(View.VISIBLE);
            failedStatusText.setText("你有未发送成功的信息（点击可查看）");
        }
    }

    private View inflateHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_layout_info_list, mRecyclerView, false);

        menuViewPager = (ViewPager) headerView.findViewById(R.id.vp_menu_groups);
        indicatorContainer = (LinearLayout) headerView.findViewById(R.id.lot_indicator_container);
        // The last argument tells the pager manager whether the current user manages this group,
        // as ContactsBiz reports it.
        groupMenuPagerManager = new UXGroupMenuPagerManager(this, menuViewPager, indicatorContainer, mGid, ContactsBiz.isGroupManager(mGid));
        subApps = new ArrayList<ISubAppView>(SubAppBiz.getGroupSubApps(mGid));

        tipContainer = (RelativeLayout) headerView.findViewById(R.id.tip_container);
        tipContainer.setBackgroundResource(R.drawable.slt_pressed_white_gray);
        tipContainer.setOnClickListener(this);
        tipText = (TextView) headerView.findViewById(R.id.new_cmmt_tip);
        tipCntTextView = (TextView) headerView.findViewById(R.id.new_cnt_text);
        // Starts visible; initCmmtTips, called right after inflation, hides it when there are no
        // comment pushes.
        tipContainer.setVisibility(View.VISIBLE);

        newAlbumContainer = (RelativeLayout) headerView.findViewById(R.id.grp_new_album_msg);
        newAlbumContainer.setOnClickListener(this);
        newAlbumContainer.setVisibility(View.GONE);
        tvAlbumCnt = (TextView) headerView.findViewById(R.id.new_cnt_album);
        tvAlbuTipmText = (TextView) headerView.findViewById(R.id.new_album_tip);

        newFileMsgContainer = (RelativeLayout) headerView.findViewById(R.id.grp_new_file_msg);
        newFileMsgContainer.setOnClickListener(this);
        newFileMsgContainer.setVisibility(View.GONE);
        tvFileMsgCnt = (TextView) headerView.findViewById(R.id.new_cnt_file_msg);
        tvFileMsgText = (TextView) headerView.findViewById(R.id.new_file_msg_tip);


        msgSendStatusLayout = (RelativeLayout) headerView.findViewById(R.id.lot_msg_failed);
        msgSendStatusLayout.setVisibility(View.GONE);
        failedStatusLayout = (RelativeLayout) headerView.findViewById(R.id.netHeadRlot);
        failedStatusLayout.setVisibility(View.GONE);
        failedStatusLayout.setOnClickListener(this);
        msgSendText = (TextView) headerView.findViewById(R.id.tv_blue_tip);
        failedStatusText = (TextView) headerView.findViewById(R.id.tv_red_tip);

        // When nothing is stored for the group, sub apps are synced on a worker thread without
        // waiting, so subApps stays as loaded here until EVENT_UPDATE_GROUP_SUB_APP triggers
        // onReloadGroupSubApps.
        if (!SubAppBiz.hasGroupSubApps(mGid))
            initSubAppsAsync();
        return headerView;
    }

    private void initSubAppsAsync() {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    SubAppBiz.syncGrpSavedSubApps(mGid, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One pending push shows its sender's name with the counter hidden; with three pushes the
     * first sender's name gets the plural wording and the counter reads "3".
     */
    private void initCmmtTips() {
        List<InfoCommPushMsg> commPushMsgs = BasePushMsgBiz.getGroupInfoCmmtBasePushMsg(mGid);
        if (commPushMsgs == null || commPushMsgs.size() == 0) {
            tipContainer.setVisibility(View.GONE);
        } else {
            tipContainer.setVisibility(View.VISIBLE);
            int cnt = commPushMsgs.size();
            if (cnt == 1) {
                tipText.setText(commPushMsgs.get(0).name + " 给你留言了。");
                tipCntTextView.setVisibility(View.GONE);
            } else {
                tipText.setText(commPushMsgs.get(0).name + " 等给你留言了。");
                tipCntTextView.setVisibility(View.VISIBLE);
                tipCntTextView.setText(String.valueOf(cnt));
            }
        }
    }

    /**
     * Shows the pending album push's title, or hides the bar when BasePushMsgBiz returns null.
     */
    private void initNewAlbumMsgTips() {
        BasePushMsg basePushMsg = BasePushMsgBiz.getGroupNewAlbumBasePushMsg(mGid);
        if (basePushMsg == null) {
            newAlbumContainer.setVisibility(View.GONE);
        } else {
            newAlbumContainer.setVisibility(View.VISIBLE);
            tvAlbuTipmText.setText(basePushMsg.getTitle());
        }
    }

    private void initNewFileMsgTips() {
        BasePushMsg basePushMsg = BasePushMsgBiz.getGroupNewFileBasePushMsg(mGid);
        if (basePushMsg == null) {
            newFileMsgContainer.setVisibility(View.GONE);
        } else {
            newFileMsgContainer.setVisibility(View.VISIBLE);
            tvFileMsgText.setText(basePushMsg.getTitle());
        }
    }
    //</editor-fold>

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the header tip bars, the draft bar and the menu
        // images, told apart by view id.
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {

            } else if (v.getId() == R.id.grp_new_album_msg) {

                PBIntentUtl.runAlbumActivity(this, mGid);

                // The bar is hidden and the push marked handled 300 ms after the album screen
                // starts, on the app handler rather than at once.
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            newAlbumContainer.setVisibility(View.GONE);
                            BasePushMsgBiz.setGroupNewAlbumBasePushMsgSuccess(mGid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } else if (v.getId() == R.id.grp_new_file_msg) {

                // The group file screen is reached through a URI-based intent rather than a direct
                // activity class.
                Uri uri = UriBiz.getGroupFileUri(mGid);
                Intent it = UriBiz.genUxIntent(uri);
                startActivity(it);

                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            newFileMsgContainer.setVisibility(View.GONE);
                            BasePushMsgBiz.setGroupNewFileBasePushMsgSuccess(mGid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } else if (v.getId() == R.id.tip_container) {
                // Comment pushes are marked handled through changeInfoCmmtPushMsgsState, which
                // takes no group id, unlike the album and file calls.
                IntentUtil.runInfoLeaveActy(this, mGid);
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tipContainer.setVisibility(View.GONE);
                            BasePushMsgBiz.changeInfoCmmtPushMsgsState();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } else if (v.getId() == R.id.menu_img) {
                // Menu images carry their app id as a Long tag; a missing tag fails on unboxing
                // and the outer catch reports it with showExceptionMsg.
                long appId = (Long) v.getTag();
                onHeadMenuClick(appId);
            } else if (v.getId() == R.id.netHeadRlot) {
                // Opens the draft box with argument 1 and hides the red bar 300 ms later.
                IntentUtil.runDraftBoxActivity(this, 1);
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            failedStatusLayout.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Positive ids are looked up in subApps, and only a found app's name is shown as a toast; an
     * id absent from the list does nothing.
     */
    private void onHeadMenuClick(long appId) {
        if (appId > 0) {
            ISubAppView data = null;
            for (ISubAppView item : subApps) {
                if (item.getAppID() == appId) {
                    data = item;
                    break;
                }
            }
            if (data != null) {
                AppUtil.showTostMsg(this, data.getName());
            }
        } else {
            // non-positive ids are the built-in menu entries
            if (appId == -301L) {
                // -301 opens the send-info screen, -302 the homework screen, -304 the sub-app
                // screen and -305 the add-sub-app screen with argument 2.
                IntentUtil.runSendInfoActy(this, mGid);
            } else if (appId == -302L) {
                IntentUtil.runSendHomeWorkActy(this, mGid);
            } else if (appId == -303L) {

            } else if (appId == -304L) {
                IntentUtil.runSubAppActy(this, mGid);
            } else if (appId == -305L) {
                IntentUtil.runAddSubAppActy(this, 2, mGid);
            }
        }
    }

    /**
     * Removes by whole Info bean, unlike the id-based handler for EVENT_DELETE_INFO; failures are
     * ignored.
     */
    @Subscriber(tag = "EVENT_INFO_DELETE")
    public void onInfoDelete(Info info) {
        try {
            adapter.deleteBean(info);
        } catch (Exception e) {
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "INFO_CHANGE")
    public void onInfoChanged(Info info) {
        try {
            adapter.changeBean(info);
        } catch (Exception e) {
        }
    }


    @Override
    public void showLoading(String message) {

    }

    /**
     * Ends both the refresh and load-more animations, because this one callback doesn't say which
     * request finished.
     */
    @Override
    public void hideLoading() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void showError(String message) {
        AppUtil.showTostMsg(mActivity, message);
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * Pull-down hands the page to changeBeans and load-more to addBeans. A null or empty page
     * turns load-more off and, on load-more only, shows a toast that no more data exists. A
     * non-empty page turns it back on, so a later successful pull-down re-enables paging.
     */
    @Override
    public void renderInfoList(List<Info> infoList, boolean isPullDown) {
        if (isPullDown) {
            adapter.changeBeans(infoList);
        } else {
            adapter.addBeans(infoList);
        }
        if (ListUtil.isNullOrEmpty(infoList)) {
            mRefreshLayout.setEnableLoadmore(false);
            if (!isPullDown) {
                AppUtil.showTostMsg(mActivity, "没有更多数据了。");
            }
        } else {
            mRefreshLayout.setEnableLoadmore(true);
        }
    }
}
