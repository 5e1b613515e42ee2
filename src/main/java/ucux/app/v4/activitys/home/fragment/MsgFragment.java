/*
 * Shows the list of message sessions. It loads AppSD records from SDBiz into a SessionAdapter on a
 * pull-to-refresh list and opens the matching screen when a row is tapped. Swipe menus and a
 * long-press action sheet offer pin, unpin and delete. EventBus subscriptions registered in
 * onCreate keep the adapter in step when sessions are added or changed elsewhere. A pull-down runs
 * a push task, and its success, error and cancel callbacks each end the refresh indicator. Pinning
 * is stored in a session's SNO: a positive value means pinned, and pinning assigns one more than
 * the adapter's current maximum.
 */
package ucux.app.v4.activitys.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;
import ms.view.alert.ActionSheet;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.adapters.SessionAdapter;
import ucux.app.biz.PMBiz;
import ucux.app.biz.PushBiz;
import ucux.app.biz.SDBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.content.InfoListActivity;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.BasePushMsg;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.enums.SDType;
import ucux.frame.activity.base.BaseCacheViewFragment;
import ucux.impl.ISessionAdapter;
import ucux.lib.UxException;

public class MsgFragment extends BaseCacheViewFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        PushBiz.OnPushTaskComplete, SwipeMenuCreator, PullToRefreshBase.OnRefreshListener<ListView>,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener {



    private static final String TAG = "MSGFragment" ;
    SessionAdapter adapter;
    RefreshListView listView;
    /**
     * Cache of built swipe menus keyed by the view type from getMenuItemViewType, so each type's
     * menu is created once and then shared by every row of that type.
     */
    SparseArray<SwipeMenu> swipMenus=new SparseArray<>();

    /**
     * These labels are both what the user sees and the action key: excuteActionSheetItem
     * dispatches by comparing titles, so the numeric ids set on swipe items are not used for
     * dispatch.
     */
    private static final String ACTION_SHEET_TOP = "置顶" ;
    private static final int ACTION_SHEET_TOP_ID = 1;

    private static final String ACTION_SHEET_CANCEL_TOP = "取消置顶" ;
    private static final int ACTION_SHEET_CANCEL_TOP_ID = 2;

    private static final String ACTION_SHEET_DELETE = "删除" ;
    private static final int ACTION_SHEET_DELETE_ID = 3;


