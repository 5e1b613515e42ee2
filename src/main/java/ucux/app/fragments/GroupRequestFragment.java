/*
 * Shows the user's requests, first from the local store and then refreshed from the server, and
 * answers a group invite after it is accepted elsewhere. The server response is saved locally
 * first, and the list is then reloaded from the store, so every refresh goes through UserBiz. The
 * fragment is on the EventBus from onCreate to onDestroy, so other screens can reload the list or
 * deliver an acceptance. A tap stores the tapped request in mOpenedRequest before opening it,
 * which links the later AGREE_GROUP_INVITE event to that row. The root view is built once and
 * reused.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.UserBiz;
import ucux.app.contact.addmanager.GroupRequestHelper;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Member;
import ucux.enums.UserRequestStatus;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * The "请求" tab of GroupNotifyActivity: group, group-chat and circle requests (the stored ones,
 * then the server's). A tap opens the request (GroupNotifyItemDetialActivity); when the user
 * accepts a group invite there and fills in the member form, the AGREE_GROUP_INVITE event comes
 * back here and the acceptance is sent for that request.
 */
public class GroupRequestFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View mView;
    private TextView mEmptyView;
    private RequestAdapter mAdapter;
    /** the request last opened, which an AGREE_GROUP_INVITE answers */
    private UserRequest mOpenedRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's life, not the view's, so a subscriber can run
        // before the first onCreateView; onUserRequestUpdate checks mAdapter for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept. When it is asked for again, it is detached from
        // its old parent first, because a view can have only one parent and adding it again would
        // throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_group_request, container, false);
            ListView listView = (ListView) mView.findViewById(R.id.list_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            listView.setEmptyView(mEmptyView);
            mAdapter = new RequestAdapter();
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            // The stored rows are shown at once so the tab has content while the network call
            // runs; getRequestsAsync then replaces them.
            mAdapter.setDatas(UserBiz.getUserRequestsLocal());
            getRequestsAsync();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void getRequestsAsync() {
        // This text is the list's empty view, so the loading message appears only while there are
        // no rows.
        mEmptyView.setText("正在获取请求...");
        APIListTRequest<UserRequest> request = new APIListTRequest<>(UserBiz.getUserRequestUrl(), null, UserRequest.class,
                new Response.Listener<List<UserRequest>>() {
                    @Override
                    public void onResponse(List<UserRequest> response) {
                        try {
                            mEmptyView.setText("暂无请求");
                            // The adapter is refilled from the store, not from the response, so
                            // the list shows what the store holds after saving. Any exception here
                            // is shown to the user instead of crashing the callback.
                            UserBiz.saveNewUserRequest(response);
                            mAdapter.setDatas(UserBiz.getUserRequestsLocal());
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(getActivity(), e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the empty text changes; any stored rows already shown stay in
                // the list.
                mEmptyView.setText("获取请求失败");
            }
        });
        VolleyUtil.addToQueue(getActivity(), request);
    }

    @Subscriber(tag = EventCenter.Session.UPDATE_USER_REQUEST)
    private void onUserRequestUpdate(int value) {
        // mAdapter is still null if this event arrives before the view is first created.
        if (mAdapter != null) mAdapter.setDatas(UserBiz.getUserRequestsLocal());
    }

    @Subscriber(tag = EventCenter.Session.AGREE_GROUP_INVITE)
    private void onAgreeGroupInvite(Member member) {
        try {
            // Nothing is sent unless a row was tapped. mOpenedRequest is not cleared afterwards,
            // so a later event with no new tap answers the same request again.
            if (mOpenedRequest != null)
                GroupRequestHelper.agreeGroupApplyInvite(getActivity(), mOpenedRequest, member);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The request is saved before the detail screen starts so that onAgreeGroupInvite can
            // find it when the event returns.
            mOpenedRequest = (UserRequest) mAdapter.getItem(position);
            IntentUtil.runGroupInviteActy(getActivity(), mOpenedRequest);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private class RequestAdapter extends BaseAdapter {
        private List<UserRequest> mDatas = new ArrayList<>();

        void setDatas(List<UserRequest> datas) {
            // A new list is built instead of clearing the old one, so the caller's list is never
            // changed; null input gives an empty list.
            mDatas = new ArrayList<>();
            if (datas != null) mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the request's server ID, not its position.
            return mDatas.get(position).getReqID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound completely below, so no field keeps the previous item's
            // value.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_group_request, parent, false);
            UserRequest item = mDatas.get(position);
            ImageLoader.load(item.getPic(), (ImageView) convertView.findViewById(R.id.iv_pic), item.getDefaultResId());
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(item.getReqDesc());
            // Any status other than agreed or rejected shows an empty label, which also clears the
            // label of a recycled row.
            String status = "";
            if (item.getStatus() == UserRequestStatus.Agree.getValue()) status = "已同意";
            else if (item.getStatus() == UserRequestStatus.Reject.getValue()) status = "已拒绝";
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(status);
            return convertView;
        }
    }
}
