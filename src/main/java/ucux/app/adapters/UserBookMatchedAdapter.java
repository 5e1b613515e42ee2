/*
 * Lists phone-book matches with name and phone number and, when showAdd is set, an action button
 * driven by each match's status. The button's text and enabled state come from ContactBookBiz
 * status constants. A click hands the row's model to the registered listener. After a request
 * succeeds, the caller reports it through changeUserMatchBookToRequested. That method updates the
 * matching models in memory, writes each to the database and refreshes, so the button turns into a
 * disabled label.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.ContactBookBiz;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.mgr.db.DBManager;

/**
 * My phone-book contacts that use the app (AddFriendActivity): name and phone, and with showAdd
 * an "add" button; requested ones (status 1) and friends (status 2) show as done.
 */
public class UserBookMatchedAdapter extends BaseAdapter {

    public interface OnPhoneFriendClickListener {
        void onAddUserBookFriend(UserAddrBookMatchModel userBook);
    }

    private final Context mContext;
    /**
     * Always non-null; freshData replaces it with a new copy and a null argument leaves it empty.
     */
    private List<UserAddrBookMatchModel> mDatas = new ArrayList<>();
    private final boolean showAdd;
    /**
     * Read at click time, so a listener set after binding still receives clicks; a null listener
     * makes clicks do nothing.
     */
    private OnPhoneFriendClickListener mListener;

    public UserBookMatchedAdapter(Context context, List<UserAddrBookMatchModel> datas, boolean showAdd) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
        this.showAdd = showAdd;
    }

    public void setInteractionListener(OnPhoneFriendClickListener listener) {
        mListener = listener;
    }

    public void freshData(List<UserAddrBookMatchModel> datas) {
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** marks the match of this user as requested and saves it */
    public void changeUserMatchBookToRequested(long uid) {
        // Every entry with this friend uid is updated, not just the first, and each is saved
        // separately through the DAO before a single refresh.
        for (UserAddrBookMatchModel item : mDatas) {
            if (item.getFUID() == uid) {
                item.setStatus(ContactBookBiz.STATUS_REQUESTED);
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao().update(item);
            }
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_book_matched, parent, false);
        final UserAddrBookMatchModel item = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(item.getTel());
        TextView action = (TextView) convertView.findViewById(R.id.tv_action);
        // Without showAdd the button is hidden and gets no click handler.
        if (!showAdd) {
            action.setVisibility(View.GONE);
        } else {
            action.setVisibility(View.VISIBLE);
            // Requested and friend statuses disable the button so it ignores taps; any other
            // status value shows an enabled add button.
            if (item.getStatus() == ContactBookBiz.STATUS_REQUESTED) {
                action.setText("已请求");
                action.setEnabled(false);
            } else if (item.getStatus() == ContactBookBiz.STATUS_FRIEND) {
                action.setText("已添加");
                action.setEnabled(false);
            } else {
                action.setText("添加");
                action.setEnabled(true);
            }
            // A new handler is set on every bind so that a recycled button captures the current
            // row's item rather than a previous one.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onAddUserBookFriend(item);
                }
            });
        }
        return convertView;
    }
}
