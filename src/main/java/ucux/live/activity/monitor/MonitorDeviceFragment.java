/*
 * Lists a group's cameras in a pull-to-refresh list. The group id comes from the fragment
 * arguments, or from saved state when the argument is not positive. 300 ms after the views are
 * bound, a refresh starts automatically. Each refresh cancels the previous request and delivers
 * the new list on the main thread. Tapping a camera with status -1 shows a message; any other
 * camera opens MonitorActivity.
 */
package ucux.live.activity.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import easy.utils.ListUtil;

import java.util.List;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CameraDisplay;

/**
 * Description：监控列表
 */
public class MonitorDeviceFragment extends CacheViewFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lv_lists)
    ListView mDevicesListView;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.swipe_refresh_lists)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private long mGid;
    private MonitorDeviceAdapter mAdapter;

    /**
     * The group id is stored under "extra_data", the key both onCreate and onSaveInstanceState
     * use.
     */
    public static MonitorDeviceFragment newInstance(long groupId) {
        Bundle args = new Bundle();
        MonitorDeviceFragment fragment = new MonitorDeviceFragment();
        args.putLong("extra_data", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGid = getArguments().getLong("extra_data");
        // A non-positive argument falls back to the id saved by onSaveInstanceState.
        if (mGid <= 0 && savedInstanceState != null) {
            mGid = savedInstanceState.getLong("extra_data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_data", mGid);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_device,
                container, false);
        return view;
    }

    @Override
    protected void initViews(View contentView) {
        ButterKnife.bind(this, contentView);

        mTvEmptyView.setText("暂无摄像机");
        mAdapter = new MonitorDeviceAdapter(getActivity());
        mDevicesListView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CameraDisplay cameraDisplay = mAdapter.getItem(i);
                // Status -1 blocks opening; every other status opens the camera with this
                // fragment's group id.
                if (cameraDisplay.getStatus() == -1) {
                    AppUtil.showExceptionMsg(getActivity(), "该摄像机处于关闭状态");
                } else {
                    startActivity(MonitorActivity.newIntent(cameraDisplay.getCID(), mGid));
                }
            }
        });

        autoRefresh();
    }

    private void autoRefresh() {
        // Setting refreshing by hand shows the spinner for the automatic load, which onRefresh
        // alone does not do.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 300);
    }

    public void showError(String errorMessage) {
        AppUtil.showExceptionMsg(getActivity(), errorMessage);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Always stops the spinner. Only a non-empty list replaces the adapter's items; a null or
     * empty result just sets the empty view.
     */
    public void renderDevicesList(List<CameraDisplay> cameraList) {
        mSwipeRefreshLayout.setRefreshing(false);

        if (ListUtil.isNullOrEmpty(cameraList)) {
            mDevicesListView.setEmptyView(mTvEmptyView);
        } else {
            mAdapter.replaceAll(cameraList);
        }
    }

    /**
     * The in-flight camera-list request, kept so the next refresh can cancel it.
     */
    private Subscription subscribe;

    @Override
    public void onRefresh() {
        // Cancelling the older request keeps its late response from overwriting a newer list.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        subscribe = LiveApi.getCameraListAsync(mGid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<CameraDisplay>>() {

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // The base handler runs first; showError then reports the message and
                            // stops the spinner.
                            super.onError(e);
                            showError(e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<CameraDisplay> cameraListApiModel) {
                        try {
                            super.onNext(cameraListApiModel);
                            renderDevicesList(cameraListApiModel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
