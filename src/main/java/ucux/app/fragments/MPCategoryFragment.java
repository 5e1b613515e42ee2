/*
 * Shows the accounts under one MPTag as a pull-to-refresh list that loads pages of 20 from the
 * server. The tag comes in through the arguments bundle built by getMpFragment and is read in
 * onCreate, so the fragment has to be made through that factory before any refresh runs.
 * onCreateView builds the view once, keeps it across view rebuilds, and starts the first load.
 * Pulling down reloads page 1 and replaces the adapter's rows; pulling up asks for pageIndex + 1
 * and appends. Both response handlers store the server's page index and set the pull mode so that
 * pulling up is offered only after a full page. A tapped row's account and its ID go to
 * IntentUtil.runSubscriAttribute.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.contact.addmanager.MPAccountAdapter;
import ucux.app.network.APITRequest2;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPTag;
import ucux.pb.PageViewModel;

public class MPCategoryFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;

	private TextView emptyView;

	private MPAccountAdapter adapter;

	/**
	 * Stores the tag under "extra_data", the key onCreate reads back. A fragment made with the
	 * plain constructor has no arguments bundle, so getArguments() there returns null.
	 */
	public static MPCategoryFragment getMpFragment(MPTag mptag) {
		MPCategoryFragment mpFrg = new MPCategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra_data", mptag);
		mpFrg.setArguments(bundle);
		return mpFrg;
	}

	private MPTag mpTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mpTag = getArguments().getParcelable("extra_data");
	}

	/**
	 * Cached across onCreateView calls so the list, adapter and loaded pages survive when the
	 * fragment's view is torn down and built again.
	 */
	private View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its previous container. It is detached first
		// because a view can have only one parent, and adding it to the new container would
		// otherwise throw.
		if (mView != null) {
			ViewGroup viewGroup = (ViewGroup) mView.getParent();
			if (viewGroup != null) viewGroup.removeView(mView);
		}
		else {
			mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
			mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(this);
			emptyView = (TextView) mView.findViewById(R.id.empty_view);
			emptyView.setText("无此类订阅号信息。");

			adapter = new MPAccountAdapter(getActivity());
			mListView.setAdapter(adapter);

			mListView.setEmptyView(emptyView);
			mListView.setOnItemClickListener(this);
			// Shows the refresh indicator without any touch. The request itself is started by the
			// direct listener call below.
			mListView.setRefreshing(true);
			onPullDownToRefresh(mListView); // pulltorefresh 2.1.1 calls the listener only on a touch release
		}
		return mView;
	}

	/**
	 * Page index from the last server response; pull-up requests the page after it. It stays 0
	 * until a response arrives, so a pull-up before then asks for page 1.
	 */
	int pageIndex;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Always asks for page 1 with 20 items, so a pull-down drops any pages appended
			// earlier.
			String url = MPBiz.getMPTagGetUrl(mpTag.getTagID(), 20, 1);
			emptyView.setText("正在获取订阅号信息，请稍后...");
			APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<>(
					url, null, new TypeReference<PageViewModel<MPAccount>>() {
			}, new Response.Listener<PageViewModel<MPAccount>>() {
				@Override
				public void onResponse(PageViewModel<MPAccount> response) {
					try {
						emptyView.setText("无此类订阅号信息。");
						mListView.onRefreshComplete();
						pageIndex = response.getPageIndex();
						List<MPAccount> accounts = response.getViewModelList();
						adapter.changeDatas(accounts);
						// A full page suggests more may follow, so both directions stay on; a
						// short, empty or null list leaves only pull-down. For example, 20
						// accounts keep BOTH, while 7 switch to PULL_FROM_START.
						if(accounts!=null&&accounts.size()>=20)
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						else
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} catch (Exception e) {
						
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The empty view now shows the failure reason, so an empty list explains why
					// it is empty.
					emptyView.setText("获取订阅号信息失败，原因：" + ExceptionUtil.getMessage(error));
					mListView.onRefreshComplete();
					AppUtil.showTostMsg(getActivity(), error);
				}
			});
			VolleyUtil.start(getActivity(), request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Continues from the last page received. For example, after page 2 arrives the next
			// pull-up asks for page 3, with the same size of 20.
			String url = MPBiz
					.getMPTagGetUrl(mpTag.getTagID(), 20, pageIndex + 1);
			APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<>(
					url, null, new TypeReference<PageViewModel<MPAccount>>() {
			}, new Response.Listener<PageViewModel<MPAccount>>() {
				@Override
				public void onResponse(PageViewModel<MPAccount> response) {
					try {
						mListView.onRefreshComplete();
						pageIndex = response.getPageIndex();
						List<MPAccount> accounts = response.getViewModelList();
						// Appends instead of replacing, unlike the pull-down handler, and uses the
						// same full-page rule to decide the mode.
						adapter.addDatas(accounts);
						if(accounts!=null&&accounts.size()>=20)
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						else
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} catch (Exception e) {
					
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					AppUtil.showTostMsg(getActivity(), error);
				}
			});
			VolleyUtil.start(getActivity(), request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// ListView positions include header views, so the header count is subtracted to get
			// the adapter index. Clicks on a header or past the last item are ignored.
			int index = position - mListView.getRefreshableView().getHeaderViewsCount();
			if (index < 0 || index > adapter.getCount() - 1)
				return;
			MPAccount menu = (MPAccount) adapter.getItem(index);
			IntentUtil.runSubscriAttribute(getActivity(), menu.getAccountID(), menu);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

}
