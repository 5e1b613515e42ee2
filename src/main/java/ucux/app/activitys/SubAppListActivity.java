/*
 * Lists one group's apps in a swipe-menu list, using SubAppBiz.getGroupApps first and then a
 * network request whose result is passed to the adapter. onCreate binds the views, then initDatas
 * reads the group id, shows the add button only to group managers, builds the adapter and starts
 * the request. getSwipeMenu chooses one of four cached menus from two facts: whether the row
 * starts a new type section, and whether its type is 1, which gets no visible delete menu. A
 * removal the adapter confirms sets hasChanged. finish then posts an event under
 * "GROUP_SUBAPP_CHANGED".
 */
package ucux.app.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.adapters.SubAppListAdapter;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.SubAppBiz;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.SubApp;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.ISubAppView;
import ucux.lib.UxException;

/**
 * 群小组（应用）列表
 */
public class SubAppListActivity extends BaseActivityWithSkin implements
        View.OnClickListener, Response.Listener<List<SubApp>>, Response.ErrorListener,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator
{
    final static String TAG = SubAppListActivity.class.getName();

    TextView mEmptyView;
    ImageButton rightImgBtn;

    SwipeMenuListView listView;
    SubAppListAdapter adapter;

    /**
     * Built lazily by getSwipeMenu and reused for every matching row. By the code,
     * noDeleteAndDividerMenu serves rows with neither a divider nor delete, and
     * noDeleteDividerMenu serves divider rows without delete.
     */
    SwipeMenu noDeleteAndDividerMenu;
    SwipeMenu dividerMenu;
    SwipeMenu noDeleteDividerMenu;
    SwipeMenu noDividerMenu;

    /**
     * 0 means the "extra_data" extra was missing; initDatas rejects it.
     */
    long gid = 0;
    /**
     * Set only by a confirmed swipe removal and read in finish.
     */
    boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_swiplistview_morebtn);
            // 设置背景色
            findViewById(R.id.root_layout).setBackgroundColor(getResources().getColor(R.color.bg_gray));
            applyThemeColorStatusBar();
            findViews();
            initDatas();
        }
        catch (Exception ex)
        {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The event is posted only after at least one removal succeeded during this screen's life.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (hasChanged) {
            EventBus.getDefault().post(Integer.valueOf(68), "GROUP_SUBAPP_CHANGED");
        }

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the list request, which initDataAsync tags with TAG.
        VolleyUtil.cancleRequest(this, TAG);
    }

    private void findViews()
    {
        findViewById(R.id.navBack).setOnClickListener(this);

        TextView appTitle = ((TextView) findViewById(R.id.navTitle));
        appTitle.setText("应用");


        mEmptyView = (TextView)findViewById(R.id.empty_view);
        rightImgBtn = (ImageButton) findViewById(R.id.navMore);
        listView = (SwipeMenuListView) findViewById(R.id.listView);



    }

    /**
     * A zero group id throws UxException, which onCreate passes to screenLoadError.
     */
    private void initDatas() throws UxException
    {
        gid = getIntent().getLongExtra("extra_data", 0L);
        if (gid == 0)
            throw new UxException("参数错误");
        if (!ContactsBiz.isGroupManager(gid)) {
            rightImgBtn.setVisibility(View.GONE);
        }
        else {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setImageResource(R.drawable.slt_add_small);
            rightImgBtn.setOnClickListener(this);
        }

        // The adapter starts with the locally obtained list so rows appear before the request
        // returns.
        List<ISubAppView> subApps = SubAppBiz.getGroupApps(gid, true, true);
        adapter = new SubAppListAdapter(this, subApps);
        listView.setAdapter(adapter, this);
        listView.setOnMenuItemClickListener(this);

        initDataAsync();
    }


    /**
     * The loading text in the empty view stays until either callback hides it in its finally
     * block.
     */
    private void initDataAsync()
    {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("正在加载，请稍后...");
        String url = SubAppBiz.getUserUnselectUrl();
        APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(url, null, SubApp.class, this, this);
        request.setTag(TAG);
        VolleyUtil.start(this, request);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if (v.getId() == R.id.navBack) {
                finish();
            }
            else if (v.getId() == R.id.navMore) {
                IntentUtil.runAddSubAppActy(this, 2, gid);
            }
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * On failure the current rows stay. An adapter is created only if none exists, and the loading
     * text is hidden either way.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        // 查询不到所有应用列表，显示空
        try{
            if(adapter == null){
                adapter = new SubAppListAdapter(this, null);
                listView.setAdapter(adapter, this);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Without an adapter, a null response produces an empty adapter and a list response is copied
     * into a new one. Otherwise the response goes to adapter.changeDatas. Exceptions are
     * swallowed, but the loading text is still hidden.
     */
    @Override
    public void onResponse(List<SubApp> response)
    {
        try
        {
            if(adapter == null){
                if(response == null)
                    adapter = new SubAppListAdapter(this, null);
                else
                    adapter = new SubAppListAdapter(this, new ArrayList<ISubAppView>(response));
                 listView.setAdapter(adapter, this);
            }
            else {
                adapter.changeDatas(response);
            }
        }
        catch (Exception ex)
        {
        }
        finally {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * hasChanged flips only when adapter.remove reports true. Exceptions are ignored, and the
     * method always returns false.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            if(adapter.remove(position))
                hasChanged = true;
        }
        catch (Exception ex){
        }
        return false;
    }

    /**
     * Example with row types [1,1,2,2]: row 0 gets noDeleteDividerMenu, row 1
     * noDeleteAndDividerMenu, row 2 dividerMenu (its type changes) and row 3 noDividerMenu. Any
     * exception yields a fresh empty SwipeMenu.
     */
    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {

        boolean isDivider = false;
        try {
            ISubAppView data = (ISubAppView)adapter.getItem(position);
            // The position-0 test short-circuits, so getItem(-1) is never called.
            if(position == 0
                     || data.getType() != ((ISubAppView)adapter.getItem(position -1)).getType()) {
                isDivider = true;
            }

            if(isDivider) {
                    // 首部分割应用
                if (data.getType() == 1) {
                    if (noDeleteDividerMenu == null)
                        noDeleteDividerMenu = createSwipeMenu(isDivider, false, context);
                    return noDeleteDividerMenu;
                }
                else {
                    if (dividerMenu == null)
                        dividerMenu = createSwipeMenu(isDivider, true, context);
                    return dividerMenu;
                }
            }
            else {
                if (data.getType() == 1)
                {
                    if (noDeleteAndDividerMenu == null)
                         noDeleteAndDividerMenu = createSwipeMenu(isDivider, false, context);
                    return noDeleteAndDividerMenu;
                }
                else {
                    if (noDividerMenu == null)
                        noDividerMenu = createSwipeMenu(isDivider, true, context);
                    return noDividerMenu;
                }
            }
        }
        catch(Exception ex) {
            return new SwipeMenu(context);
        }
    }

    /**
     * Every menu gets a 15dp gray top divider setting and the same 90dp red delete item. The two
     * flags only decide whether the divider and the menu are shown.
     */
    private SwipeMenu createSwipeMenu(boolean isShowDivider, boolean isShowMenu, Context context) {
        SwipeMenu menu = new SwipeMenu(context);

        menu.setShowTopDivider(isShowDivider);
        menu.setDividerColor(context.getResources().getColor(R.color.bg_gray));
        menu.setDividerHeight(ResourceUtil.dip2px(context, 15));
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(context);

        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(ResourceUtil.dip2px(context,90));
        // set a icon
        deleteItem.setIcon(R.drawable.swiprefesh_ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
        menu.setShowMenu(isShowMenu);
        return menu;
    }

    @Override
    public int getMenuViewTypeCount() {
        return 1;
    }
    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

}
