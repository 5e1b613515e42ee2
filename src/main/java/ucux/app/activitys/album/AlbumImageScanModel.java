/*
 * Feeds an image viewer with album photos and loads further pages on demand as the viewer asks for
 * items. It starts from the photos and page model it is given, and each getScanItem call may begin
 * fetching the page after the current one through the listener's Observable. A fetched page
 * replaces the stored page model, appends its photos to the item list and updates the reported
 * count. The isGetPendingData flag keeps at most one page request running at a time and is cleared
 * on every exit path.
 */
package ucux.app.activitys.album;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;
import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;

import rx.Observable;
import rx.Subscriber;

import ucux.app.UXApp;
import ucux.entity.common.album.AlbumPhoto;
import ucux.pb.PageViewModel;

public class AlbumImageScanModel implements IImageScanModel {
	static final String TAG="AlbumImageScanModel";
	 
	protected int FirstPosition;
	protected int TotalItem;
	protected String[] MoreMenus;
	protected List<IImageScanItem> ImageItems;
	protected boolean showMoreButton;
	PageViewModel<AlbumPhoto> mPageViewModel;
	OnAlbumImageScanPageListener mPageListener;
	
	public AlbumImageScanModel(int firstPosition,String[] moreMenus,List<IImageScanItem> imgitems,PageViewModel<AlbumPhoto> vml, OnAlbumImageScanPageListener pageListener) {
		FirstPosition = firstPosition;
		MoreMenus = moreMenus;  
		mPageListener = pageListener;
		mPageViewModel = vml;
		 
		// The count is the larger of the passed items and the server total, so the viewer never
		// gets fewer slots than loaded photos.
		if(imgitems!=null && mPageViewModel.getTotalRecords()<imgitems.size()){
        	TotalItem = imgitems.size();
        }else{
        	TotalItem = vml.getTotalRecords(); 
        }
		// The more button is offered only when there are starting photos; otherwise an empty list
		// is used so later pages can still be appended.
		if(imgitems!=null && imgitems.size()!=0){
			showMoreButton=true; 
			ImageItems = imgitems;
		}else{
			showMoreButton=false; 
			ImageItems = new ArrayList<IImageScanItem>();
		}
	}
	
	

	@Override
	public int getScanFirstPosition() {
		return FirstPosition;
	}
	@Override
	public int getScanCount() { 
		return TotalItem;
	}

	@Override
	public IImageScanItem getScanItem(int position) {
		
			checkPageListener(position);
		 
		// Positions beyond the loaded photos return null while their page is still on its way.
		return (position>=0 && position<= ImageItems.size()-1)?ImageItems.get(position):null;  
	}
	
	boolean isGetPendingData = false;
	private void checkPageListener(final int position){
		Log.i(TAG, "checkPageListener");
		if(isGetPendingData){
			Log.i(TAG, "isGetPendingData:"+isGetPendingData);
		}else{
			isGetPendingData = true;
			Log.i(TAG, mPageViewModel.getPageIndex()+"="+ mPageViewModel.getPages());
			// On the last page there is nothing more to fetch.
			if(mPageViewModel.getPageIndex()==mPageViewModel.getPages()){
				//最后一页
				isGetPendingData = false;
				return ;
			}
			
			// Maps the position to a page number that is never below 1. Example: page size 20 and
			// position 45 give ceil(2.25) = 3; if the current page index is above 3, that page is
			// already in memory and nothing is fetched.
			int currentPageIndexForPosition = (int) Math.ceil(position*1.0/mPageViewModel.getPageSize());

			currentPageIndexForPosition = Math.max(currentPageIndexForPosition, 1);
			if(currentPageIndexForPosition<mPageViewModel.getPageIndex()){
				//当前视图所在的页面index，已经小于 mPageViewModel.getPageIndex ，已经都加载到内存了,应该会运行到这里
				isGetPendingData = false;
				Log.i(TAG, "currentPageIndexForPosition="+currentPageIndexForPosition+"  mPageViewModel.getPageIndex="+ mPageViewModel.getPageIndex());
				return;
			}
			if(!DeviceUtil.isOnLine(UXApp.instance())) {
				isGetPendingData = false;
				return;
			}
			 
			//开启新线程去加载
			final int pageIndex = mPageViewModel.getPageIndex() + 1;
			mPageListener.getPageObservable(pageIndex).compose(new MSApi.ApiSchedulers<PageViewModel<AlbumPhoto>>()).subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {
				@Override
				public void onCompleted() {
					isGetPendingData = false;
					Log.i(TAG, "onCompleted");
				}

				@Override
				public void onError(Throwable e) {
					isGetPendingData = false;
					Log.i(TAG, "onError:"+e.getMessage());
				}

				@Override
				public void onNext(PageViewModel<AlbumPhoto> vm) {
					mPageViewModel = vm;
					TotalItem = mPageViewModel.getTotalRecords();
					if(vm.getViewModelList()!=null && vm.getViewModelList().size()>0) {
						ImageItems.addAll(vm.getViewModelList());
					}else{
						// An empty page means there are no more photos, so the count falls back to
						// what is loaded.
						TotalItem = ImageItems.size();
					}
				}
			});
		}
	}
	
	@Override
	public boolean deleteScanItem(final int position) { 
		return false;
	}
	@Override
	public boolean canDeleteItem() {//这里控制是否能删除
		return false;
	}
	 
	@Override
	public String[] getScanMoreButtonMenus() { 
		return MoreMenus;
	} 
	
	@Override
	public boolean showMoreButton() {
		return showMoreButton;
	}
	
	public interface OnAlbumImageScanPageListener{
		public Observable<PageViewModel<AlbumPhoto>> getPageObservable(int index);
	} 
}
