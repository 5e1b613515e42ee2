/*
 * Lists a group's albums and reports the tapped album to the hosting activity, which must
 * implement IAlbumListListener. The group id comes from the "extra_data" argument. When the views
 * are built, it fetches every page of the group's albums from AlbumApi, one request after another,
 * merges them into a single list and replaces the adapter contents with it. Each row shows the
 * album's cover image, title and photo count.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

import ucux.app.R;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.api.AlbumApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbum;
import ucux.pb.PageViewModel;

public class AlbumListFragment extends CacheViewFragment implements AdapterView.OnItemClickListener{
    long mGid;
    ListView mListView;
    MyAlbumListAdapter mAdapter;
    IAlbumListListener mListener;

    public static AlbumListFragment newInstance(long gid) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_data", gid);
        fragment.setArguments(bundle);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement IAlbumListListener fails at once with a
        // RuntimeException; the reference is dropped again in onDetach.
        if (activity instanceof IAlbumListListener) {
            mListener = (IAlbumListListener) activity;
        } else {
            throw new RuntimeException("Activity must implement IAlbumListListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_list_view, null);
    }

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_content);
        mAdapter = new MyAlbumListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Data is loaded once, when the views are created; this fragment has no refresh path.
        getDataAsync();
    }

    private void getDataAsync(){

        getAllDatasOfAlbumPageViewModel(1).map(new Func1<List<AlbumDisplay>, List<AlbumDisplay>>() {
            @Override
            public List<AlbumDisplay> call(List<AlbumDisplay> albums) {
                return albums;
            }
        }).compose(new MSApi.ApiSchedulers<List<AlbumDisplay>>()).subscribe(new Subscriber<List<AlbumDisplay>>() {

            // Completion and errors are both ignored, so a failed load leaves the list as it was.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<AlbumDisplay> list) {
                // A null result is swapped for an empty list before replacing the adapter data.
                mAdapter.replaceAll(list == null ? new ArrayList<AlbumDisplay>() : list);
            }
        });
    }

    /**
     * Each page's flatMap requests the next page while the page index is below the page count,
     * then zips the two lists into one with this page first. Example: pages 1 to 3 give page1 +
     * (page2 + page3); an error on any page goes straight to onError.
     */
    private Observable<List<AlbumDisplay>> getAllDatasOfAlbumPageViewModel(int pageIndex){
        return AlbumApi.getGroupAlbumsAsync(mGid, pageIndex).flatMap(new Func1<PageViewModel<AlbumDisplay>, Observable<List<AlbumDisplay>>>() {
            @Override
            public Observable<List<AlbumDisplay>> call(final PageViewModel<AlbumDisplay> albumPageViewModel) {
                boolean flag = albumPageViewModel.getPageIndex() < albumPageViewModel.getPages();
                Observable<List<AlbumDisplay>> tempDatas = null;
                if(flag) {
                    Observable<List<AlbumDisplay>> nextPageDatas = getAllDatasOfAlbumPageViewModel(albumPageViewModel.getPageIndex() + 1);
                    tempDatas = Observable.zip(Observable.just(albumPageViewModel.getViewModelList()), nextPageDatas, new Func2<List<AlbumDisplay>, List<AlbumDisplay>, List<AlbumDisplay>>() {
                        @Override
                        public List<AlbumDisplay> call(List<AlbumDisplay> albums, List<AlbumDisplay> albums2) {
                            List<AlbumDisplay> albumsList = new ArrayList<AlbumDisplay>();
                            // Null or empty lists are skipped so the merged list is never null.
                            if(albums!=null && albums.size()>0){
                                albumsList.addAll(albums);
                            }
                            if(albums2!=null && albums2.size()>0){
                                albumsList.addAll(albums2);
                            }
                            return albumsList;
                        }
                    });

                }else{
                    // The last page's list is emitted unchanged and may be null.
                    tempDatas = Observable.just(albumPageViewModel.getViewModelList());
                }

                return tempDatas;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions count any header views, so those are subtracted to get the adapter
            // index.
            int index = position - mListView.getHeaderViewsCount();
            IAlbum data = mAdapter.getItem(index);
            // The album is converted with AlbumUtil.toAlbumModel before it reaches the listener;
            // failures are shown to the user.
            mListener.onAlbumItemClick(AlbumUtil.toAlbumModel(data));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Single row type: every position inflates adapter_album_list_item and binds the album at that
     * position.
     */
    class MyAlbumListAdapter extends QuickAdapter<AlbumDisplay, MVHolder> {

        public MyAlbumListAdapter(Context context) {
            super(context);
        }

        public MyAlbumListAdapter(Context context, List<AlbumDisplay> datas) {
            super(context, datas);
        }

        @Override
        public MVHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_list_item, null);
            MVHolder holder = new MVHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MVHolder holder, int position) {
            AlbumDisplay data = getItem(position);
            holder.bindValue(data);
        }
    }

    class MVHolder extends QuickAdapter.ViewHolder {
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvDesc;

        public MVHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        public void bindValue(AlbumDisplay data) {
            // The cover loads through ImageLoader with a square placeholder, and the count is
            // shown followed by 张.
            ImageLoader.load(data.getAlbumCoverUrl(), ivCover, R.drawable.ph_square_img);
            tvName.setText(data.getAlbumTitle());
            tvDesc.setText(data.getAlbumCount() + "张");
        }
    }

    /**
     * Implemented by the host activity to receive the album the user picks.
     */
    public interface IAlbumListListener {
        void onAlbumItemClick(AlbumDisplay data);
    }
}
