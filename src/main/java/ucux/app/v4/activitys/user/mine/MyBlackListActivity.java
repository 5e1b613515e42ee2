/*
 * Shows the user's blacklist in a swipe-menu list and lets each entry be removed or opened. The
 * list is filled twice: a pool thread reads UserBiz.getBlackListSync and posts the result to the
 * UI thread, and onResume reads UserBiz.getBlackList directly, and either write replaces the
 * adapter data. Swiping a row reveals one shared remove item, and tapping it opens a confirm
 * dialog. On confirmation, UserApi.deleteBlackListAsync runs on the io scheduler, and then the
 * local cache and the adapter list drop the user on the main thread. Tapping a row opens that
 * user's detail screen.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.Collection;
import java.util.List;

import ms.tool.ResourceUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.adapters.MenuImg2TxtAdapter;
import ucux.app.biz.UserBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * 名单界面
 */

public class MyBlackListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    SwipeMenuListView mListView;
    /**
     * Built on the first getSwipeMenu call and handed back for every row afterwards.
     */
    SwipeMenu deleteMenu;
    /**
     * Starts with null data and is filled by initDataAsync and onResume; its items are User
     * objects.
     */
    MenuImg2TxtAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen, including one in the base onCreate, goes to
        // AppUtil.screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            findViews();
            // Paired with unregistEventBus in onDestroy.
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.navMore).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.navTitle)).setText("黑名单");

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mAdapter = new MenuImg2TxtAdapter(this, null);
        mListView.setAdapter(mAdapter, this);
        //设置侧滑有效配置
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
        //异步加载数据
        initDataAsync();
    }

    private void initDataAsync() {

        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread, so the list is read here but handed to the adapter
                    // only inside runOnUiThread; a failure is only printed, leaving whatever
                    // onResume already set.
                    final List<User> users = UserBiz.getBlackListSync();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Whichever of this post and onResume's write runs later decides the
                            // list that is shown.
                            mAdapter.setDatas((Collection) users);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the shared exit animation every time the screen closes, including through the
        // navBack button.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from a user's detail screen; an
        // exception here leaves the current list unchanged.
        try {
            mAdapter.setDatas((Collection) UserBiz.getBlackList());
        } catch (Exception e) {
        }
    }

    /**
     * for SwipeMenuCreator implement start
     */
    @Override
    public void onClick(View v) {
        // Only navBack registers this listener, so any click that reaches here closes the screen.
        finish();
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        //position 具体item

        if (deleteMenu == null) {

            deleteMenu = new SwipeMenu(context);

            deleteMenu.setShowMenu(true);
            deleteMenu.setShowTopDivider(false);

            // A single red item 90dp wide, converted to pixels for the screen density; its id of 1
            // is not read by onMenuItemClick, which treats any item as removal.
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(ResourceUtil.dip2px(this, 90.0F));
            deleteItem.setTitle("移出黑名单");
            deleteItem.setId(1);
            deleteItem.setTitleSize(14);
            deleteItem.setTitleColor(Color.WHITE);
            deleteMenu.addMenuItem(deleteItem);
        }

        return deleteMenu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // One menu layout for all rows, matching the single cached deleteMenu.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }
    /**
     * for SwipeMenuCreator implement end
     */

    /**
     * for SwipeMenuListView.OnMenuItemClickListener implement start
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The menu has only the one item, so every tap leads to the confirm dialog, which does
            // the actual removal.
            User selectFeedback = (User) mAdapter.getItem(position);
            delBlackList(selectFeedback);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return true;
    }
    /**
     * for SwipeMenuListView.OnMenuItemClickListener implement end
     */


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list's position counts header views, so subtracting them gives the adapter
            // index: with one header, a tap at position 3 maps to item 2, and taps on headers
            // (negative) or footers (past count - 1) are ignored.
            final int pos = position - mListView.getHeaderViewsCount();

            //注意 headview 和 footview是否正确处理
            if (pos >= 0 && pos <= mAdapter.getCount() - 1) {
                User user = (User) mAdapter.getItem(pos);
                ContactDetailMgr.runUserDetailActy(this,user);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void delBlackList(final User user) {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // The user's name fills the confirmation text; nothing is sent until the confirm button is
        // pressed.
        dialog.setContentText(String.format("确定将'%s'移出黑名单？", user.getName()));

        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The same dialog is passed on so it can switch into a progress state instead of a
                // second dialog opening.
                delBlackListAsync(user, dialog);
            }
        }).setCancelText("取消").show();

    }

    private void delBlackListAsync(final User user, final SweetAlertDialog dialog) {

        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setContentText("正在处理请稍后...");
        // The request runs on the io scheduler and its callbacks on the main thread, which lets
        // onNext change the adapter directly.
        Subscription subscription = UserApi.deleteBlackListAsync(user.getUID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure is reported through the same dialog, and the list and cache
                        // are left untouched.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Only after the server call succeeds are the local cache and the
                        // adapter's list updated; the removal uses the User object read from the
                        // adapter in onMenuItemClick.
                        UserBiz.removeBlackList(user.getUID());
                        mAdapter.getDatas().remove(user);
                        mAdapter.notifyDataSetChanged();
                        AppUtil.showTostMsg(MyBlackListActivity.this, "已移出");
                        dialog.dismiss();
                    }
                });
        // Handed to the base activity's addSubscription along with its other subscriptions.
        addSubscription(subscription);

    }

}
