/*
 * Backs the comment list with an in-memory list that is re-sorted with ID_DESC_COMPARATOR after
 * every replace or append. The last element's comment ID is the paging cursor for the next page,
 * and the first 20 elements are what the activity saves on exit. Each row shows the author's
 * avatar, name and friendly date, the comment content through InfoPBContentHolder, and the PDesc
 * text.
 */
package ucux.app.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.managers.ComparatorManager;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.lib.util.DateFormater;

public class InfoLeaveAdapter extends BaseAdapter {

    Context mContext;
    List<Comment> datas;

    public InfoLeaveAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<Comment>();
    }

    public InfoLeaveAdapter(Context context, List<Comment> list) {
        mContext = context;
        // The caller's list is kept, not copied, and sorted in place, so the caller's list is
        // reordered too.
        datas = list == null ? new ArrayList<Comment>() : list;
        if (datas.size() > 1)
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
    }

    public List<Comment> getOneTopPage() {
        // For 35 items this returns items 0 to 19 as a subList view backed by datas; for 20 or
        // fewer it returns datas itself.
        return (datas.size() > 20 ? datas.subList(0, 20) : datas);
    }

    public long getMinId() {
        // Under ID_DESC_COMPARATOR the last item holds the lowest ID, which becomes the next-page
        // cursor; an empty list gives 0.
        return (datas.size() > 0 ? datas.get(datas.size() - 1).getCommID() : 0);
    }

    public void changeDatas(List<Comment> list) {
        datas = list == null ? new ArrayList<Comment>() : list;
        if (datas.size() > 1)
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        notifyDataSetChanged();
    }

    /**
     * Items are appended as given, so a comment present in both lists appears twice; the parameter
     * shadows the field, hence the explicit this.
     */
    public void addDatas(List<Comment> datas) {
        if (datas == null || datas.size() == 0) return;
        this.datas.addAll(datas);
        if (this.datas.size() > 1)
            Collections.sort(this.datas, ComparatorManager.ID_DESC_COMPARATOR);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getCommID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and reused afterwards; the holder caches its child views, so
        // recycling only rebinds values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_info_leave, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindValue(holder, datas.get(position));
        return convertView;
    }

    private void bindValue(ViewHolder holder, Comment model) {
        ImageLoader.loadProfile(model.getUPic(), holder.userHead);
        holder.nameText.setText(model.getUName());
        // 时间
        holder.dateText.setText(DateFormater.toFriendlyString(model.getDate()));
        // 留言内容
        InfoCmtContent cmtContent = model.getInfoCmtContent();
        holder.contentHolder.bindValue(cmtContent);
        // 信息内容
        holder.infoContentText.setText(model.getPDesc());
    }

    private static class ViewHolder {
        RoundImageView userHead;
        TextView nameText, dateText;
        UxLinkFixedTextView infoContentText;

        InfoHolder.InfoPBContentHolder contentHolder;

        public void bindView(View view) {
            userHead = (RoundImageView) view.findViewById(R.id.user_pic);
            nameText = (TextView) view.findViewById(R.id.user_name);
            dateText = (TextView) view.findViewById(R.id.date_text);
            infoContentText = (UxLinkFixedTextView) view
                    .findViewById(R.id.info_content);

            // One content holder is built per inflated row and reused whenever that row view is
            // recycled.
            contentHolder = new InfoHolder.InfoPBContentHolder(
                    LayoutInflater.from(view.getContext()), view);
        }
    }
}
