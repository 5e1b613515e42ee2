/*
 * Shows one course's scores and lets the user add a score. onCreate reads the course id and builds
 * the views. The list lives in the nested ScoreListFragment, which pages through
 * BasePageViewModelFragment and uses the same request for pull-down and pull-up. A successful
 * submit clears the comment and calls the fragment's refresh, so the new score is reloaded from
 * the server rather than inserted locally; ScoreAdapter draws each row.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ms.frame.network.MSApi;
import ms.tool.DateUtil;
import ms.view.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseScore;
import ucux.pb.PageViewModel;

/**
 * A course's ratings: the paged list of users' scores, and a bar to rate the course (0-10 in
 * half-star steps of 5 stars) with a comment. The course id comes in "extra_data".
 */
public class CourseDetailScoreActivity extends BaseActivityWithSkin {

    /**
     * 0 when the intent carries no "extra_data"; requests then use course id 0.
     */
    long mCourseId;
    RatingBar rbScore;
    EditText etContent;
    ScoreListFragment mListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is inside the try, so any setup failure, including layout inflation, goes
        // to AppUtil.onActivityLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_detail_score);
            // Applied again in onSkinChanged, so the status bar follows theme changes.
            applyThemeColorStatusBar();
            mCourseId = getIntent().getLongExtra("extra_data", 0);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.navTitle)).setText("课程评价");
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rbScore = (RatingBar) findViewById(R.id.rb_score);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        // The fragment receives the course id in its own arguments and does not read the
        // activity's field.
        mListFragment = ScoreListFragment.newInstance(mCourseId);
        getSupportFragmentManager().beginTransaction().add(R.id.grp_content, mListFragment).commit();
    }

    void onSubmitClick() {
        try {
            // getRating is 0 when no star is set; submitting then only shows a toast.
            if (rbScore.getRating() <= 0) {
                AppUtil.showToast(this, "请先评分.");
                return;
            }
            // Example: 3.5 stars times 2 gives 7.0, which rounds to 7; five stars give 10 and half
            // a star gives 1.
            CourseScore score = new CourseScore();
            // Five stars in half steps give the 0-10 scale the course detail shows.
            score.Score = Math.round(rbScore.getRating() * 2);
            score.Desc = etContent.getText().toString();
            Subscription subs = LiveApi.setCourseScoreAsync(mCourseId, score)
                    .compose(new MSApi.ApiSchedulers<CourseScore>())
                    .subscribe(new Subscriber<CourseScore>() {
                        SweetAlertDialog dialog = null;

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog is created when the request subscribes, and it is later
                            // handed to AppUtil.toSuccess or toError together with the outcome.
                            dialog = AppUtil.showLoading(mActivity, "正在提交,请稍后...");
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The rating and the typed comment stay as they are, so the user can
                            // retry.
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(CourseScore courseScore) {
                            AppUtil.toSuccess(dialog, "评价成功");
                            // Only the comment text is cleared; the rating bar keeps its value.
                            etContent.setText("");
                            // Reloads the list from the server instead of inserting the returned
                            // score.
                            mListFragment.refresh();
                        }
                    });
            addSubscription(subs);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The paged list of the course's scores.
     */
    public static class ScoreListFragment extends BasePageViewModelFragment<CourseScore> {

        PullToRefreshListView lvRefresh;
        ScoreAdapter mAdapter;

        public static ScoreListFragment newInstance(long courseId) {
            ScoreListFragment fragment = new ScoreListFragment();
            // Uses the same "extra_data" key as the activity's intent; getCourseId reads it back.
            fragment.getArguments().putLong("extra_data", courseId);
            return fragment;
        }

        long getCourseId() {
            return getArguments().getLong("extra_data");
        }

        void refresh() {
            // setRefreshing shows the indicator, and onPullDownToRefresh then starts the
            // first-page request the same way a manual pull does.
            lvRefresh.setRefreshing(true);
            onPullDownToRefresh(lvRefresh);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The list is built in code rather than inflated; the same view is returned to the
            // base class by getRefreshView.
            lvRefresh = new PullToRefreshListView(getActivity());
            mAdapter = new ScoreAdapter(getActivity());
            lvRefresh.setAdapter(mAdapter);
            return lvRefresh;
        }

        @Override
        protected PullToRefreshAdapterViewBase getRefreshView() {
            return lvRefresh;
        }

        @Override
        protected QuickAdapter<CourseScore> getRefreshViewAdapter() {
            return mAdapter;
        }

        @Override
        protected Observable<PageViewModel<CourseScore>> createDownFreshRequest(int pageIndex) {
            // Both directions issue the same request; only the pageIndex supplied by the base
            // class selects the page.
            return LiveApi.getCourseScoresListAsync(getCourseId(), pageIndex);
        }

        @Override
        protected Observable<PageViewModel<CourseScore>> createUpFreshRequest(int pageIndex) {
            return LiveApi.getCourseScoresListAsync(getCourseId(), pageIndex);
        }
    }

    static class ScoreAdapter extends QuickAdapter<CourseScore> {

        ScoreAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each call sets every field and overwrites the previous item's
            // values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_course_score_item, parent, false);
            }
            // A null Date shows as an empty string, and Score is formatted with %s followed by the
            // points suffix.
            CourseScore data = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.UName);
            ((TextView) convertView.findViewById(R.id.tv_score_value)).setText(String.format("%s分", data.Score));
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(
                    data.Date == null ? "" : DateUtil.toString(data.Date, "yyyy-MM-dd"));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(data.Desc);
            return convertView;
        }
    }
}
