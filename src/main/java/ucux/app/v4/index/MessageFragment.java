/*
 * Shows the message tab's sessions (AppSD) in a RecyclerView backed by MessageAdapter. The list is
 * loaded off the main thread once the views exist, and event-bus handlers registered in onCreate
 * and removed in onDestroy keep it current. A tap opens the screen for the session's type. A long
 * press or a swipe offers pin, unpin, delete or clear, and both paths end in
 * excuteActionSheetItem, which matches the chosen title against the string constants. A session
 * counts as pinned when its SNO is above zero. onTabDoubleClick scrolls to the next unread
 * session.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.ResourceUtil;
import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SysMsgListActivity;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SDBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.content.InfoListActivity;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.home.OnTabDoubleClickListener;
import ucux.biz.SysMsgBiz;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.enums.SDType;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ISessionAdapter;
import ucux.lib.UxException;
import ucux.lib.util.SkinUx;

public class MessageFragment extends UxFragment implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener,
        OnTabDoubleClickListener, MessageAdapter.OnItemClickListener, MessageAdapter.OnItemLongClickListener {

    /**
     * These titles also serve as action keys, because excuteActionSheetItem compares the clicked
     * title against them, so swipe items and action-sheet entries must use these same constants.
     */
    private static final String ACTION_SHEET_CANCEL_TOP = "取消置顶";
    private static final String ACTION_SHEET_TOP = "置顶";
    private static final String ACTION_SHEET_DELETE = "删除";
    private static final String ACTION_SHEET_CLEAR_MSG = "清除消息";
    /**
     * These ids are set on the swipe items, but onMenuItemClick dispatches on the item title, not
     * the id.
     */
    private static final int ACTION_SHEET_TOP_ID = 1;
    private static final int ACTION_SHEET_CANCEL_TOP_ID = 2;
    private static final int ACTION_SHEET_DELETE_ID = 3;
    private static final int ACTION_SHEET_CLEAR_MSG_ID = 4;
    RecyclerView mRecyclerView;
    MessageAdapter adapter;
    /**
     * Caches swipe menus by menu type 1 to 4 from getMenuItemViewType, so each type's menu is
     * built once and then shared by every row of that type.
     */
    SparseArray<SwipeMenu> swipMenus = new SparseArray<SwipeMenu>();

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregistration in onDestroy, so the @Subscriber handlers below receive
        // events from creation until destruction.
        AppUtil.registEventBus(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_msg, null);
    }

    @Override
    protected void initViews(View contentView) {
        findViews(contentView);
        // findViews must run first because loadUxAppSd's result is delivered to the adapter that
        // findViews creates.
        loadUxAppSd();
    }

    private void loadUxAppSd() {
        // SDBiz is read on the schedulers supplied by MSApi.ApiSchedulers. A null result becomes
        // an empty list, so changeItems always gets a list.
        Subscription loadAppSdSub = Observable.create(new Observable.OnSubscribe<List<AppSD>>() {
            @Override
            public void call(Subscriber<? super List<AppSD>> subscriber) {
                List<AppSD> datas = SDBiz.getUxAppSDs();
                if (datas == null) datas = new ArrayList<>();
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(new MSApi.ApiSchedulers<List<AppSD>>())
                .subscribe(new DefaultSubscriber<List<AppSD>>() {
                    @Override
                    public void onNext(List<AppSD> appSDs) {
                        adapter.changeItems(appSDs);
                    }
                });
        getSubsDelegate().addSubscription(loadAppSdSub);
    }

    private void findViews(View contentView) {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MessageAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);

        // On a skin change every row is rebound, so item views pick up the new skin resources.
        registerSkinChangeListener(contentView, new SkinUx.OnSkinChangedListener() {
            @Override
            public boolean onSkinChanged() {
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Wraps the listener in a single SkinObservable attribute so the skin delegate tracks it with
     * the view. If a SkinView comes back, apply() runs it once right away.
     */
    private void registerSkinChangeListener(View view, SkinUx.OnSkinChangedListener listener) {
        List<SkinAttr> attrs = new ArrayList<>(1);
        attrs.add(new SkinUx.SkinObservable(listener));
        SkinView skinView = getSkinDelegate().addSkinView(view, attrs);
        if (skinView != null)
            skinView.apply();
    }

    @Override
    public void onTabDoubleClick() {
        showNextUnreadPosition();
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // Example: an unpinned non-info row (type 1) gets a light-gray pin item plus a red delete
        // item. Type 2 gets unpin plus delete, type 3 gets only pin, and type 4 gets only unpin.
        // Info sessions never get a delete item.
        int type = getMenuItemViewType(position);
        SwipeMenu menu = swipMenus.get(type);
        if (menu == null) {
            menu = new SwipeMenu(context);
            if (type == 1 || type == 3) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_TOP, ACTION_SHEET_TOP_ID, Color.rgb(0xC7, 0xC7, 0xCD));
                menu.addMenuItem(item1);
            }
            if (type == 2 || type == 4) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_CANCEL_TOP, ACTION_SHEET_CANCEL_TOP_ID, context.getResources().getColor(R.color.gray_dark));
                menu.addMenuItem(item1);
            }

            // create "delete" item
            if (type < 3) {
                SwipeMenuItem deleteItem = createMenuItem(ACTION_SHEET_DELETE, ACTION_SHEET_DELETE_ID, context.getResources().getColor(R.color.button_red));
                menu.addMenuItem(deleteItem);
            }
            swipMenus.put(type, menu);
        }
        return menu;
    }

    /**
     * Builds a 90dp-wide item with a solid background and a white, size-14 title. The title, not
     * the id, later decides which action runs.
     */
    private SwipeMenuItem createMenuItem(String title, int id, int bgColor) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        // set item background
        deleteItem.setBackground(new ColorDrawable(bgColor));
        // set item width
        deleteItem.setWidth(ResourceUtil.dip2px(getActivity(), 90));
        deleteItem.setTitle(title);
        deleteItem.setId(id);
        deleteItem.setTitleSize(14);
        // set item title font color
        deleteItem.setTitleColor(Color.WHITE);
        return deleteItem;
    }

    @Override
    public int getMenuViewTypeCount() {
        // Matches the four values 1 to 4 that getMenuItemViewType can return.
        return 4;
    }

    // 1: not pinned, 2: pinned, 3: info session not pinned, 4: info session pinned
    @Override
    public int getMenuItemViewType(int position) {
        // Starts at 3, so any exception while looking up the item also yields type 3. Example: a
        // non-info session with SNO 5 gives 2; an info session with SNO 0 stays 3.
        int type = 3;
        try {
            AppSD sd = adapter.getItem(position);
            if (sd.getSdType() != SDType.Info) {
                if (sd.getSNO() > 0) {
                    type = 2;
                } else {
                    type = 1;
                }
            }else{
                if (sd.getSNO() > 0) {
                    type = 4;
                }
            }
        } catch (Exception ex) {

        }
        return type;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            AppSD sd = adapter.getItem(position);
            SwipeMenuItem mi = menu.getMenuItem(index);
            excuteActionSheetItem(mi.getTitle(), sd);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ExceptionUtil.getMessage(ex));
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_ADD_SESSION")
    public void addSessionEvent(AppSD sd) {
        try {
            // Every session is added except an MP session whose follow status is FollowBySys.
            // Exceptions, including one from a null sd, are printed and logged.
            if (sd.getSDType() != SDType.MP.getValue() || sd.getFollowST() != MPFollowStatus.FollowBySys.getValue()) {
                adapter.addItem(sd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("更新会话异常", ex.getMessage());
        }
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_SESSION")
    public void updateSessionEvent(AppSD sd) {
        try {
            if (sd.getSDType() != SDType.MP.getValue() || sd.getFollowST() != MPFollowStatus.FollowBySys.getValue()) {
                adapter.updateItem(sd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("更新会话异常", ex.getMessage());
        }
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_SESSIONS")
    public void updateSessionsEvent(int p) {
        try {
            List<AppSD> datas = SDBiz.getUxAppSDs();
            adapter.changeItems(datas);
        } catch (Exception ex) {

        }
    }

    @org.simple.eventbus.Subscriber(tag = "ADD_SESSION")
    public void addSession(AppSD sd) {
        // Unlike addSessionEvent, this adds every session without the MP filter and without
        // catching exceptions.
        adapter.addItem(sd);
    }

    public void showNextUnreadPosition() {
        // Acts only when the list has more than one item. The adapter picks the next unread index
        // counting from the first visible row. The cast relies on the LinearLayoutManager set in
        // findViews.
        if (adapter.getItemCount() > 1) {
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            int currentIndex = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            mRecyclerView.scrollToPosition(adapter.getNextUnreadPosition(currentIndex));
        }
    }

    /**
     * Runs the session's command, then sets its unread count to zero, saves it and posts the
     * unread update. This assumes the session object is an AppSD.
     */
    private void onCustomSessionClick(ISessionAdapter sessionAdapter) throws UxException {
        SDBiz.handleMessageCmd(getActivity(), sessionAdapter.getCmdType(), sessionAdapter.getCmd());
        AppSD sd = (AppSD) sessionAdapter;
        sd.setUnReadCnt(0);
        SessionBiz.updateSD(sd);
        UnreadHelper.instance().postUpdateAppSd(sd);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        try {
            AppSD sd = adapter.getItem(position);
            List<String> items = new ArrayList<>(2);
            if (sd.getSNO() > 0) {
                items.add(ACTION_SHEET_CANCEL_TOP);
            } else {
                items.add(ACTION_SHEET_TOP);
            }
            if (sd.getSDType() != SDType.Info.getValue())
                items.add(ACTION_SHEET_DELETE);
            else {
                items.add(ACTION_SHEET_CLEAR_MSG);
            }
            showLongActionSheet(items, sd);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    private void showLongActionSheet(final List<String> items, final AppSD sd) {
        final String[] items_array = new String[items.size()];
        items.toArray(items_array);
        // The activity's theme is switched before the sheet is built and is not restored
        // afterwards.
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(items_array)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // index maps straight into items because items_array was copied from this
                        // list in the same order. The cancel button is not part of that list.
                        String clickStr = items.get(index);
                        excuteActionSheetItem(clickStr, sd);
                    }
                }).show();
    }

    private void excuteActionSheetItem(String clickStr, final AppSD sd) {
        try {
            if (ACTION_SHEET_TOP.equals(clickStr)) {
                // Gives the session one more than the adapter's highest SNO, for example 3 becomes
                // 4, before saving and re-sorting. The short cast wraps past 32767.
                sd.setSNO((short) (adapter.getMaxSNO() + 1));
                SessionBiz.insertSD(sd);
                adapter.updateBySort();
            } else if (ACTION_SHEET_CANCEL_TOP.equals(clickStr)) {
                // SNO 0 marks the session as unpinned, and the adapter is re-sorted to match.
                sd.setSNO(0);
                SessionBiz.insertSD(sd);
                adapter.updateBySort();
            } else if (ACTION_SHEET_DELETE.equals(clickStr)) {
                // A PM session found with getIsSave true is kept but given an empty description
                // and zero unread count. Otherwise it is deleted, a PM session also loses its PM
                // record, and SDID 99 also clears all system messages. Either way the row leaves
                // the adapter and unread totals are reposted.
                PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(sd.getBID());
                if (lPMSession != null && lPMSession.getIsSave()) {
                    sd.setDesc("");
                    sd.setUnReadCnt(0);
                    SessionBiz.insertOrReplaceSD(sd);
                } else {
                    SDBiz.delete(sd);
                    if (sd.getSdType() == SDType.PM)
                        PMBiz.deletePMSession(sd.getBID());
                    if (sd.getSDID() == 99L)
                        SysMsgBiz.deleteAllDB();
                }
                adapter.delete(sd);
                UnreadHelper.instance().postUpdateAllAppSD();
            } else if (ACTION_SHEET_CLEAR_MSG.equals(clickStr)) {
                // Clearing waits for the user to confirm in the dialog, which is then handed to
                // clearInfoSdMsg.
                InfoBiz.showInfoRemoveAlert(getActivity(), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        clearInfoSdMsg(sweetAlertDialog, sd);
                    }
                });
            }
        }catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    private void clearInfoSdMsg(final SweetAlertDialog dialog,final AppSD sd) {
        final long infoId = sd.getBID();

        // onStart turns the confirmation dialog into a non-cancelable progress state (type 5) with
        // no buttons. onError hands the dialog to AppUtil.toError. onNext clears the local unread
        // count and description, shows a toast and dismisses the dialog.
        InfoApi.clearAllSelfInfoRecMbrsAsync(infoId)
                .compose(new MSApi.ApiSchedulers<Object>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.changeAlertType(5);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.showCancelButton(false);
                        dialog.showConfirmButton(false);
                        dialog.setContentText("正在清除，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        InfoBiz.clearInfoSessionUnreadAndDesc(sd);
                        AppUtil.showTostMsg(getContext(),"已清除。");
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            ISessionAdapter sessionAdapter = (ISessionAdapter) adapter.getItem(position);
            // Local sessions are told apart by SDID 100, 200 or 99, and any other Local id does
            // nothing. PM passes 2 and MP passes 4 to createChatScene_other.
            switch (sessionAdapter.getSdType()) {
                case Local:
                    AppSD appSD = (AppSD) sessionAdapter;
                    if (appSD.getSDID() == 100L) {
                        IntentUtil.runNewFriendRequestActy(getActivity());
                    } else if (appSD.getSDID() == 200L) {
                        IntentUtil.runGroupNotifyActy(getActivity());
                    } else if (appSD.getSDID() == 99L) {
                        startActivity(SysMsgListActivity.newIntent(getActivity()));
                    }
                    break;
                case Info:
                    AppSD infoSd = (AppSD) sessionAdapter;
                    final long infoId = infoSd.getBID();
                    Intent it = InfoListActivity.newIntent(infoId);
                    startActivity(it);
                    break;
                case PM:
                    IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) sessionAdapter).getBID(), 2), false);
                    break;
                case MP:
                    IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) sessionAdapter).getBID(), 4), false);
                    break;
                case Custom:
                    onCustomSessionClick(sessionAdapter);
                    break;
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }
}
