/*
 * Lists the courses the user gives as lecturer in a pull-to-refresh list, one page at a time. The
 * base page fragment drives paging through getRefreshView, getRefreshViewAdapter and the two
 * request factories. Both factories call the same lecturer course query with the page index the
 * base class supplies. createContentView must run before those getters return anything, because it
 * binds lvRefresh and creates the adapter. Each row shows a cover sized from the screen width, the
 * title, the price and counts, plus a state badge and date for one play state.
 */
package ucux.live.activity.livepush;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.tool.DateUtil;
import ms.view.QuickAdapter;

import rx.Observable;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

public class HistoryLiveCourseFragment extends BasePageViewModelFragment<CourseDisplay> {

    @BindView(R.id.lv_refresh)
    PullToRefreshListView lvRefresh;
    HistoryLiveCourseAdapter mAdapter;

    @Override
    protected PullToRefreshAdapterViewBase getRefreshView() {
        return lvRefresh;
    }

    @Override
    protected QuickAdapter<CourseDisplay> getRefreshViewAdapter() {
        return mAdapter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, null);
        ButterKnife.bind(this, view);
        mAdapter = new HistoryLiveCourseAdapter(getActivity());
        lvRefresh.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getUserCoursesAsLecturerListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getUserCoursesAsLecturerListAsync(pageIndex);
    }

    static class HistoryLiveCourseAdapter extends QuickAdapter<CourseDisplay> {

        public HistoryLiveCourseAdapter(Context context) {
            super(context);
        }

        public HistoryLiveCourseAdapter(Context context, List<CourseDisplay> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new holder stores itself as the view's tag, and a reused view
            // hands that holder back, so only bindValue runs again.
            if (convertView == null) {
                holder = new ViewHolder(mContext);
                convertView = holder.mView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue((CourseDisplay) getItem(position));
            return convertView;
        }

        static class ViewHolder {
            @BindView(R.id.tv_name)
            public TextView tvName;
            @BindView(R.id.tv_date)
            public TextView tvDate;
            @BindView(R.id.iv_cover)
            public ImageView ivCover;
            @BindView(R.id.tv_state)
            public TextView tvState;
            @BindView(R.id.grp_cover)
            public RelativeLayout grpConver;
            @BindView(R.id.tv_price)
            public TextView tvPrice;
            @BindView(R.id.grp_cover_text)
            public RelativeLayout grpCoverText;
            @BindView(R.id.tv_subs_cnt)
            public TextView tvSubsCnt;

            @BindView(R.id.tv_scan_cnt)
            public TextView tvScanCnt;

            public View mView;

            public ViewHolder(View view) {
                mView = view;
                ButterKnife.bind(this, mView);
            }

            public ViewHolder(Context context) {
                mView = LayoutInflater.from(context).inflate(R.layout.holder_course_live_history_item, null);
                ButterKnife.bind(this, mView);
                mView.setTag(this);
                // The cover takes two fifths of the screen width at a 3:2 ratio, and integer
                // division truncates before each multiply; for example, 1080 px wide gives
                // 1080/5*2 = 432 by 432/3*2 = 288.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int width = metrics.widthPixels / 5 * 2;
                int height = width / 3 * 2;
                lp.width = width;
                lp.height = height;
                ivCover.setLayoutParams(lp);
            }

            public void bindValue(CourseDisplay data) {
                ImageLoader.load(data.getCoverUrl(), ivCover, data.getConverDefault());
                // Only play state 2 shows the cover text group with the state text, its background
                // colour resource and the date as MM-dd HH:mm. For any other state the group is
                // hidden and the date is not updated.
                if (data.PlayST == 2) {
                    grpCoverText.setVisibility(View.VISIBLE);
                    tvState.setText(data.getStateText());
                    tvState.setBackgroundColor(tvState.getResources().getColor(data.getStateBgColor()));
                    tvDate.setText(DateUtil.toString(data.Date, "MM-dd HH:mm"));
                } else {
                    grpCoverText.setVisibility(View.GONE);
                }
                tvName.setText(data.getTitleText());
                // Charged courses show the price and a buyer count from SaleCnt; free courses show
                // a free label and a subscriber count from FollowCnt.
                if (data.IsCharge) {
                    tvPrice.setText(data.getPriceText());
                    tvSubsCnt.setText(String.format("购买人数%d", data.SaleCnt));
                } else {
                    tvPrice.setText("免费");
                    tvSubsCnt.setText(String.format("订阅人数%d", data.FollowCnt));
                }
                // The viewer count from PlayCnt is shown for every course, whether charged or
                // free.
                tvScanCnt.setText(String.format("观看人数%d", data.PlayCnt));
            }
        }
    }

}
