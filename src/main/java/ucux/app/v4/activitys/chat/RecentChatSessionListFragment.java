/*
 * Lists local session records from SDBiz.getPMGroupSdsWithoutMP, without unread badges, and
 * reports the tapped record to the host activity. The host becomes the listener in onAttach only
 * if it implements OnSessionItemClickListener, and the reference is cleared in onDetach. Taps
 * while detached, or under a host that does not implement the interface, reach no one.
 */
package ucux.app.v4.activitys.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.adapters.SessionAdapter;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.impl.OnSessionItemClickListener;
import ucux.entity.session.sd.AppSD;

public class RecentChatSessionListFragment extends CacheViewFragment {

    ListView mListView;
    SessionAdapter mAdapter;

    OnSessionItemClickListener mSessionListener;

    public static RecentChatSessionListFragment newInstance() {
        RecentChatSessionListFragment fragment = new RecentChatSessionListFragment();
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public RecentChatSessionListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSessionItemClickListener) {
            mSessionListener = (OnSessionItemClickListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSessionListener = null;
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }
    @Override
    protected void initViews(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        TextView emptyView= (TextView) rootView.findViewById(R.id.empty_view);
        emptyView.setText("无最近聊天记录");
        mListView.setEmptyView(emptyView);
        // The records are read once, when the views are built; later changes are not reloaded
        // here.
        List<AppSD> appSDs= SDBiz.getPMGroupSdsWithoutMP();
        mAdapter = new SessionAdapter(this.getActivity(),appSDs);
        mAdapter.setShowUnread(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                // ListView positions count header rows first. Example: with one header, position 3
                // maps to adapter index 2, and position 0 gives -1 and is ignored by the bounds
                // check.
                int idx = position - mListView.getHeaderViewsCount();
                if(idx<0 || idx>mAdapter.getCount()-1) return;
                AppSD sd = (AppSD)mAdapter.getItem(idx);
                if (mSessionListener != null) mSessionListener.onSessionItemClick(sd);
            }catch (Exception ex){
                // Any failure while reading the item or handing it on is shown to the user rather
                // than crashing.
                AppUtil.showExceptionMsg(getActivity(),ex);
            }

        }
    };

}