    //region 模板方法重载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregistration in onDestroy, so the @Subscriber methods below get events
        // for as long as the fragment exists, not just while its view does.
        AppUtil.registEventBus(this);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        Log.d(TAG, "onDestroy");
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        findViews(rootView);
    }

    //endregion

    //region 视图

    TextView mEmptyView;

    /**
     * A null result from SDBiz.getMsgAppSDs is replaced by an empty list so the adapter always
     * gets a list; the empty view then shows the "no sessions" text instead of rows.
     */
    private void findViews(View rootView) {

        ((TextView) rootView.findViewById(R.id.navTitle)).setText("消息");

        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mEmptyView.setText("暂无消息会话。");

        listView = (RefreshListView) rootView.findViewById(R.id.mListV);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.getRefreshableView().setEmptyView(mEmptyView);
        List<AppSD> datas = SDBiz.getMsgAppSDs();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        adapter = new SessionAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Builds the menu lazily per type. Type 1 (unpinned) gets pin then delete, type 2 (pinned,
     * e.g. SNO 5) gets unpin then delete, and type 3 (item could not be read) gets only pin. Type
     * 4 would get only unpin.
     */
    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {

        int type = getMenuItemViewType(position) ;
        SwipeMenu menu = swipMenus.get(type);
        if (menu == null) {
            menu =  new SwipeMenu(context);
            if (type == 1 || type == 3) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_TOP, ACTION_SHEET_TOP_ID, Color.rgb(0xC7, 0xC7, 0xCD));
                menu.addMenuItem(item1);
            } else if (type == 2 || type == 4) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_CANCEL_TOP, ACTION_SHEET_CANCEL_TOP_ID, Color.rgb(0xC7, 0xC7, 0xCD));
                menu.addMenuItem(item1);
            }
            // Delete is added only for types 1 and 2, the cases where getMenuItemViewType actually
            // read an AppSD.
            if (type < 3) {
                SwipeMenuItem deleteItem = createMenuItem(ACTION_SHEET_DELETE, ACTION_SHEET_DELETE_ID, Color.rgb(0xF9, 0x3F, 0x25));
                menu.addMenuItem(deleteItem);
            }
            swipMenus.put(type, menu);
        }

        return menu;

    }

    /**
     * Every item shares the same 90dp width and white 14-size title; only the label, id and
     * background color differ.
     */
    private SwipeMenuItem createMenuItem (String title, int id, int bgColor) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        deleteItem.setBackground(new ColorDrawable(bgColor));
        deleteItem.setWidth(ResourceUtil.dip2px(getActivity(), 90));
        deleteItem.setTitle(title);
        deleteItem.setId(id);
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);

        return deleteItem;
    }

    @Override
    public int getMenuViewTypeCount() {
        // Four types, matching the values 1 to 4 that getSwipeMenu handles.
        return 4;
    }

    /**
     * Any exception from the lookup or the AppSD cast, such as a position outside the adapter,
     * falls back to type 3 rather than propagating.
     */
    @Override
    public int getMenuItemViewType(int position) {
        int i;
        try {
            AppSD data = (AppSD) adapter.getItem(position);
            i = (data.getSNO() > 0 ? 2 : 1);
        } catch (Exception e) {
            i = 3;
        }

        return i;
    }

    //endregion

    //region 方法


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The action comes from the tapped item's title, not its id, so a label change in the
        // constants must match excuteActionSheetItem. Failures are shown to the user as a message.
        try {

            AppSD data = (AppSD)adapter.getItem(position);
            SwipeMenuItem menuItem  = menu.getMenuItem(index);
            excuteActionSheetItem(menuItem.getTitle(), data);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), ExceptionUtil.getMessage(e));
        }
        return false;
    }

    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    public MsgFragment() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // List positions count header views first, so the position is shifted back into
            // adapter range; taps on headers or past the last item are ignored. Example: with one
            // header, position 1 maps to item 0.
            int headerViewsCnt = listView.getHeaderViewsCount();
            if ( position >= headerViewsCnt && position < adapter.getCount() + headerViewsCnt) {
                int newP = position - headerViewsCnt ;
                ISessionAdapter data = (ISessionAdapter) adapter.getItem(newP);

                Intent it;

                // Session types not listed here do nothing. MP and PM both open a chat and differ
                // only in the scene code passed to createChatScene_other.
                switch (data.getSdType()) {
                    case Info:
                        it = InfoListActivity.newIntent(((AppSD) data).getBID());
                        startActivity(it);
                        break;
                    case MP:
                        IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) data).getBID(), 4), false);
                        break;
                    case PM:
                        IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) data).getBID(), 2), false);
                        break;
                    case Custom:
                        onCustomSessionClick(data);
                        break;
                }
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    /**
     * The command runs first; if handleMessageCmd throws, the unread count is left unchanged and
     * the error reaches onItemClick's handler. Otherwise the count is zeroed, saved, then
     * broadcast so unread badges refresh.
     */
    private void onCustomSessionClick(ISessionAdapter data) throws UxException {

        SDBiz.handleMessageCmd(getActivity(), data.getCmdType(), data.getCmd());

        AppSD sd = (AppSD) data ;
        sd.setUnReadCnt(0);
        SessionBiz.updateSD(sd);
        UnreadHelper.instance().postUpdateAppSd(sd);
    }


    //endregion

    //region EventBus 订阅

    @Subscriber(tag = "ADD_SESSION")
    public void addSession(AppSD session) {
        try {

            // Only MP sessions or system-followed sessions are added; any other session is
            // ignored, and errors are only printed.
            if (session.getSDType() == SDType.MP.getValue()
                    || session.getFollowST() == MPFollowStatus.FollowBySys.getValue()) {
                adapter.addItem(session);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Subscriber(tag = "EVENT_UPDATE_SESSION")
    public void updateSessionEvent(AppSD session) {

        try {
            // Uses the same filter as addSession, so only sessions this list would have added are
            // updated.
            if (session.getSDType() == SDType.MP.getValue()
                    || session.getFollowST() == MPFollowStatus.FollowBySys.getValue()) {
                adapter.updateItem(session);
            }
        } catch (Exception e) {
            Log.e("更新会话异常",e.getMessage());
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_SESSIONS")
    public void updateSessionsEvent(int i) {
        try {
            // Reloads the full list from SDBiz and ignores the int payload; any failure leaves the
            // current rows as they were.
            List<AppSD> datas = SDBiz.getMsgAppSDs();
            adapter.changeItems(datas);
        } catch (Exception e) {

        }
    }

    //endregion

    //region 其它方法

    public void showNextUnreadPosition() {
        // With one item or none there is nothing to jump to. Otherwise the adapter picks the next
        // unread row, counting from the first visible position, and the list scrolls to it.
        int cnt = adapter.getCount();
        if (cnt > 1) {
            int currentIndex = listView.getRefreshableView().getFirstVisiblePosition();
            listView.getRefreshableView().setSelection(adapter.getNextUnreadPosition(currentIndex));
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The pin/unpin choice follows SNO just as the swipe menu does. Delete is stricter
            // here: it is offered only when the session is an MP one AND followed by the system.
            int headerCount = listView.getHeaderViewsCount();
            int itemCount = adapter.getCount() ;
            if(position >= headerCount && position < headerCount + itemCount)
            {
                AppSD data = (AppSD)adapter.getItem(position - headerCount);
                List<String> items = new ArrayList<>(2);
                if (data.getSNO() > 0) {
                    items.add(ACTION_SHEET_CANCEL_TOP);
                } else {
                    items.add(ACTION_SHEET_TOP);
                }

                if(data.getSDType() == SDType.MP.getValue() && data.getFollowST() == MPFollowStatus.FollowBySys.getValue())
                    items.add(ACTION_SHEET_DELETE);
                showLongActionSheet(items, data);
            }
        }
        catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }

        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    private void showLongActionSheet(final List<String> items, final AppSD data) {

        // The label list is copied into an array for the builder, and the activity theme is set
        // before the sheet is built so the sheet uses that style.
        String[] strArr = new String[items.size()];
        items.toArray(strArr);
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);

        ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(strArr)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The button index maps back into the same items list that produced the titles, so
                // the label passed on is exactly the one shown.
                String clickStr = items.get(index);
                excuteActionSheetItem(clickStr, data);
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * Dispatches by label text. Every path, including an unrecognised label, ends with a toast
     * showing that label, and any exception is shown as an error message.
     */
    private void excuteActionSheetItem(String menu, AppSD data) {
        try {

            // Pinning places the session above every other pin: with a current maximum SNO of 3 it
            // gets 4. The value is cast to short before being saved, and the adapter then
            // re-sorts.
            if (ACTION_SHEET_TOP.equals(menu)) {
                // 置顶
                data.setSNO((short) (adapter.getMaxSNO() + 1));
                SessionBiz.insertOrReplaceSD(data);

                adapter.updateBySort();
            } else if(ACTION_SHEET_CANCEL_TOP.equals(menu)) {
                data.setSNO(0);
                SessionBiz.insertOrReplaceSD(data);

                adapter.updateBySort();
            }else if(ACTION_SHEET_DELETE.equals(menu)){
                // 删除
                PMSessionResult lPMSession  =  PMBiz.getPMSessionResultByPMSID(data.getBID());

                // With no PM session record, or one not marked as saved, the session is deleted,
                // along with its PM session for PM types. A saved one is kept but blanked, with
                // its description and unread count cleared. Either way it leaves the list, and all
                // unread totals are re-posted.
                if(lPMSession == null || !lPMSession.getIsSave()) {
                    SDBiz.delete(data);

                    if(data.getSdType() == SDType.PM)
                    {
                        PMBiz.deletePMSession(data.getBID());
                    }
                } else {
                    data.setDesc("");
                    data.setUnReadCnt(0);
                    SessionBiz.insertOrReplaceSD(data);
                }
                adapter.delete(data);

                UnreadHelper.instance().postUpdateAllAppSD();
            }

            AppUtil.showTostMsg(getActivity(), menu);

        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }
    //endregion

    //region 刷新列表

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {

            // The fragment is the callback, so the refresh indicator is ended by
            // onPushTaskSuccess, onPushTaskError or onPushTaskCancel. If doPushTask throws before
            // starting, it is ended here instead.
            PushBiz.instance().doPushTask(true, this);
        } catch (Exception e) {
            listView.setOnRefreshComplete();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loading is disabled in findViews; should it still fire, it just ends the
        // indicator.
        listView.setOnRefreshComplete();
    }

    @Override
    public void onPushTaskSuccess(BasePushMsg basePushMsg) {
        try {
            // Exceptions from ending the refresh are swallowed here, as they are in the error and
            // cancel callbacks.
            listView.setOnRefreshComplete();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPushTaskError(Throwable ex) {
        try {
            listView.setOnRefreshComplete();
            // The indicator is ended before the error message is shown, so the spinner stops even
            // if showing the message fails.
            AppUtil.showExceptionMsg(getActivity(), ex);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPushTaskCancel() {
        try {
            listView.setOnRefreshComplete();
        } catch (Exception e) {

        }

    }

    //endregion
}
