/*
 * Shows the current user's group chats that are marked as saved, read from the local database, and
 * opens a chat when a row is tapped. The list is reloaded on every onResume, so a group saved or
 * removed on another screen appears or disappears on return. The search button opens
 * ConversationGroupListSearchActivity. GroupAdapter holds the loaded rows, and both onItemClick
 * and getView read from it.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.hxchat.ChatScene;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * The group chats saved to the contacts (IsSave), from the local store; a tap opens the chat,
 * "搜索" opens the group chat search.
 */
public class ConversationGroupListActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView mListView;
    TextView emptyView;
    GroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Failures while building the views are reported through screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_chat_list);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("群聊");
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("搜索");
            navMore.setOnClickListener(this);
            mListView = (ListView) findViewById(R.id.listView);
            emptyView = (TextView) findViewById(R.id.empty_view);
            // The text is set once here; onResume only toggles the view's visibility.
            emptyView.setText("你还没有保存到通讯录的群聊。");
            mAdapter = new GroupAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading in onResume rather than onCreate keeps the list current after returning from a
        // chat or the search screen. The query runs on the main thread.
        try {
            // Both conditions must hold: IsSave is true and USERID equals the cached user id.
            // Saved groups belonging to another account on this device are therefore left out.
            List<PMSessionResult> groups = DBManager.instance().getDaoSession().getPMSessionResultDao()
                    .queryBuilder()
                    .where(PMSessionResultDao.Properties.IsSave.eq(true),
                            PMSessionResultDao.Properties.USERID.eq(AppDataCache.instance().getUID()))
                    .list();
            mAdapter.setDatas(groups);
            // Uses the adapter count, which setDatas has already made safe from null, so a null
            // query result shows the empty text.
            emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navBack) {
            finish();
        } else if (vid == R.id.navMore) {
            startActivity(new Intent(this, ConversationGroupListSearchActivity.class));
            AppUtil.startActivityAnim(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            PMSessionResult session = mAdapter.getItem(position);
            // Builds a chat scene for this session id, with 2 as the second argument and empty or
            // null extras. It then copies the session's GExtType onto the scene before starting
            // the chat.
            ChatScene scene = ChatScene.createChatScene(session.getPMSID(), 2, "", false, null, null);
            scene.GExtType = session.getGExtType();
            IntentUtil.startChat(this, scene, false);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    class GroupAdapter extends BaseAdapter {
        List<PMSessionResult> mDatas = new ArrayList<>();

        void setDatas(List<PMSessionResult> datas) {
            mDatas = datas == null ? new ArrayList<PMSessionResult>() : datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public PMSessionResult getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The session id serves as the row id, so the id follows the group rather than its
            // position.
            return mDatas.get(position).getPMSID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ConversationGroupListActivity.this).inflate(R.layout.adapter_avatar_name_item, parent, false);
            }
            PMSessionResult item = getItem(position);
            // chat_groupchat is passed as the drawable to use alongside the session's picture.
            ImageLoader.load(item.getPic(), (ImageView) convertView.findViewById(R.id.iv_headImg), R.drawable.chat_groupchat);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(String.format("%d人", item.getCurUserCnt()));
            return convertView;
        }
    }
}
