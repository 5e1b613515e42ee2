/*
 * Lets the user pick a source of files: the local file cabinet, the personal cabinet, or one of
 * the groups loaded from the server into a list. initViews wires the refresh layout and click
 * targets, then starts a delayed refresh that fetches groups on an io thread and fills the adapter
 * on the main thread. Each choice launches a picker activity through the host activity's
 * startActivityForResult, passing the host's current selection and limit. The result therefore
 * goes to the host's onActivityResult, not to this fragment.
 */
package ucux.app.info.fileshare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.UIUtil;

public class FileSelectWayFragment extends CacheViewFragment
                            implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GroupFileAdapter mAdapter;

    /**
     * The arguments bundle is empty; the fragment reads everything it needs from its host
     * activity.
     */
    public static FileSelectWayFragment newInstance() {
        Bundle args = new Bundle();
        FileSelectWayFragment fragment = new FileSelectWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_choice_way, container, false);
    }

    @Override
    protected void initViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(UIUtil.getColorSchemeResources());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.layout_file_local).setOnClickListener(this);
        view.findViewById(R.id.layout_file_personal).setOnClickListener(this);

        RecyclerView recyclerGroup = (RecyclerView) view.findViewById(R.id.recycler_group);
        recyclerGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GroupFileAdapter();
        recyclerGroup.setAdapter(mAdapter);
        // The first load runs on its own, without a pull gesture from the user.
        autoRefresh();
    }

    private void autoRefresh() {
        // After 300 ms on the layout's message queue, the spinner is shown and onRefresh runs the
        // same load a pull would run.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        getUFGroup();
    }

    private void getUFGroup() {
        // Every refresh, including a manual pull, starts a new request; each subscription is
        // handed to the host for tracking.
        Subscription subscription = PublicApi.getUFGroupsByUIDAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<UFGroup>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The spinner is cleared on failure as well, so a failed load does not
                        // leave it spinning.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<UFGroup> ufGroups) {
                        super.onNext(ufGroups);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The group list is replaced in full, not merged, so repeated refreshes
                        // leave no duplicate rows.
                        mAdapter.replace(ufGroups);
                    }
                });

        addSubscription(subscription);
    }

    private void addSubscription(Subscription s) {
        // Only a host that extends BaseActivityWithSkin keeps the subscription; with any other
        // host it is not stored anywhere.
        if (getActivity() instanceof BaseActivityWithSkin) {
            ((BaseActivityWithSkin) getActivity()).addSubscription(s);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.layout_file_local) {//本地文件柜
            // The request code matches the one the base activity checks, so the returned selection
            // replaces the host's selection.
            getActivity().startActivityForResult(FileLocalListActivity
                            .newIntent(getContext(), true, getSelectedList(), getSelectMaxCount()),
                    FileSupportSelectActivity.REQUEST_CODE_FILES_SELECTED);
        } else if (vid == R.id.layout_file_personal) {//个人文件柜
            String title = getString(R.string.file_nav_title_cabinet_personal);
            // The personal cabinet is opened with 0L, where group rows pass the group's pid.
            getActivity().startActivityForResult(FileCabinetActivity
                            .newIntent(getActivity(), title, 0L, true, getSelectedList(), getSelectMaxCount()),
                    FileSupportSelectActivity.REQUEST_CODE_FILES_SELECTED);
        }
    }

    private int getSelectMaxCount() {
        // Integer.MAX_VALUE is the same default the base activity uses when no limit was passed.
        return getActivity() instanceof ISupportFileSelect ?
                ((ISupportFileSelect) getActivity()).getSelectMaxCount() : Integer.MAX_VALUE;
    }

    private List<GroupFile> getSelectedList() {
        // Gives null when the host does not implement ISupportFileSelect, or when the host has no
        // selection outside select mode or after it is destroyed.
        return getActivity() instanceof ISupportFileSelect ?
            ((ISupportFileSelect) getActivity()).getSelectedList() : null;
    }

    private class GroupFileAdapter extends RecyclerView.Adapter<GroupFileAdapter.ViewHolder> {
        /**
         * This list is owned by the adapter and refilled in place by replace, so the caller's list
         * is never kept.
         */
        List<UFGroup> mGroupList = new ArrayList<>();

        public void replace(List<UFGroup> list) {
            mGroupList.clear();
            mGroupList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.adapter_file_choice_way, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindValue(mGroupList.get(position));
        }

        @Override
        public int getItemCount() {
            return mGroupList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvGroupName;

            public ViewHolder(View item) {
                super(item);
                mTvGroupName = (TextView) item.findViewById(R.id.tv_group_name);
            }

            public void bindValue(final UFGroup group) {
                // String.valueOf turns a null name into the text "null" rather than throwing.
                mTvGroupName.setText(String.valueOf(group.getName()));
                // The listener is set again on every bind, so a recycled row opens the group it
                // now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group's name becomes the cabinet title.
                        getActivity().startActivityForResult(FileCabinetActivity.newIntent(
                                        getActivity(), group.getName(), group.getPid(), true,
                                        getSelectedList(), getSelectMaxCount()),
                                FileSupportSelectActivity.REQUEST_CODE_FILES_SELECTED);
                    }
                });
            }
        }
    }
}
