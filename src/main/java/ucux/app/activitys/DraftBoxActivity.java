/*
 * Shows saved drafts of one type in a swipe-menu list; the type comes from the "extra_type" intent
 * extra and defaults to 1. The list is reloaded from DraftBoxBiz on every onResume, so the latest
 * stored drafts appear whenever the user returns to this screen. Tapping a draft parses its JSON
 * value as an Info or a Topic, according to the draft's own type id. It then opens the matching
 * send screen and deletes the draft. Swiping a row reveals a single delete item, which removes the
 * draft from storage and from the adapter.
 */
package ucux.app.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.app.adapters.DraftBoxAdapter;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.DraftBox;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class DraftBoxActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    DraftBoxAdapter mAdapter;

    SwipeMenuListView mListView;

    //滑动菜单
    SwipeMenu menu;

    //草稿类别
    //1:通知类
    //2:圈子
    int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate sits inside the try, so any failure during layout or view setup is
        // reported through screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        typeId = getIntent().getIntExtra("extra_type", 1);

        findViewById(R.id.navBack).setOnClickListener(this);
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("草稿箱");

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);

        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        emptyView.setText("没有相关草稿信息");

        // The adapter starts with no data; onResume fills it with the drafts for typeId.
        mAdapter = new DraftBoxAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新草稿列表
        mAdapter.changeDatas(DraftBoxBiz.getDrafts(typeId));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            DraftBox draftBox = (DraftBox) mAdapter.getItem(position);
            String json = draftBox.getValue();
            // The parser is picked by the draft's stored type id, not by this screen's typeId;
            // drafts with any id other than 1 or 2 open nothing and are kept.
            if(draftBox.getTypeID() == 1){
                Info info = JSON.parseObject(json, Info.class);
                //群通知要重新关联账套
                if (info.getGID() > 0) {
                    AppSD sd = SDBiz.getAppSDByGid(info.getGID());
                    if (sd == null) {
                        info.setGID(0L);
                        IntentUtil.runInfoSendActy(this, info, 2);
                    } else {
                        IntentUtil.runInfoSendActy(this, info, 1);
                    }
                } else {
                    IntentUtil.runInfoSendActy(this, info, 2);
                }
                //打开后删除该草稿
                DraftBoxBiz.delete(draftBox.getId());
            } else if(draftBox.getTypeID() == 2) {
                Topic topic = JSON.parseObject(json, Topic.class);
                IntentUtil.runSendCircleActy(this, topic);
                //打开后删除该草稿
                DraftBoxBiz.delete(draftBox.getId());
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // The menu is built once and reused for every row, since there is only one menu view type;
        // its delete item has id 1 and is 90dp wide.
        if (menu == null) {
            menu = new SwipeMenu(this);
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(ResourceUtil.dip2px(this, 90));
            deleteItem.setTitle("删除");
            deleteItem.setId(1);
            deleteItem.setTitleSize(14);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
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

    @Override
    public boolean onMenuItemClick(int pos, SwipeMenu menu, int index) {
        // Deletes the draft from storage by its stored id first, then removes the row at pos from
        // the adapter; an exception in either step is shown as a message.
        try {
            DraftBox draftBox = (DraftBox) mAdapter.getItem(pos);
            //删除草稿箱
            DraftBoxBiz.delete(draftBox.getId());
            //删除数据集表中的数据
            mAdapter.removeItem(pos);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
        return false;
    }
}
