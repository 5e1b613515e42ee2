/*
 * Shows the user's incoming friend requests and lets the user accept or decline the ones still
 * pending. initDatas first fills the adapter from the requests UserFriendRequestBiz holds locally.
 * initDataAsync then fetches the list from the server, saves it, and reloads the adapter from the
 * store. Each row's two buttons carry the row position as a tag. The adapter's agree and reject
 * methods ask for a text, send the confirm or reject call, and on success find the row again by
 * request id, set its status, redraw the list and persist the record. Tapping a row opens the
 * requester's detail screen.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.biz.UserFriendRequestBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.managers.MTAManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.relation.contact.UserFriend;
import ucux.enums.UesrFriendRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.pb.APIResult;

/**
 * Handles the header buttons and whole-row taps itself, while the inner adapter separately handles
 * the accept and reject buttons inside each row.
 */
public class NewFriendRequestActivity extends BaseActivityWithSkin implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Lets the anonymous listeners and the inner adapter use the activity as a Context without
     * writing NewFriendRequestActivity.this.
     */
    NewFriendRequestActivity mActivity = this;
    ListView mListView;
    TextView tvEmptyView;
    /**
     * Also serves as the click listener for every row's buttons through ViewHolder.bindViews, so
     * it must be assigned before the list creates any row; initDatas assigns it before calling
     * setAdapter.
     */
    NewFriendRequestAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from the calls after setContentView, goes to
        // AppUtil.screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_moretext);
            applyThemeColorStatusBar();
            initViews();
            initDatas();
            SessionBiz.instance().clearFriendRequestSessionUR();// 清空个人好友请求未读数
            // Paired with trackEndPage in onDestroy; both calls use the same id from getPageId.
            MTAManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this, getPageId());
    }

    /**
     * Begin and end tracking both read this value, so changing it changes both calls together.
     */
    public String getPageId() {
        return "2011";
    }

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView tvHeadRight = (TextView) findViewById(R.id.navMore);
        tvHeadRight.setText("添加好友");
        tvHeadRight.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.navTitle)).setText("新好友");
        mListView = (ListView) findViewById(R.id.listView);
        tvEmptyView = (TextView) findViewById(R.id.empty_view);
        // The empty view shows only while the adapter has no rows; initDataAsync switches its text
        // between the loading, no-data and failure messages.
        mListView.setEmptyView(tvEmptyView);
        mListView.setOnItemClickListener(this);
    }

    private void initDatas() {

        // Starting from the locally stored requests lets the list show rows before the server
        // replies.
        mAdapter = new NewFriendRequestAdapter(
                UserFriendRequestBiz.getUserFriendRequests());
        mListView.setAdapter(mAdapter);
        initDataAsync();
    }

    private void initDataAsync() {
        String url = UserFriendRequestBiz.getUserFriendRequestUrl();
        // This text is seen only if the local list was empty, because the empty view is hidden
        // whenever rows exist.
        tvEmptyView.setText("正在获取请求信息...");
        APIListTRequest<UserFriendReqeust> request = new APIListTRequest<>(url, null,
                UserFriendReqeust.class, new Response.Listener<List<UserFriendReqeust>>() {
            @Override
            public void onResponse(List<UserFriendReqeust> response) {
                try {
                    // The no-data text is set before saving, so if save or reload throws, the
                    // catch below replaces it with the failure text.
                    tvEmptyView.setText("还没有任何好友请求信息.");
                    UserFriendRequestBiz.save(response);
                    // The rows are reloaded from the store after the save rather than taken
                    // straight from the response, so the list shows whatever the store holds after
                    // the merge.
                    mAdapter.setDatas(UserFriendRequestBiz.getUserFriendRequests());

                    // The highest id is computed only for a non-empty reply; on an empty or null
                    // reply nothing is deleted, and getMaxSeqId is never given an empty list.
                    if (response != null && response.size() > 0) {
                        UserFriendRequestBiz.deleteUserFriendRequestAsync(getMaxSeqId(response));
                    }
                } catch (Exception ex) {
                    tvEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(ex));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tvEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Returns the largest getReqID in a non-empty list. A single element is returned directly.
     * Otherwise Collections.max uses a comparator on the numeric id; for ids 5, 12 and 9 it ranks
     * 12 highest and returns 12. If reading an id throws, the comparator treats that pair as
     * equal.
     */
    private long getMaxSeqId(List<UserFriendReqeust> requests) {
        long maxid;
        if (requests.size() == 1) {
            maxid = requests.get(0).getReqID();
        } else {
            UserFriendReqeust maxRequest = Collections.max(requests, new Comparator<UserFriendReqeust>() {
                @Override
                public int compare(UserFriendReqeust lhs, UserFriendReqeust rhs) {
                    try {
                        if (lhs.getReqID() > rhs.getReqID())
                            return 1;
                        else if (lhs.getReqID() == rhs.getReqID())
                            return 0;
                        else
                            return -1;
                    } catch (Exception ex) {
                        return 0;
                    }
                }
            });
            maxid = maxRequest.getReqID();
        }
        return maxid;
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            // navMore is the right header button that initViews labels, and it opens the
            // add-friend screen.
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                IntentUtil.runAddFriendActy(this);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header rows, so the header count is subtracted first; with
            // one header, position 3 maps to adapter index 2. The range check then skips taps on
            // headers or footers.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && index <= mAdapter.getCount() - 1) {
                UserFriendReqeust request = (UserFriendReqeust) mAdapter.getItem(index);
                // Opens the detail screen of the user who sent the request, identified by getFUID.
                ContactDetailMgr.runUserDetailActy(this, request.getFUID());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Holds the request list and is also the click listener for both buttons in every row. It
     * tells rows apart by the Integer position that bindValue stores in each button's tag.
     */
    private class NewFriendRequestAdapter extends BaseAdapter implements
            View.OnClickListener {
        /**
         * Replaced as a whole by setDatas; agreeAsync and rejectAsync change single entries in
         * place and then redraw.
         */
        List<UserFriendReqeust> userFriends;

        public NewFriendRequestAdapter(List<UserFriendReqeust> userFriends) {
            this.userFriends = userFriends;
        }

        public void setDatas(List<UserFriendReqeust> list) {
            // A null list becomes an empty one, so getCount and getView keep working after a
            // reload that returns nothing.
            this.userFriends = (list == null ? new ArrayList<UserFriendReqeust>() : list);
            notifyDataSetChanged();
        }

        public void clear() {
            this.userFriends.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return userFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return userFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, so ids shift when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its ViewHolder kept in the view tag; a recycled row reuses
            // it. Because of this reuse, bindValue must set the visibility of every view again for
            // each status.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.adapter_img_2text_2btn, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue(userFriends.get(position), position);
            return convertView;
        }


        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.btn_left) {
                    // The tag is the Integer set in bindValue and unboxes back to the row's
                    // position in the list as it was when the row was last bound.
                    agree((int) v.getTag());
                } else if (v.getId() == R.id.btn_right) {
                    reject((int) v.getTag());
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        /**
         * Asks for an optional remark name, then confirms the request. The id is captured now, and
         * the row is looked up again by that id once the server replies.
         */
        private void agree(final int position) {
            final UserFriendReqeust uFriend = userFriends.get(position);
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            dialog.setContentText("设置备注名");
            dialog.setHintText("设置好友备注名称.");
            dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    dialog.dismiss();
                    // The dialog is closed first, and its entered text is then sent as the remark
                    // for the request id taken when the button was pressed.
                    agreeAsync(position, uFriend.getReqID(), dialog.getEditText());
                }
            });
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Shows a loading dialog and sends the confirm call built from reqId and remark, expecting
         * the new UserFriend in reply. A failure to build or start the call is reported through
         * showExceptionMsg, and a network error turns the loading dialog into an error through
         * AppUtil.toError.
         */
        private void agreeAsync(final int position, final long reqId, String remark) {
            try {
                final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在同意好友请求...");
                String url = UserFriendRequestBiz.getConfirmUserFriendUrl(reqId, remark);
                APITRequest<UserFriend> request = new APITRequest<>(url, "",
                        UserFriend.class, new Response.Listener<UserFriend>() {
                    @Override
                    public void onResponse(UserFriend response) {
                        try {
                            dialog.dismiss();
                            // A null reply only closes the loading dialog; nothing is saved,
                            // marked or announced.
                            if (response != null) {
                                ContactsBiz.saveUserFriend(response);
                                // The row is looked up by its request id, since the list may have
                                // been replaced while the dialog was open.
                                int index = indexOfRequest(reqId);
                                // If the request is no longer listed, the friend is still saved
                                // and the event still raised; only the row update is skipped.
                                if (index >= 0) {
                                    UserFriendReqeust uFriend = userFriends.get(index);
                                    uFriend.setStatus(UserRequestStatus.Agree.getValue());
                                    userFriends.set(index, uFriend);
                                    notifyDataSetChanged();
                                    // Persisting the Agree status means the next reload from the
                                    // store in initDataAsync shows the row as accepted.
                                    UserFriendRequestBiz.update(uFriend);
                                }
                                // Raised for every non-null reply, whether or not the row was
                                // found.
                                EventCenter.ContactEvent.updateUserFriendEvent();
                            }
                        } catch (Exception ex) {
                            Log.e("同意好友请求异常", ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                    }
                });
                VolleyUtil.start(mActivity, request);
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(mActivity, ex);
            }
        }

        /**
         * Works like agree, but the entered text is sent as the reason for declining.
         */
        private void reject(final int position) {
            final UserFriendReqeust uFriend = userFriends.get(position);
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            dialog.setContentText("拒绝理由");
            dialog.setHintText("");
            dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    dialog.dismiss();
                    rejectAsync(position, uFriend.getReqID(), dialog.getEditText());
                }
            });
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Sends the reject call for reqId with the entered reason, expecting a plain APIResult.
         * Errors are shown in the loading dialog with a prefix before the error message.
         */
        private void rejectAsync(final int position, final long reqId, String remark) {
            try {
                final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                String url = UserFriendRequestBiz.getRejectUserFriendUrl(reqId, remark);
                APIRequest request = new APIRequest(url, "",
                        new Response.Listener<APIResult>() {
                            @Override
                            public void onResponse(APIResult response) {
                                try {
                                    dialog.dismiss();
                                    // The toast appears for every reply that reaches this
                                    // listener. The row changes only when the reply is non-null
                                    // and the request is still listed.
                                    AppUtil.showTostMsg(mActivity, "已拒绝该请求。");
                                    int index = indexOfRequest(reqId);
                                    if (response != null && index >= 0) {
                                        UserFriendReqeust uFriend = userFriends.get(index);
                                        uFriend.setStatus(UserRequestStatus.Reject.getValue());
                                        userFriends.set(index, uFriend);
                                        notifyDataSetChanged();
                                        // The Reject status is written to the store so a later
                                        // reload keeps the row marked as declined.
                                        UserFriendRequestBiz.insertOrReplace(uFriend);
                                    }
                                } catch (Exception ex) {
                                    Log.e("同意好友请求异常", ex.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, "拒绝失败,原因：" + ExceptionUtil.getMessage(error));
                    }
                });
                VolleyUtil.start(mActivity, request);
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(mActivity, ex);
            }
        }

        /**
         * Linear search that returns the index of the first entry with this request id, or -1 if
         * none has it; for ids 7, 3 and 9, reqId 9 gives 2.
         */
        private int indexOfRequest(long reqId) {
            for (int i = 0; i < userFriends.size(); i++) {
                if (userFriends.get(i).getReqID() == reqId) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Caches the child views of one row so getView looks them up only once for each inflated
         * view.
         */
        private class ViewHolder {
            public RoundImageView headImage;
            public TextView name;
            public TextView remark;
            public TextView btnLeft, btnRight;
            public TextView tvStatus;

            public void bindViews(View view) {
                headImage = (RoundImageView) view.findViewById(R.id.head_img);
                name = (TextView) view.findViewById(R.id.tv_name);
                remark = (TextView) view.findViewById(R.id.tv_remark);
                btnLeft = (TextView) view.findViewById(R.id.btn_left);
                btnRight = (TextView) view.findViewById(R.id.btn_right);
                tvStatus = (TextView) view.findViewById(R.id.tv_status);

                btnLeft.setOnClickListener(mAdapter);
                btnRight.setOnClickListener(mAdapter);
            }

            public void bindValue(UserFriendReqeust userFriend, int position) {
                ImageLoader.loadProfile(userFriend.getPic(), headImage);
                name.setText(userFriend.getTitle());
                remark.setText(userFriend.getMsg());

                // Both tags are reset on every bind, so a recycled row's buttons always point at
                // the position they now show.
                btnLeft.setTag(position);
                btnRight.setTag(position);

                // Only requests in the Apply scene can be answered. A pending (Normal) request
                // shows both buttons, accepted and declined ones show a status text, and any other
                // status shows no buttons and an empty status text.
                if (userFriend.getScene() == UesrFriendRequestScene.Apply.getValue()) {
                    if (userFriend.getStatus() == UserRequestStatus.Normal.getValue()) {
                        tvStatus.setVisibility(View.GONE);
                        btnLeft.setVisibility(View.VISIBLE);
                        btnRight.setVisibility(View.VISIBLE);
                    } else if (userFriend.getStatus() == UserRequestStatus.Agree.getValue()) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已同意");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    } else if (userFriend.getStatus() == UserRequestStatus.Reject.getValue()) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已拒绝");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    } else {
                        tvStatus.setText("");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    }
                } else {
                    // Requests in other scenes show neither buttons nor status.
                    tvStatus.setVisibility(View.GONE);
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    }

}
