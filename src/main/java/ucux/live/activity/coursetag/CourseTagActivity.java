/*
 * Shows course tags as a grouped list, with a search entry above it. onCreate inflates the layout
 * and binds the views, then initViews sets the title, adds the search header, attaches a
 * CourseTagListAdapter and starts initData. initData fetches the tags through LiveApi and groups
 * and sorts them with CourseTagBiz inside map, so onNext receives ready list items. It passes them
 * to onDataResponse, which orders the groups and replaces the adapter's contents. A skin change
 * only recolours the status bar.
 */
package ucux.live.activity.coursetag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.ResourceUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.home.CourseSearchActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.biz.CourseTagBiz;

public class CourseTagActivity extends BaseActivityWithSkin {

    @BindView(R.id.navTitle)
    TextView tvTitle;

    @BindView(R.id.lv)
    ListView mListView;

    Activity mActivity = this;
    CourseTagListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including a required view that is missing, goes to
        // AppUtil.onActivityLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_tag);

            applyThemeColorStatusBar();
            // bind has to run after setContentView and before initViews, since initViews reads
            // tvTitle and mListView.
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {

        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText(getString(R.string.title_course_tag_activity));
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        addListViewHeader();
        mAdapter = new CourseTagListAdapter(this);
        mListView.setAdapter(mAdapter);
        initData();
    }

    private void addListViewHeader() {
        // Computes 8dp in pixels. The outer frame gets 16dp of padding left and right and 8dp top
        // and bottom, and the text view inside gets 8dp on every side.
        final int paddingPx = ResourceUtil.dip2px(this, 8);

        FrameLayout grp = new FrameLayout(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        grp.setLayoutParams(lp);
        grp.setPadding(paddingPx * 2, paddingPx, paddingPx * 2, paddingPx);

        TextView tv = new TextView(this);
        FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tv.setMinHeight(ResourceUtil.dip2px(this, 36));
        tv.setText("请输入课程名称进行搜索");
        tv.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        tv.setBackgroundResource(R.drawable.bg_conner_stroke_solid_gray);
        tv.setLayoutParams(tvLp);
        // The header is a plain TextView acting as a button that opens CourseSearchActivity. No
        // typing happens here.
        tv.setOnClickListener(onSearchClickListener);
        grp.addView(tv);
        mListView.addHeaderView(grp);
    }

    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                Intent it = new Intent(mActivity, CourseSearchActivity.class);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(view.getContext(), e);
            }
        }
    };

    private void initData() {

        Subscription subs = LiveApi.getCourseTagsAsync()
                .map(new Func1<List<CourseTag>, List<CourseTagItemData>>() {
                    @Override
                    public List<CourseTagItemData> call(List<CourseTag> tags) {

                        // The grouping runs inside map, so the subscriber below only deals with
                        // CourseTagItemData lists.
                        return CourseTagBiz.groupAndSortCourseTagList(tags);
                    }
                })
                .compose(new MSApi.ApiSchedulers<List<CourseTagItemData>>())
                .subscribe(new Subscriber<List<CourseTagItemData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CourseTagItemData> tags) {
                        onDataResponse(tags);
                    }
                });
        // Hands the subscription to the base activity, which keeps it together with the screen's
        // other subscriptions.
        addSubscription(subs);
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View view) {
        finish();
    }

    /**
     * A null result empties the list. Otherwise the groups are sorted in place, ascending by
     * parent.SNO, before they replace the adapter's contents. For example, groups with SNO 3, 1
     * and 2 end up in the order 1, 2, 3.
     */
    void onDataResponse(List<CourseTagItemData> datas) {
        if (datas == null) {
            mAdapter.clear();
        } else {
            // A list with a single group is passed on unsorted.
            if (datas.size() != 1) {
                //父菜单排序
                Collections.sort(datas, new Comparator<CourseTagItemData>() {
                    @Override
                    public int compare(CourseTagItemData lhs, CourseTagItemData rhs) {

                        return lhs.parent.SNO - rhs.parent.SNO;
                    }
                });
            }
            mAdapter.replaceAll(datas);
        }
    }
}
