/*
 * Holds the session list behind the message tab. After every add, update or full change, the list
 * is re-sorted with ComparatorManager.sdAdapterComparator; delete only removes the row and
 * notifies. Sessions are matched by getKey, so adding or updating a session whose key is already
 * listed replaces that row. onBindViewHolder builds each row from its AppSD and looks up the
 * unread mark in UnreadHelper. Clicks and long clicks go to the listeners with the holder's
 * current adapter position.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;
import ucux.app.R;
import ucux.app.managers.ComparatorManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.v4.mgr.unread.UnreadNode;
import ucux.app.views.widgets.SessionTagView;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * The session rows of the message tab (RecyclerView form of SessionAdapter), kept sorted with
 * pinned sessions first.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private final Context context;
    /**
     * Backing list. Every change below ends with a notify, and every change except delete
     * re-sorts.
     */
    private final List<AppSD> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public AppSD getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void changeItems(List<AppSD> items) {
        datas.clear();
        // A null list empties the adapter.
        if (items != null) datas.addAll(items);
        updateBySort();
    }

    /**
     * Adds the session, or replaces the one with the same key.
     */
    public void addItem(AppSD sd) {
        int index = indexOf(sd);
        if (index >= 0) datas.set(index, sd);
        else datas.add(sd);
        updateBySort();
    }

    /**
     * Replaces the session with the same key; an unknown one is added unless it is an empty group
     * chat.
     */
    public void updateItem(AppSD sd) {
        if (sd == null) return;
        int index = indexOf(sd);
        if (index >= 0) {
            datas.set(index, sd);
        } else {
            // Applies only to sessions not yet listed: a PM-type session with an empty description
            // is dropped. A listed session is replaced whatever its description.
            if (sd.getSdType() == SDType.PM && TextUtils.isEmpty(sd.getSessionDesc())) return;
            datas.add(sd);
        }
        updateBySort();
    }

    /**
     * Does nothing when the key is not listed. Removing one row leaves the rest in order, so no
     * re-sort is needed.
     */
    public void delete(AppSD sd) {
        int index = indexOf(sd);
        if (index >= 0) {
            datas.remove(index);
            notifyDataSetChanged();
        }
    }

    public void updateBySort() {
        // Sorting needs at least two rows, but notify runs even for empty or single-row lists.
        if (datas.size() > 1) Collections.sort(datas, ComparatorManager.sdAdapterComparator);
        notifyDataSetChanged();
    }

    /**
     * The highest pin number (SNO) among the sessions.
     */
    public int getMaxSNO() {
        // Starts at 0, so an empty list, or one with no positive SNO, returns 0.
        int max = 0;
        for (AppSD sd : datas) max = Math.max(max, sd.getSNO());
        return max;
    }

    /**
     * The next session after index with unread messages, or 0 (the top) when there is none.
     */
    public int getNextUnreadPosition(int index) {
        // Only rows with mark type 1 and an unread count above 0 count. Example: with such rows at
        // 2 and 5, index 2 returns 5 and index 5 returns 0.
        for (int i = index + 1; i < datas.size(); i++) {
            AppSD sd = datas.get(i);
            if (sd.getMarkType() == 1 && sd.getUnreadCnt() > 0) return i;
        }
        return 0;
    }

    /**
     * Linear scan comparing getKey() with equals. Returns the first match, or -1.
     */
    private int indexOf(AppSD sd) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(sd.getKey())) return i;
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_session, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppSD data = datas.get(position);
        // A positive SNO selects the highlighted background. Every row sets one, so recycled views
        // do not keep the previous row's background.
        holder.root.setBackgroundResource(data.getSNO() > 0
                ? R.drawable.slt_bottom_border_light_green_to_gray
                : R.drawable.selector_border_bottom_white_gray);

        ImageLoader.load(holder.headImg, data.getDefaultHead(), data.getHeadUrl());
        holder.nameText.setText(data.getName());
        Resources resources = context.getResources();
        // The default name color depends on the session type. A title color given as hex digits
        // without '#' overrides it, and a value that cannot be parsed keeps the default.
        int nameColor = resources.getColor(data.getSdType() == SDType.MP ? R.color.sd_dy_text : R.color.black_text);
        if (!TextUtils.isEmpty(data.getSessionTitleColor())) {
            try {
                nameColor = Color.parseColor("#" + data.getSessionTitleColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.nameText.setTextColor(nameColor);

        if (TextUtils.isEmpty(data.getTips())) {
            holder.sessionType.setVisibility(View.GONE);
        } else {
            holder.sessionType.setVisibility(View.VISIBLE);
            int color = Color.BLACK;
            try {
                // The tips color is parsed the same way, and a missing or invalid value leaves the
                // tag black.
                color = Color.parseColor("#" + data.getTipsColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.sessionType.setValue(data.getTips(), color);
        }

        holder.timeText.setText(data.getDateString());
        if (TextUtils.isEmpty(data.getSessionDesc())) {
            holder.detailText.setText("");
        } else {
            // The description is parsed as HTML first, then its emoji codes are converted.
            holder.detailText.setText(EmojiUtil.instances().transferEmoji(context, Html.fromHtml(data.getSessionDesc())));
        }

        UnreadNode unread = UnreadHelper.instance().getSessionChild(data);
        // No node, or a count of 0 or less, hides both marks. Alert type 0 shows only the dot. Any
        // other type shows the number, capped at 99, so 150 shows as "99".
        if (unread == null || unread.getUnreadCount() <= 0) {
            holder.unreadImg.setVisibility(View.GONE);
            holder.unreadTxt.setVisibility(View.GONE);
        } else if (unread.getAlertType() == 0) {
            holder.unreadImg.setVisibility(View.VISIBLE);
            holder.unreadTxt.setVisibility(View.GONE);
        } else {
            holder.unreadImg.setVisibility(View.GONE);
            holder.unreadTxt.setVisibility(View.VISIBLE);
            holder.unreadTxt.setText(String.valueOf(Math.min(unread.getUnreadCount(), 99)));
        }
        // tagText is always hidden in this adapter.
        holder.tagText.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the position is still right after a
                // sort has moved the row. It is NO_POSITION while the row is being removed.
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                if (onItemLongClickListener == null) return false;
                onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout root;
        final RoundImageView headImg;
        final TextView nameText;
        final TextView timeText;
        final SessionTagView sessionType;
        final TextView detailText;
        final TextView tagText;
        final TextView unreadTxt;
        final ImageView unreadImg;

        ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            headImg = (RoundImageView) itemView.findViewById(R.id.headImg);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            sessionType = (SessionTagView) itemView.findViewById(R.id.session_tag_view);
            detailText = (TextView) itemView.findViewById(R.id.detailText);
            tagText = (TextView) itemView.findViewById(R.id.tagText);
            unreadTxt = (TextView) itemView.findViewById(R.id.unreadTxt);
            unreadImg = (ImageView) itemView.findViewById(R.id.unreadImg);
        }
    }
}
