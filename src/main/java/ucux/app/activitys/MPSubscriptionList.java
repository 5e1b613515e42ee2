/*
 * Shows the user's followed subscription accounts in a list sorted by pinyin, with a letter header
 * on the first row of each letter and a side index bar that jumps to a letter. The accounts come
 * from local storage, or, if none are stored, from a network call behind a loading dialog. The
 * list field is shared: the inner adapter's setDatas replaces and sorts it, and the activity, the
 * index bar and row taps all read it. The list, index bar and add button are built only when at
 * least one account exists, and onResume reloads the data so accounts added from the join screen
 * appear. Tapping a row opens a chat with that account.
 */
package ucux.app.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.contact.addmanager.JoinMPActivity;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;

public class MPSubscriptionList extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener, IIndexBarFilter {
    /**
     * Floating letter shown over the list while the index bar is dragged.
     */
    private TextView mForheader;
    /**
     * Replaced and sorted in place by GroupNumAdapter.setDatas; row positions and index letters
     * are all read from it.
     */
    private List<MPAccount> mMPAccountList;
    private GroupNumAdapter mGroupNumAdapter;
    private PullToRefreshListView mListView;
    /**
     * Section start positions and their letters, rebuilt together by setDatas.
     */
    private int mSectionIndices[];
    private Character[] mSectionLetters;
    private IndexBarView indexBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_mp_list);
        applyThemeColorStatusBar();
        initTitle();
        initData();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initData() {
        // A null result means nothing is stored locally and triggers the network load; an empty
        // list reaches findViews, which builds nothing.
        mMPAccountList = MPBiz.getMyMpAccountsLocal();
        if (mMPAccountList == null) {
            netMPAccountList();
        } else {
            findViews();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMPAccountList = MPBiz.getMyMpAccountsLocal();
        // The list may have changed while another screen was open, for example after joining an
        // account from JoinMPActivity. It is reloaded and the index letters are rebuilt; with no
        // account left the adapter gets an empty list, so the list view is told of the change.
        if (mGroupNumAdapter != null) {
            mGroupNumAdapter.setDatas(mMPAccountList != null ? mMPAccountList : new ArrayList<MPAccount>());
        }
        // the list may still be loading or empty, in which case no index bar was set up
        if (mMPAccountList == null || indexBar == null) {
            return;
        }
        // Collects each first letter once, relying on the sort done by setDatas; e.g. PY values
        // "ai","an","bo" give ["a","b"]. Each PY must be non-empty for charAt(0).
        ArrayList<String> chaList = new ArrayList<String>(mMPAccountList.size());
        for (int i = 0; i < mMPAccountList.size(); i++) {
            if (i == 0) {
                chaList.add(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)));
            } else if (!(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)).equals(String.valueOf(mMPAccountList.get(i - 1).getPY().charAt(0))))) {
                chaList.add(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)));
            }
        }
        indexBar.setData(chaList);
    }

    private void initTitle() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("订阅号");
    }

    private void findViews() {
        // With no accounts only the title bar is wired up, so there is no add button, adapter or
        // index bar, and onResume skips the index rebuild.
        if (mMPAccountList != null && mMPAccountList.size() >= 1) {
            ImageButton imgBtn = (ImageButton)findViewById(R.id.navMore);
            imgBtn.setImageResource(R.drawable.add);
            imgBtn.setOnClickListener(this);
            mForheader = (TextView) findViewById(R.id.floating_header);
            mListView = (PullToRefreshListView) findViewById(R.id.listView);
            mListView.setOnItemClickListener(this);
            mGroupNumAdapter = new GroupNumAdapter(this);
            mGroupNumAdapter.setDatas(mMPAccountList);
            mListView.setAdapter(mGroupNumAdapter);
            indexBar = (IndexBarView) findViewById(R.id.index_bar);
            indexBar.setBackgroundResource(R.color.transparent);
            indexBar.setIndexBarFilter(this);
            // Same first-letter collection as in onResume, run after setDatas has sorted the list.
            ArrayList<String> chaList = new ArrayList<String>(mMPAccountList.size());
            for (int i = 0; i < mMPAccountList.size(); i++) {
                if (i == 0) {
                    chaList.add(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)));
                } else if (!(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)).equals(String.valueOf(mMPAccountList.get(i - 1).getPY().charAt(0))))) {
                    chaList.add(String.valueOf(mMPAccountList.get(i).getPY().charAt(0)));
                }
            }
            indexBar.setData(chaList);
            // Returning false leaves the touch unconsumed, so the index bar still handles drags
            // itself.
            indexBar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            notifyData();
        }
    }

    private void notifyData() {
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navBack) {
            finish();
        } else if(vid == R.id.navMore) {
            // After the join screen closes, onResume reloads the list and index letters.
            IntentUtil.runActivity(this, JoinMPActivity.class);
            AppUtil.startActivityAnim(this);
        }
    }

    /**
     * 给ListIndexBar对字母列表进行过滤
     * 只是更新ui,不要在UI上处理逻辑
     */
    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        // Uses the String overload, which returns the first row with that first letter, or 0 when
        // none matches.
        int section = mGroupNumAdapter.getPositionForSection(previewText);
        ListView lv = mListView.getRefreshableView();
        lv.setSelection(section);
        String s = previewText.trim();
        // The floating letter shows only for a non-blank letter when IsToast is set; otherwise it
        // is hidden.
        if (!s.equals("") && s != null && IsToast) {
            mForheader.setText(s);
            mForheader.setVisibility(View.VISIBLE);
        } else {
            mForheader.setVisibility(View.INVISIBLE);
        }
    }

    private void netMPAccountList() {
        // Dismissed on success; on either error the same dialog is turned into the failure message
        // by AppUtil.toError.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        ChatUtilBiz.getMYMPAccounts(new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object isSuccess, boolean requestNet) {
                mDialog.dismiss();
                // A null result leaves the field null, so findViews builds nothing.
                if (isSuccess != null)
                    mMPAccountList = (List<MPAccount>) isSuccess;
                findViews();
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the pull-to-refresh list count its header row, so position 1 maps to
        // account 0.
        IntentUtil.startChat(this, ChatScene.createChatScene(mMPAccountList.get(position - 1).getAccountID(), 4), false);
    }

    /**
     * Row adapter and section indexer over the activity's shared account list.
     */
    public class GroupNumAdapter extends BaseAdapter implements SectionIndexer {
        LayoutInflater mInflater;
        Context mcontext;
        private int mScanningPosition = -1;
        private boolean mHasGoods;

        public GroupNumAdapter(Context context) {
            this.mcontext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Linear scan by first letter; e.g. with PY "ai","bo", "b" gives 1 and an absent "z" gives
         * 0, so the list jumps to the top.
         */
        public int getPositionForSection(String str) {
            for (int i = 0; i < mMPAccountList.size(); i++) {
                if (String.valueOf(mMPAccountList.get(i).getPY().charAt(0)).equals(str)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Sorts by pinyin and rebuilds the section tables. An empty list clears the sections.
         * The adapter is notified in both cases.
         */
        public void setDatas(List<MPAccount> mPCMList) {
            // Reassigns the activity's field to the caller's list, which is then reordered in
            // place; a null list would fail at size().
            mMPAccountList = mPCMList;
            if (mMPAccountList.size() > 0) {
                Collections.sort(mMPAccountList, new Comparator<MPAccount>() {

                    @Override
                    public int compare(MPAccount lhs, MPAccount rhs) {//排序
                        return lhs.getPY().compareTo(rhs.getPY());
                    }
                });
                // Each account whose PY is exactly "组" is moved to the front; removal and
                // reinsertion shift the earlier rows up by one, so no row is skipped, and later
                // matches end up ahead of earlier ones.
                for (int i = 0; i < mMPAccountList.size(); i++)
                    if (mMPAccountList.get(i).getPY().equals("组")) {
                        MPAccount l = mMPAccountList.get(i);
                        mMPAccountList.remove(i);
                        mMPAccountList.add(0, l);
                    }
                // Indices come first because getSectionLetters reads mSectionIndices.
                mSectionIndices = getSectionIndices();
                mSectionLetters = getSectionLetters();
            } else {
                mSectionIndices = new int[0];
                mSectionLetters = new Character[0];
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMPAccountList == null ? 0 : mMPAccountList.size();
        }

        @Override
        public MPAccount getItem(int position) {
            return mMPAccountList == null ? null : mMPAccountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_subscription_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                holder.riv_head_pic = (RoundImageView) convertView.findViewById(R.id.riv_head_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A header shows on row 0 and on each row whose first letter differs from the row
            // above; e.g. PY "ai","an","bo" show "a", nothing, "b".
            if (mMPAccountList != null && mMPAccountList.size() > 0) {
                String header = String.valueOf(mMPAccountList.get(position).getPY().charAt(0));
                if (position != 0 && (header == null || header.equals(String.valueOf((getItem(position - 1).getPY()).charAt(0))))) {
                    holder.header.setVisibility(View.GONE);
                } else {
                    if ("".equals(header)) {
                        holder.header.setVisibility(View.GONE);
                    } else {
                        holder.header.setVisibility(View.VISIBLE);
                        holder.header.setText(String.valueOf(header.charAt(0)));
                    }
                }
                holder.tv_name.setText(getItem(position).getName());
                ImageLoader.load(getItem(position).getPic(), holder.riv_head_pic, R.drawable.default_dingyue);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private RoundImageView riv_head_pic;
            private TextView header;
        }

        /**
         * Needs a non-empty list for get(0), which setDatas ensures; e.g. first letters a,a,b,c,c
         * give [0,2,3].
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            char lastFirstChar = mMPAccountList.get(0).getPY().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < mMPAccountList.size(); i++) {
                char mChar = mMPAccountList.get(i).getPY().charAt(0);
                if (mChar != lastFirstChar) {
                    lastFirstChar = mChar;
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }

        /**
         * Reads the first letter at each section start; [0,2,3] over a,a,b,c,c gives [a,b,c].
         */
        private Character[] getSectionLetters() {
            Character[] letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = mMPAccountList.get(mSectionIndices[i]).getPY().charAt(0);
            }
            return letters;
        }

        @Override
        public int getSectionForPosition(int position) {

            // Iterate over the sections to find the closest match.
            for (int i = 0; i < mSectionIndices.length; i++) {
                // Returns the section before the first start past position; with [0,2,3], position
                // 1 gives 0 and position 3, matching no start, falls through to 2.
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }

            }
            return mSectionIndices.length - 1;
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }
    }

}
