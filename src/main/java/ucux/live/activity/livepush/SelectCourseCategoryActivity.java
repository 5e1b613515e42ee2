/*
 * Shows course tags grouped under their parent tags in a list that stays expanded, and lets the
 * user tick any number of them. initViews fetches the tags and groups and sorts them through
 * CourseTagBiz. When they arrive, initData turns the long array of preselected tag IDs from the
 * intent into the matching CourseTag objects. CCAdapter holds the groups and the selected list,
 * and child clicks add tags to or remove them from that list. The OK button serializes the list
 * into the result intent.
 */
package ucux.live.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.lib.util.JsonUtil;
import ucux.live.R;
import ucux.live.activity.coursetag.CourseTagItemData;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.biz.CourseTagBiz;

/**
 * 选择课程类别
 */
public class SelectCourseCategoryActivity
        extends BaseActivityWithSkin
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    
    Activity mActivity = this;
    @BindView(R.id.exListView)
    ExpandableListView mListView;
    @BindView((R.id.tv_title))
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    CCAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_course_category);
            //设置状态栏颜色
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * 换肤
     */
    @Override
    public void onSkinChanged() {
        //设置状态栏颜色
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText("选择分类");
        tvMore.setText(getString(R.string.ok));
        // No group indicator is drawn, since the groups are always expanded and cannot be
        // collapsed.
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        // The map step turns the flat tag list into one CourseTagItemData per parent with its
        // children, before the result reaches the UI.
        Subscription subs = LiveApi.getCourseTagsAsync()
                .map(new Func1<List<CourseTag>, List<CourseTagItemData>>() {
                    @Override
                    public List<CourseTagItemData> call(List<CourseTag> tags) {
                        return CourseTagBiz.groupAndSortCourseTagListForCategory(tags);
                    }
                })
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<List<CourseTagItemData>>() {
                    // Held by the subscriber so that onCompleted and onError close or reuse the
                    // loading dialog opened in onStart.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog is set in onStart, which runs before any event, so it is not
                        // null here.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog turns into an error with a single exit
                        // button that closes the screen.
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e)
                                , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        mActivity.finish();
                                    }
                                }, "退出", false);
                    }

                    @Override
                    public void onNext(List<CourseTagItemData> tags) {
                        initData(tags);
                    }
                });
        // Hands the subscription to the base activity.
        addSubscription(subs);
    }

    /**
     * The preselected IDs come from the intent as a long array. Each ID is searched for in every
     * group, and break leaves only the child loop, so an ID found in two groups adds both tags
     * while an ID with no match is skipped. For IDs {7, 9} where only 7 exists, select holds one
     * tag.
     */
    void initData(List<CourseTagItemData> tags) {
        List<CourseTag> select = null;
        long[] tagIds = getIntent().getLongArrayExtra("extra_data");
        if (tagIds != null && tagIds.length > 0) {
            select = new ArrayList<>(tagIds.length);
            for (long id : tagIds) {
                for (CourseTagItemData item : tags) {
                    for (CourseTag tagItem : item.children) {
                        if (tagItem.TagID == id) {
                            select.add(tagItem);
                            break;
                        }
                    }
                }
            }
        }
        // select may still be null here, and the adapter replaces null with an empty list.
        mAdapter = new CCAdapter(this, tags, select);
        mListView.setAdapter(mAdapter);
        //展开所有
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick(View v) {
        try {
            finish();
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @OnClick(R.id.tv_more)
    void onOkClick(View v){
        try {
            Intent it = new Intent();
            // The selected CourseTag list goes back as a JSON string, not as the ID array the
            // screen was started with.
            it.putExtra("extra_data", JsonUtil.toJson(mAdapter.getSelectList()));
            setResult(RESULT_OK, it);
            finish();
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The holder comes from the row's tag, set in ChildHolder. The radio button's current
        // state decides whether this click adds or removes the tag.
        CCAdapter.ChildHolder holder = (CCAdapter.ChildHolder) v.getTag();
        if (holder.rb.isChecked()) {
            mAdapter.removeSelectItem(groupPosition, childPosition);
        } else {
            mAdapter.addSelectItem(groupPosition, childPosition);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming every group click stops the list from collapsing or expanding groups.
        return true;
    }

    /**
     * Adapter over the grouped tags. getChildView reads mSelected for the check state, and
     * onChildClick changes it through the add and remove calls.
     */
    class CCAdapter extends BaseExpandableListAdapter {

        Context mContext;
        List<CourseTagItemData> mTags;
        List<CourseTag> mSelected;

        public CCAdapter(Context context, List<CourseTagItemData> holders, List<CourseTag> select) {
            mContext = context;
            mTags = holders;
            // The preselected tags are the same objects as in the group lists, so contains and
            // remove match them.
            mSelected = select == null ? new ArrayList<>() : select;
        }

        public void addSelectItem(int groupPosition, int childPosition) {
            // Adds without checking for an existing entry; onChildClick only calls this when the
            // row is unchecked.
            mSelected.add(mTags.get(groupPosition).children.get(childPosition));
            notifyDataSetChanged();
        }

        public void removeSelectItem(int groupPosition, int childPosition) {
            // Removes the first entry equal to this child, and notifyDataSetChanged redraws the
            // check marks.
            mSelected.remove(mTags.get(groupPosition).children.get(childPosition));
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list rather than a copy.
         */
        public List<CourseTag> getSelectList(){
            return mSelected;
        }

        /**
         * *****************************************
         * 分组
         * ******************************************
         */
        @Override
        public int getGroupCount() {
            return mTags.size();
        }

        /**
         * *****************************************
         * 分组成员
         * ******************************************
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return mTags.get(groupPosition).children.size();
        }

        /**
         * *****************************************
         * 分组对象
         * ******************************************
         */
        @Override
        public Object getGroup(int groupPosition) {
            return mTags.get(groupPosition);
        }

        /**
         * *****************************************
         * 分组成员对象
         * ******************************************
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mTags.get(groupPosition).children.get(childPosition);
        }

        /**
         * *****************************************
         * 分组id
         * ******************************************
         */
        @Override
        public long getGroupId(int groupPosition) {
            // A group's ID is its parent tag's ID, and a child's ID is its own tag's ID.
            return mTags.get(groupPosition).parent.getTagID();
        }

        /**
         * *****************************************
         * 分组成员Id
         * ******************************************
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mTags.get(groupPosition).children.get(childPosition).getTagID();
        }

        /**
         * *****************************************
         * 分组是否稳定
         * ******************************************
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            ParentHolder holder;
            // A new row is the header TextView itself. When a row is reused, the holder is read
            // back from its tag.
            if (v == null) {
                holder = new ParentHolder(mContext);
                v = holder.tvHeader;
            } else {
                holder = (ParentHolder) v.getTag();
            }

            holder.bindValue(mTags.get(groupPosition).parent.getTagName());
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            ChildHolder holder;
            if (v == null) {
                holder = new ChildHolder(mContext);
                v = holder.mView;
            } else {
                holder = (ChildHolder) v.getTag();
            }

            CourseTag child = mTags.get(groupPosition).children.get(childPosition);
            // The check state is set on every bind from mSelected, so a reused row never keeps the
            // check of the tag it showed before.
            holder.bindValue(child, mSelected.contains(child));
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ParentHolder {
            public TextView tvHeader;

            public ParentHolder(Context context) {
                // Inflated without a parent, and the holder stores itself as the view's tag for
                // reuse.
                tvHeader = (TextView) LayoutInflater.from(context).inflate(R.layout.view_sticky_header_text_gray, null);
                tvHeader.setTag(this);
            }

            public void bindValue(String name) {
                tvHeader.setText(name);
            }
        }

        class ChildHolder {
            public View mView;
            @BindView(R.id.rb_select)
            public RadioButton rb;
            @BindView(R.id.iv_cover)
            public ImageView ivCover;

            public ChildHolder(Context context) {
                mView = LayoutInflater.from(context).inflate(R.layout.holder_course_category_child_item, null);
                mView.setTag(this);
                // Binding after setTag fills rb and ivCover from the inflated row.
                ButterKnife.bind(this, mView);
            }

            public void bindValue(CourseTag value, boolean isSelected) {
                rb.setText(value.getTagName());
                rb.setChecked(isSelected);
                // Loads the tag picture into the cover view, passing a square placeholder
                // drawable.
                ImageLoader.load(value.getTagPic(), ivCover, R.drawable.ph_square_img);
            }
        }
    }
}
