/*
 * Shows the system message list by first emitting the copy stored in the local database and then a
 * refreshed copy fetched from the server. The remote step saves the server list to the database,
 * reads the database again and emits that, so both emissions come from the same store. After the
 * refresh it asks the server to delete messages, passing the highest MsgID received. Tapping a row
 * opens the message's action or url through UriResolver, chosen by content type, and the loading
 * bar shows from subscription until completion or error.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import easy.utils.ListUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.R;
import ucux.app.adapters.SysMsgAdapter;
import ucux.app.biz.SessionBiz;
import ucux.app.managers.uri.UriResolver;
import ucux.biz.SysMsgBiz;
import ucux.entity.base.SysMsg;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ChartContent;
import ucux.entity.content.SysMsgContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.util.AppUtil;

/**
 * 系统消息列表Activity
 *
 */
public class SysMsgListActivity extends BaseActivityWithSkin {

    TextView navTitle;
    ProgressBar pbLoading;
    ListView lvContent;
    TextView emptyView;

    SysMsgAdapter mAdapter;
    /**
     * Kept for anonymous listeners and subscribers, where this would refer to the inner object.
     */
    Activity mActivity = this;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                mActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static Intent newIntent(Context context) {
        Intent it = new Intent(context, SysMsgListActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();
            initViews();
            getSysMsgListAsync();
            // Runs right after the load is started, without waiting for it to finish.
            SessionBiz.instance().clearSysMsgSessionUR();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }

    private void initViews() {
        //设置head
        findViewById(R.id.navBack).setOnClickListener(backClickListener);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("系统消息");

        pbLoading = (ProgressBar) findViewById(R.id.loading);
        lvContent = (ListView) findViewById(R.id.listView);
        int padding = (int) getResources().getDimension(R.dimen.margin_view);
        lvContent.setPadding(padding, padding, padding, padding);
        lvContent.setClipChildren(false);
        lvContent.setClipToPadding(false);
        lvContent.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted; with
                // one header, position 1 maps to adapter item 0.
                SysMsg msg = mAdapter.getItem(position - lvContent.getHeaderViewsCount());
                BaseContent baseContent = msg.getBaseContent();
                // Chart messages navigate by their action, system-message content by its url, and
                // any other content by the url on the SysMsg itself; an empty target does nothing
                // in every case.
                if (baseContent instanceof ChartContent) {//如果是图表消息，则按action跳转
                    String action = ((ChartContent) baseContent).getAction();
                    if (!TextUtils.isEmpty(action)) {//如果弹出信息点击地址为空，则不处理，不跳转
                        UriResolver.INSTANCE.resolver(mActivity, action);
                    }
                } else if (baseContent instanceof SysMsgContent) {//如果是系统消息，则用Url进入资源
                    String url = ((SysMsgContent) baseContent).getUrl();
                    if (!TextUtils.isEmpty(url))//如果弹出信息点击地址为空，则不处理，不跳转
                        UriResolver.INSTANCE.resolver(mActivity, url);
                } else {//其他格式，使用消息自身的Url
                    if (!TextUtils.isEmpty(msg.getUrl()))
                        UriResolver.INSTANCE.resolver(mActivity, msg.getUrl());
                }
            }
        });
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("无系统通知信息.");
        // ListView shows the empty view whenever the adapter has no items, including after a null
        // list clears it.
        lvContent.setEmptyView(emptyView);
        mAdapter = new SysMsgAdapter(this);
        lvContent.setAdapter(mAdapter);
    }

    private Observable<List<SysMsg>> loadSysMsgFromLocal() {

        // The database is read when this method is called, because the argument of just is
        // evaluated eagerly and not at subscription.
        return Observable.just(SysMsgBiz.getSysMsgListDB());
    }

    private Observable<List<SysMsg>> fetchSysMsgFromRemote() {

        // The server list is saved and then read back, so what is emitted is the database contents
        // and not the raw response.
        return BaseApi.getSysMsgSysAsync()
                .doOnNext(new Action1<List<SysMsg>>() {
                    @Override
                    public void call(List<SysMsg> sysMsgList) {
                        SysMsgBiz.saveSysMsgListDB(sysMsgList);
                    }
                })
                .flatMap(new Func1<List<SysMsg>, Observable<List<SysMsg>>>() {
                    @Override
                    public Observable<List<SysMsg>> call(List<SysMsg> sysMsgList) {
                        // This read happens when the server result arrives, unlike the read in
                        // loadSysMsgFromLocal.
                        return Observable.just(SysMsgBiz.getSysMsgListDB());
                    }
                })
                .doOnNext(new Action1<List<SysMsg>>() {
                    @Override
                    public void call(List<SysMsg> sysMsgs) {
                        // Starts the delete for the list just emitted; its outcome does not affect
                        // this stream.
                        delSysMsgAsync(sysMsgs);
                    }
                });
    }

    private void getSysMsgListAsync() {

        Observable<List<SysMsg>> localTask = loadSysMsgFromLocal();
        Observable<List<SysMsg>> remoteTask = fetchSysMsgFromRemote();

        // concat subscribes to the remote task only after the local one completes, so the cached
        // list always reaches the adapter first and is then replaced; if the remote step fails,
        // the cached list stays on screen.
        Subscription subscription = Observable.concat(localTask, remoteTask)
                .compose(new MSApi.ApiSchedulers<List<SysMsg>>())
                .subscribe(new Subscriber<List<SysMsg>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pbLoading.setVisibility(View.GONE);
                        AppUtil.showExceptionMsg(mActivity, e);
                    }

                    @Override
                    public void onNext(List<SysMsg> sysMsgs) {
                        // A null list clears the adapter instead of being passed to replaceAll.
                        if (sysMsgs == null) {
                            mAdapter.clear();
                        } else {
                            mAdapter.replaceAll(sysMsgs);
                        }
                    }
                });

        addSubscription(subscription);
    }

    private void delSysMsgAsync(List<SysMsg> sysMsgs) {

        // Null or empty input returns early, which also keeps Collections.max from receiving an
        // empty list.
        if (ListUtil.isNullOrEmpty(sysMsgs)) {
            return;
        }

        Observable.just(sysMsgs).map(new Func1<List<SysMsg>, Long>() {
            @Override
            public Long call(List<SysMsg> sysMsgs) {
                // The comparator treats a null entry or equal ids as equal; for MsgIDs 5, 9 and 7
                // it picks 9, and that id is passed to BaseApi.delSysMsgAsync.
                SysMsg maxMsg = Collections.max(sysMsgs, new Comparator<SysMsg>() {
                    @Override
                    public int compare(SysMsg lhs, SysMsg rhs) {
                        if (lhs == null || rhs == null || lhs.MsgID == rhs.MsgID) {
                            return 0;
                        }
                        return lhs.MsgID > rhs.MsgID ? 1 : -1;
                    }
                });
                return maxMsg.MsgID;
            }
        }).flatMap(new Func1<Long, Observable<Object>>() {
            @Override
            public Observable<Object> call(Long aLong) {
                return BaseApi.delSysMsgAsync(aLong);
            }
        })
                .compose(new MSApi.ApiSchedulers<Object>())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
