/*
 * Binds each UserAddrBookMatchModel to a name and an action label. The status decides the label
 * and whether it is enabled, and the act decides between inviting and befriending. Each bind
 * attaches a new click listener that forwards to the ActionListener. The listener is read at click
 * time, so setActionListener can be called after the rows are bound.
 */
package ucux.app.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.enums.UserMatchAct;

/**
 * The grid of one suggestion category (inside NewFriendsAdapter): each phone-book match with its
 * action: add as friend, or invite to register (Act Invite: invite only; InviteFriend: invite and
 * befriend). Status 1 (requested) and 3 (invited) show as done.
 */
public class NewFriendAdapter extends QuickAdapter<UserAddrBookMatchModel, NewFriendAdapter.ViewHolder> {

    /**
     * The host handles the action; this adapter does not change an item's status itself.
     */
    public interface ActionListener {
        void onAddFriend(UserAddrBookMatchModel userMatchModel);

        void onInviteFriend(UserAddrBookMatchModel userMatchModel, boolean inviteOnly);
    }

    private ActionListener mListener;

    public NewFriendAdapter(Context context) {
        super(context);
    }

    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_new_friend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserAddrBookMatchModel item = getItem(position);
        holder.tvName.setText(item.getName());
        final int act = item.getAct();
        // Both invite acts count as invites; any other act value is treated as add friend.
        final boolean isInvite = act == UserMatchAct.Invite.getValue() || act == UserMatchAct.InviteFriend.getValue();
        // Status 1 and status 3 disable the button. Any other status enables it, labelled by
        // isInvite.
        if (item.getStatus() == 1) {
            holder.tvAction.setText("已请求");
            holder.tvAction.setEnabled(false);
        } else if (item.getStatus() == 3) {
            holder.tvAction.setText("已邀请");
            holder.tvAction.setEnabled(false);
        } else {
            holder.tvAction.setText(isInvite ? "邀请" : "加好友");
            holder.tvAction.setEnabled(true);
        }
        // Holders are reused, so a new listener is set on every bind to capture the current item
        // and act. A disabled label does not fire it.
        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                // inviteOnly is true only for the Invite act. InviteFriend passes false, meaning
                // invite and befriend.
                if (isInvite)
                    mListener.onInviteFriend(item, act == UserMatchAct.Invite.getValue());
                else
                    mListener.onAddFriend(item);
            }
        });
    }

    static class ViewHolder extends QuickAdapter.ViewHolder {
        TextView tvName;
        TextView tvAction;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvAction = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
