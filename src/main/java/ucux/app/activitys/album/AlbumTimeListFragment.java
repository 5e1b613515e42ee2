/*
 * Shows a group's album photos as a timeline of months, one row per month with up to three cover
 * thumbnails and a year label wherever the year changes. The fragment reads the group id from its
 * arguments and loads every timeline photo through AlbumApi in refreshData. It hands the list to
 * TimeListAdapter, which sorts it, buckets it by a year-month key and sorts the buckets into rows.
 * Tapping a row opens the month detail screen for that bucket's date. The calendar button opens a
 * dialog over the adapter's month keys and, through onTimeChoice, scrolls to the chosen row.
 * Loading runs on the first resume, or later through tryRefreshData.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ms.frame.network.MSApi;
import ms.tool.DateUtil;
import ms.tool.ResourceUtil;
import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class AlbumTimeListFragment extends CacheViewFragment implements
        AdapterView.OnItemClickListener, AlbumTimeChoiceDialog.OnTimeChoiceListener {

    public static AlbumTimeListFragment newInstance(long gid) {

        AlbumTimeListFragment fragment = new AlbumTimeListFragment();

        Bundle args = new Bundle();
        args.putLong("extra_data", gid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, or without the key, mGid stays 0 and that value is sent with every
        // request.
        if (getArguments() != null) {
            mGid = getArguments().getLong("extra_data", 0);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_time_axis, null);
    }

    TimeListAdapter mAdapter;
    ListView mListView;
    ImageButton btnTimeChoice;
    View vEmpty;
    long mGid;

    @Override
    protected void initViews(View view) {
        vEmpty = view.findViewById(R.id.iv_empty);

        mListView = (ListView) view.findViewById(R.id.lv_time_album);
        mListView.setOnItemClickListener(this);
        mAdapter = new TimeListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        btnTimeChoice = (ImageButton) view.findViewById(R.id.btn_calendar);
        // Kept hidden until a load returns at least one photo, so the month dialog is first
        // offered only once months exist.
        btnTimeChoice.setVisibility(View.GONE);
        btnTimeChoice.setOnClickListener(timeClickListener);
    }

    private View.OnClickListener timeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            try {
                // getKeySet hands over the HashMap's key view itself, not a copy, so the dialog
                // sees the months of the most recent load.
                AlbumTimeChoiceDialog dialog = new AlbumTimeChoiceDialog(getActivity(),
                        mAdapter.getKeySet(), AlbumTimeListFragment.this);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    @Override
    public void onTimeChoice(String key) {

        // getPositionByMapKey returns -1 only when the adapter has no rows, and the clamp turns
        // that into 0; a key that matches no row ends the scan on the last row.
        int index = Math.max(mAdapter.getPositionByMapKey(key), 0);

        mListView.setSelection(index);
    }

    /**
     * Starts true so the first onResume performs the initial load; tryRefreshData sets it again
     * while the fragment is not visible, so the load waits for the next resume.
     */
    boolean needRefreshData = true;

    public void tryRefreshData() {

        if (isVisible()) {
            refreshData();
        } else {
            needRefreshData = true;
        }
    }

    private void refreshData() {
        // The empty view is detached while loading so the placeholder does not show before results
        // arrive; onCompleted and onError attach it again.
        mListView.setEmptyView(null);
        vEmpty.setVisibility(View.GONE);

        AlbumApi.getAllTimeAxisPhotosAsync(mGid)
                .compose(new MSApi.ApiSchedulers<List<AlbumPhoto>>())
                .subscribe(new Subscriber<List<AlbumPhoto>>() {

                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();

                        // The loading dialog lives only for this subscription; the try blocks in
                        // onCompleted and onError keep a failed dismiss from escaping the
                        // callback.
                        dialog = AppUtil.showLoading(getActivity(), "正在处理,请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                        try {
                            dialog.dismiss();
                            mListView.setEmptyView(vEmpty);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();

                        try {
                            dialog.dismiss();
                            mListView.setEmptyView(vEmpty);
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<AlbumPhoto> albumPhotos) {

                        // Every result replaces all rows, so an empty list clears the timeline,
                        // while the calendar button is only switched on for a non-empty one.
                        mAdapter.replaceAllData(albumPhotos);

                        if (albumPhotos != null && albumPhotos.size() > 0) {
                            btnTimeChoice.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading so a later resume does not start another request unless
        // tryRefreshData asked for one.
        if (needRefreshData) {
            needRefreshData = false;
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // ListView positions count header views, so the header count is subtracted to index
            // the adapter; all photos in a row share a month, and the first photo's Date
            // identifies that month for the detail screen.
            Map.Entry<String, List<AlbumPhoto>> item =
                    mAdapter.getItem(position - mListView.getHeaderViewsCount());

            AlbumUtil.runAlbumTimeListDetailActivity(getActivity(), mGid, item.getValue().get(0).Date);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    static class TimeVHolder extends QuickAdapter.ViewHolder {

        public TimeVHolder(View view) {
            super(view);

            // three square covers share the screen width left of the time column
            int leftWidthDp = 110;
            int leftWidth = ResourceUtil.dip2px(view.getContext(), leftWidthDp);
            // For example, if 110dp comes to 330px on a 1080px-wide screen, each cover is (1080 -
            // 330) / 3 = 250px square and the line beside it is 270px tall; integer division drops
            // any remainder.
            int width = (view.getResources().getDisplayMetrics().widthPixels - leftWidth) / 3;

            tvYear = (TextView) view.findViewById(R.id.tv_year);
            tvMonth = (TextView) view.findViewById(R.id.tv_month);
            vLine = view.findViewById(R.id.v_half_circle);
            ivCover1 = (ImageView) view.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView) view.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView) view.findViewById(R.id.iv_cover3);

            // The same params object is given to all three covers, so they always share one size.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCover1.getLayoutParams();
            lp.width = width;
            lp.height = width;

            ivCover1.setLayoutParams(lp);
            ivCover2.setLayoutParams(lp);
            ivCover3.setLayoutParams(lp);

            LinearLayout.LayoutParams lpLine = (LinearLayout.LayoutParams) vLine.getLayoutParams();
            lpLine.height = width + 20;

            vLine.setLayoutParams(lpLine);

        }

        public TextView tvYear;
        public TextView tvMonth;
        public View vLine;
        public ImageView ivCover1;
        public ImageView ivCover2;
        public ImageView ivCover3;
        public View mView;

        public void bindValue(boolean showYear, Map.Entry<String, List<AlbumPhoto>> datas) {

            // Keys come from the adapter's "yyyy-MM" grouping, so splitting on '-' puts the year
            // in keys[0] and the month in keys[1].
            String keys[] = datas.getKey().split("-");

            if (showYear) {
                tvYear.setVisibility(View.VISIBLE);
                tvYear.setText(keys[0] + "年");
            } else {
                tvYear.setVisibility(View.GONE);
            }

            tvMonth.setText(keys[1] + "月");

            // Rows are recycled, so pending loads from a previously bound month are cancelled and
            // all covers hidden before only the ones this month needs are loaded; INVISIBLE keeps
            // their space so the row width stays fixed.
            ImageLoader.cancel(ivCover1);
            ImageLoader.cancel(ivCover2);
            ImageLoader.cancel(ivCover3);

            ivCover1.setVisibility(View.INVISIBLE);
            ivCover2.setVisibility(View.INVISIBLE);
            ivCover3.setVisibility(View.INVISIBLE);

            int size = datas.getValue().size();
            List<AlbumPhoto> mAlbums = datas.getValue();
            // At most three covers are shown; a month with more than three photos shows its first
            // three.
            if (size == 1) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
            } else if (size == 2) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(1).Url, ivCover2, R.drawable.ph_img_loading);

                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);
            } else if (size >= 3) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(1).Url, ivCover2, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(2).Url, ivCover3, R.drawable.ph_img_loading);

                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);
                ivCover3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds three views of one data set: the flat photo list mDataSource, the month map mDataMaps,
     * and the sorted row list mDatas used for positions; replaceAllData rebuilds all three
     * together.
     */
    private static class TimeListAdapter extends QuickAdapter<Map.Entry<String, List<AlbumPhoto>>, TimeVHolder> {

        protected static final String DATE_GROUP_FILTER = "yyyy-MM";

        Map<String, List<AlbumPhoto>> mDataMaps;
        protected List<AlbumPhoto> mDataSource;

        public TimeListAdapter(Context context) {
            this(context, null);
        }

        public TimeListAdapter(Context context, List<AlbumPhoto> list) {

            super(context);

            // A supplied list is kept, not copied, and is sorted in place by refreshAllData.
            mDataSource = list == null ? new ArrayList<AlbumPhoto>() : list;
            mDataMaps = new HashMap<>();

            refreshAllData();
        }

        public Set<String> getKeySet() {

            return mDataMaps.keySet();
        }

        protected void refreshAllData() {
            // Photos are sorted before grouping, so each month's list keeps this order; the covers
            // shown are its first three and the row's date comes from its first photo.
            Collections.sort(mDataSource, AlbumDetailAdapter.AlbumPhotoSourceComparator);
            mapDatas(mDataSource);
        }

        public int getPositionByMapKey(String key) {

            int index = -1;
            // index counts the rows visited: a match stops on that row, no match ends on size - 1,
            // and an empty list leaves -1.
            for (Map.Entry<String, List<AlbumPhoto>> item : mDatas) {
                index++;

                if (item.getKey().equals(key)) {
                    break;
                }
            }

            return index;
        }

        private void mapDatas(List<AlbumPhoto> datas) {

            for (AlbumPhoto item : datas) {

                String key = DateUtil.toString(item.Date, DATE_GROUP_FILTER);
                // For example, two photos from one month share a single key and list, and a photo
                // from another month starts a new entry.
                if (mDataMaps.containsKey(key)) {
                    mDataMaps.get(key).add(item);
                } else {
                    List<AlbumPhoto> items = new ArrayList<>();
                    items.add(item);
                    mDataMaps.put(key, items);
                }
            }

            // HashMap entries come in no fixed order, so the row list is built from them and then
            // sorted.
            mDatas = new ArrayList<>(mDataMaps.entrySet());

            Collections.sort(mDatas, AlbumDetailAdapter.AlbumPhotoMapComparator);

        }

        public void replaceAllData(List<AlbumPhoto> elem) {

            // The map must be cleared before refilling, or mapDatas would append the new photos to
            // the old month lists; elem is copied into the kept source list.
            mDataSource.clear();
            mDataMaps.clear();
            mDatas.clear();
            mDataSource.addAll(elem);
            refreshAllData();
            notifyDataSetChanged();
        }

        @Override
        public TimeVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_list_item, null);

            TimeVHolder holder = new TimeVHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(TimeVHolder holder, int position) {

            Map.Entry<String, List<AlbumPhoto>> data = getItem(position);


            boolean showYear = false;
            // The year label shows on the first row and on any row whose first photo's year
            // differs from the previous row's; for example, a row following a row from an earlier
            // year shows it. A null date on either row also shows it.
            if (position == 0) {
                showYear = true;
            } else {
                Map.Entry<String, List<AlbumPhoto>> data2 = getItem(position - 1);

                Date dt1 = data.getValue().get(0).Date;
                Date dt2 = data2.getValue().get(0).Date;

                if (dt1 == null || dt2 == null || dt1.getYear() != dt2.getYear()) {
                    showYear = true;
                }
            }

            holder.bindValue(showYear, data);
        }
    }

}
