/*
 * Shows a group's albums in a grid, loading every page of the group album list from AlbumApi and
 * merging the pages into one list before handing it to the adapter. The group id arrives through
 * the "extra_data" argument set by newInstance and read in onCreate. Data loads on the first
 * onResume. It loads again whenever tryRefreshData is called: at once if the fragment is visible,
 * otherwise on the next onResume through needRefreshData. When ContactsBiz.isGroupManagerOrTeacher
 * is true for the group, the adapter puts an add tile at position 0, and clicks either start album
 * creation or open the tapped album's detail screen.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbum;
import ucux.pb.PageViewModel;

public class AlbumGridFragment extends CacheViewFragment implements AdapterView.OnItemClickListener {
    /**
     * Starts true so the first onResume loads data; tryRefreshData sets it again when the fragment
     * is not visible.
     */
    boolean needRefreshData = true;
    private long mGid;
    GridView mGridView;
    View emptyView;
    AlbumGridAdapter mAdapter;

    public static AlbumGridFragment newInstance(long gid) {
        AlbumGridFragment fragment = new AlbumGridFragment();
        Bundle args = new Bundle();
        args.putLong("extra_data", gid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGid = getArguments().getLong("extra_data");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_grid, null);
    }

    @Override
    protected void initViews(View view) {
        emptyView = view.findViewById(R.id.v_empty);
        mGridView = (GridView) view.findViewById(R.id.gv_album);
        // Whether the add tile is shown is decided once, when the views are built, and is not
        // re-evaluated on later reloads.
        boolean isShowAddItem = ContactsBiz.isGroupManagerOrTeacher(mGid);
        mAdapter = new AlbumGridAdapter(getActivity(), isShowAddItem);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Delegates to the adapter, which returns null while its album list is empty.
     */
    public AlbumDisplay getFirstAlbumDisplay() {
        return mAdapter.getFirstAlbumDisplay();
    }

    public void tryRefreshData() {
        // Loads at once only when visible; otherwise the load waits for the next onResume.
        if (isVisible()) {
            loadData();
        } else {
            needRefreshData = true;
        }
    }

    private void loadData() {
        // The empty view is detached and hidden for the length of the load, so the grid does not
        // show its empty state before results arrive; onCompleted and onError both reattach it.
        mGridView.setEmptyView(null);
        emptyView.setVisibility(View.GONE);

        getAllDatasOfAlbumPageViewModel(1).map(new Func1<List<AlbumDisplay>, List<AlbumDisplay>>() {
            @Override
            public List<AlbumDisplay> call(List<AlbumDisplay> albums) {
                return albums;
            }
        }).compose(new MSApi.ApiSchedulers<List<AlbumDisplay>>()).subscribe(new Subscriber<List<AlbumDisplay>>() {
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is dismissed in onCompleted or onError, whichever
                // ends the stream.
                dialog = AppUtil.showLoading(getActivity(), "正在加载,请稍后...");
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
                mGridView.setEmptyView(emptyView);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                mGridView.setEmptyView(emptyView);
            }

            @Override
            public void onNext(List<AlbumDisplay> albums) {
                // Widens the List<AlbumDisplay> to the adapter's List<IAlbum>; a null result
                // becomes an empty list so replaceAll always receives a list.
                List list = ListUtil.<IAlbum>changeToSuperList(IAlbum.class, albums);
                mAdapter.replaceAll(list == null ? new ArrayList<IAlbum>() : (List<IAlbum>) list);
            }
        });
    }

    /**
     * Fetches the given page and, while its page index is below the page count, recursively chains
     * the next page, putting this page's albums ahead of the rest. Each request is issued only
     * after the previous page arrives, since the recursion sits inside flatMap. Example: with 3
     * pages the result is page1 + (page2 + page3); an error on any page ends the whole chain in
     * onError.
     */
    private Observable<List<AlbumDisplay>> getAllDatasOfAlbumPageViewModel(int pageIndex) {
        return AlbumApi.getGroupAlbumsAsync(mGid, pageIndex).flatMap(new Func1<PageViewModel<AlbumDisplay>, Observable<List<AlbumDisplay>>>() {
            @Override
            public Observable<List<AlbumDisplay>> call(final PageViewModel<AlbumDisplay> albumPageViewModel) {
                boolean flag = albumPageViewModel.getPageIndex() < albumPageViewModel.getPages();
                Observable<List<AlbumDisplay>> tempDatas = null;
                if (flag) {
                    Observable<List<AlbumDisplay>> nextPageDatas = getAllDatasOfAlbumPageViewModel(albumPageViewModel.getPageIndex() + 1);
                    tempDatas = Observable.zip(Observable.just(albumPageViewModel.getViewModelList()), nextPageDatas, new Func2<List<AlbumDisplay>, List<AlbumDisplay>, List<AlbumDisplay>>() {
                        @Override
                        public List<AlbumDisplay> call(List<AlbumDisplay> albums, List<AlbumDisplay> albums2) {
                            // Null or empty page lists are skipped, so the merged list is never
                            // null even when a page carries no list.
                            List<AlbumDisplay> albumsList = new ArrayList<AlbumDisplay>();
                            if (albums != null && albums.size() > 0) {
                                albumsList.addAll(albums);
                            }
                            if (albums2 != null && albums2.size() > 0) {
                                albumsList.addAll(albums2);
                            }
                            return albumsList;
                        }
                    });
                } else {
                    // Last page: its list is emitted as is and may be null; onNext handles that
                    // case.
                    tempDatas = Observable.just(albumPageViewModel.getViewModelList());
                }

                return tempDatas;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading so a deferred refresh runs only once.
        if (needRefreshData) {
            needRefreshData = false;
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position;
            // With the add tile shown, grid positions are one ahead of the adapter data: position
            // 0 starts album creation and position 3 opens the album at index 2.
            if (mAdapter.isAddItemEnable()) {
                if (position == 0) {
                    AlbumUtil.runCreateAlbumActivity(getActivity(), mGid);
                    return;
                } else {
                    index--;
                }
            }
            IAlbum data = mAdapter.getItem(index);
            PBIntentUtl.runAlbumDetailActivity(getActivity(), AlbumUtil.toAlbumModel(data));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Adapter over IAlbum items that can prepend one add tile; getCount, getItemViewType and
     * onBindViewHolder all shift by one while showAddItem is true.
     */
    static class AlbumGridAdapter extends QuickAdapter<IAlbum, AlbumGridViewHolder> {
        private boolean showAddItem = false;

        public AlbumGridAdapter(Context context, List<IAlbum> datas, boolean isShowAddItem) {
            super(context, datas);
            this.showAddItem = isShowAddItem;
        }

        public AlbumGridAdapter(Context context, boolean isShowAddItem) {
            super(context);
            this.showAddItem = isShowAddItem;

        }

        public AlbumDisplay getFirstAlbumDisplay() {
            return mDatas.size() > 0 ? AlbumUtil.toAlbumModel(mDatas.get(0)) : null;
        }

        @Override
        public int getCount() {
            return showAddItem ? super.getCount() + 1 : super.getCount();
        }

        public boolean isAddItemEnable() {
            return this.showAddItem;
        }

        public void setAddItemEnable(boolean enable) {
            // Notifies only when the flag actually changes, so setting the same value causes no
            // redraw.
            if (showAddItem != enable) {
                showAddItem = enable;
                this.notifyDataSetChanged();
            }
        }

        public List<IAlbum> getDataList() {
            return mDatas;
        }

        @Override
        public AlbumGridViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            AlbumGridViewHolder holder;
            int viewType = getItemViewType(position);
            // The add tile gets its own layout and AddVHolder; every other position gets a
            // MyVHolder.
            if (viewType == VIEW_TYPE_ADD) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_gridview_add, null);
                holder = new AddVHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_gridview, null);
                holder = new MyVHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(AlbumGridViewHolder holder, int position) {
            // Position 0 with the add tile has nothing to bind; other positions read the album one
            // index back.
            if (showAddItem) {
                if (position > 0) {
                    IAlbum data = getItem(position - 1);
                    ((MyVHolder) holder).bindValue(data);
                }
            } else {
                IAlbum data = getItem(position);
                ((MyVHolder) holder).bindValue(data);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with the add tile, position 0 is VIEW_TYPE_ADD and positions from 1 on are
            // VIEW_TYPE_ITEM; without it every position is VIEW_TYPE_ITEM.
            return showAddItem ? (position == 0 ? VIEW_TYPE_ADD : VIEW_TYPE_ITEM) : VIEW_TYPE_ITEM;
        }

        static final int VIEW_TYPE_ADD = 0;
        static final int VIEW_TYPE_ITEM = 1;

        @Override
        public int getViewTypeCount() {
            // Two types, matching VIEW_TYPE_ADD and VIEW_TYPE_ITEM, so the grid recycles views of
            // each kind separately.
            return 2;
        }
    }
}
