/*
 * Lets the user look up one group chat by the number typed into the search box and shows the
 * result in a list whose rows can be swiped open to reveal a delete action. A search click calls
 * initData, which shows a loading dialog and starts a request. On success the shared list
 * mPMSessionList is emptied, refilled with the returned session and the adapter is refreshed. The
 * inner adapter reads that same outer list directly, so every change to it is followed by
 * notifyDataSetChanged. Swipe state is tracked across rows so that touching a new row closes the
 * previously touched one, and any touch-down on the list closes it too.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.views.widgets.SearchView;
import ucux.app.views.widgets.SwipeItemLayout;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * 群聊搜索界面
 *
 */

public class ConversationGroupListSearchActivity extends BaseActivityWithSkin implements AdapterView.OnItemClickListener, View.OnClickListener
{

    private PullToRefreshListView mListView;
    //适配器
    private ConversationGroupAdapter mGroupAdapter;
    private SearchView mSearchView;
    //群消息
    private List<PMSessionResult> mPMSessionList = new ArrayList<>();
    /**
     * Any result coming back with this request code finishes this screen, whatever the result code
     * is.
     */
    public static final int REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION = 60569;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_list);
        applyThemeColorStatusBar();
        initView();
        iniTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /*
     初始化View
     */
    private void initView()
    {
        mListView = (PullToRefreshListView) findViewById(R.id.pv_listView);
        // Pull-to-refresh is turned off, so the list is only filled by searches.
        mListView.setPullToRefreshEnabled(false);
        mListView.setOnItemClickListener(this);
        mGroupAdapter = new ConversationGroupAdapter(this);
        // A touch-down anywhere in the list closes the row left open by the last swipe; returning
        // false lets the list still scroll and deliver clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (mGroupAdapter != null && event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mGroupAdapter.closeSwipe();
                    mGroupAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        mListView.setAdapter(mGroupAdapter);
    }


    /*
    初始化头部信息
     */
    private void iniTitle(){
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("搜索群聊");

        // Clicks on the search view are handled in onClick, which compares the view id against
        // getSearchBtnId.
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setOnSearchClickListener(this);
        mSearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
    }

    /**
     * Called from onClick with the trimmed, non-empty search text; the loading dialog is dismissed
     * on success and handed to AppUtil.toError on an error response or on an exception while
     * building or starting the request.
     */
    public void initData(String pmsNo)
    {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        try
        {
            APITRequest<PMSessionAndAppSD> req = PMBiz.getSearchGroupListAsync(new Response.Listener<PMSessionAndAppSD>()
            {
                @Override
                public void onResponse(PMSessionAndAppSD response)
                {
                    mDialog.dismiss();
                    // Empties the list before adding, so a new search replaces the previous result
                    // instead of appending; with a null response the list stays empty and a toast
                    // reports that nothing was found.
                    mPMSessionList.removeAll(mPMSessionList);
                    if(response == null) {
                        Toast.makeText(ConversationGroupListSearchActivity.this, "未搜索到群聊", Toast.LENGTH_LONG).show();
                    }else {
                        mPMSessionList.add(response.getPMSession());
                    }
                    mGroupAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(error));
                }
            },pmsNo);
            VolleyUtil.start(this, req);
        } catch (Exception e) {
            AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the group-list create-session code is handled; other request codes fall through and
        // the screen stays open.
        switch (requestCode) {
            case REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION:
                finish();
                break;
        }
    }

    /*
    适配器
     */
    public class ConversationGroupAdapter extends BaseAdapter{

        Context context;
        //定义LayoutInflater
        LayoutInflater mInflater;

        /**
         * mBeforSwipeItemt is the row touched before the current one and is the only row
         * closeSwipe closes; mCurrentSwipeItemt is the row under the latest touch, and the two
         * indexes mirror them, with mBeforIndex at -1 until the first touch.
         */
        private SwipeItemLayout mBeforSwipeItemt, mCurrentSwipeItemt;
        private int mBeforIndex = -1, mCurrentIndex = 0;

        private int mScanningPosition = -1;

        private boolean mHasGoods;

        public ConversationGroupAdapter(Context context){

            this.context = context;
            //实例化LayoutInflater
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes straight from the outer activity's list, so the adapter keeps no
            // copy of the data.
            return mPMSessionList == null ? 0 : mPMSessionList.size();
        }

        @Override
        public PMSessionResult getItem(int position) {
            return mPMSessionList == null ? null : mPMSessionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Closes the previously touched row with an animation only when it is open; the current
         * row is left as it is.
         */
        public void closeSwipe() {
            if (mBeforSwipeItemt != null && !mBeforSwipeItemt.isClosed()) {
                mBeforSwipeItemt.closeWithAnim();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            final SwipeItemLayout swip;
            if(convertView==null)
            {
                holder = new ViewHolder();
                //通过LayoutInflater将xml中定义的视图实例化到一个View中
                convertView = mInflater.inflate(R.layout.adapter_group_list_item, null);
                //从View中获取控件对象
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.sw_layout = (SwipeItemLayout) convertView.findViewById(R.id.sw_layout);
                holder.iv_headImg = (RoundImageView) convertView.findViewById(R.id.iv_headImg);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

                //将这些控件的引用保存到Holder中，以方便后面使用
                convertView.setTag(holder);
            }else
            {
                //如果convertView不为空，则通过tag来取得holder
                holder = (ViewHolder) convertView.getTag();
            }

            swip = holder.sw_layout;
            // The listener is set again on every getView call, so position and swip refer to the
            // row this recycled view currently shows.
            holder.sw_layout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // On the very first touch, both previous and current point to this row;
                        // after that, the old current row becomes previous before this row becomes
                        // current. Example: touching row 0 gives before=0, current=0; then
                        // touching row 2 gives before=0, current=2.
                        if (mBeforIndex < 0) {
                            mBeforIndex = position;
                            mBeforSwipeItemt = swip;
                        } else {
                            mBeforIndex = mCurrentIndex;
                            mBeforSwipeItemt = mCurrentSwipeItemt;
                        }
                        mCurrentIndex = position;
                        mCurrentSwipeItemt = swip;
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // When a move happens on a row other than the previous one, the previous
                        // row is closed if one exists, and the pointers shift as they do on
                        // touch-down; returning false leaves the swipe gesture itself to
                        // SwipeItemLayout.
                        if (mCurrentIndex != mBeforIndex ) {
                            if (mBeforIndex < 0) {
                                mBeforIndex = position;
                                mBeforSwipeItemt = swip;
                            } else {
                                closeSwipe();
                                mBeforIndex = mCurrentIndex;
                                mBeforSwipeItemt = mCurrentSwipeItemt;
                            }

                            mCurrentIndex = position;
                            mCurrentSwipeItemt = swip;
                        }
                    }

                    return false;
                }
            });

            // Tapping the swipe layout closes the previously touched row and redraws the list.
            holder.sw_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGroupAdapter.closeSwipe();
                    mGroupAdapter.notifyDataSetChanged();
                }
            });

            // Marks the session as not saved, passes it to PMBiz.handGroupAsyncResult, and then
            // drops it from the shared list so the row disappears on refresh.
            holder.tv_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    mPMSessionList.get(position).setIsSave(false);
                    PMBiz.handGroupAsyncResult(mPMSessionList.get(position));
                    mPMSessionList.remove(position);
                    mGroupAdapter.notifyDataSetChanged();
                }
            });

            // Tapping the row body opens the group card detail screen for this row's PMSID.
            holder.ll_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ContactDetailMgr.runGroupCardDetailActy_search(ConversationGroupListSearchActivity.this,
                            mPMSessionList.get(position).getPMSID());
                }
            });

            //设置数据
            if(mPMSessionList != null && mPMSessionList.size()>0)
            {
                // Name and avatar come from the same list entry, with R.drawable.chat_groupchat
                // passed to the image loader as the default image.
                holder.tv_name.setText(getItem(position).getName());
                ImageLoader.load(getItem(position).getPic(), holder.iv_headImg, R.drawable.chat_groupchat);
            }
            return convertView;
        }

        //自定义控件集合
        class ViewHolder
        {
            private TextView tv_name;   //名称
            private RoundImageView iv_headImg;   //头像
            private LinearLayout ll_item;

            private SwipeItemLayout sw_layout;
            private TextView tv_delete;

        }
    }
    @Override
    public void onClick(View v) {
        // Both the search button and the back button are routed here; an empty or whitespace-only
        // query is ignored without any feedback.
        if (v.getId() == mSearchView.getSearchBtnId()) {
            // 搜索用户群列表接口,获取用户群列表信息
            if(TextUtils.isEmpty(mSearchView.getText().toString().trim())) { // 群聊号不能为空
            }else {
                initData(mSearchView.getText().toString().trim());
            }

        }
        if(v.getId()==R.id.navBack){
            finish();
        }
    }
}
