/*
 * Holds a sorted list of session items and renders each one as a row with avatar, name, tag, time,
 * preview text and unread badge. Methods that add or replace items end by re-sorting with
 * ComparatorManager.sdAdapterComparator and refreshing the list. getView inflates a row or reuses
 * a recycled one, then hands it to bindData. bindData reads styling from the item and unread state
 * from UnreadHelper. The unread badge can be switched off with setShowUnread.
 */
package ucux.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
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
import ucux.impl.ISessionAdapter;

/**
 * 应用列表对应的适配器
 */
@Deprecated
public class SessionAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to resolve drawables and emoji for the adapter's whole
     * lifetime.
     */
    private Context context;
    /**
     * Backing list owned by this adapter and kept in comparator order by every method that adds or
     * replaces items; getDatas hands it out as is.
     */
    private List<ISessionAdapter> datas;
    /**
     * When false, bindData hides both unread indicators whatever the counts are.
     */
    private boolean showUnreadFlag = true;

    public  SessionAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<ISessionAdapter>();
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's collection do not
     * reach the adapter; null or empty input gives an empty list. Sorting is skipped for fewer
     * than two items since there is nothing to order.
     */
    public SessionAdapter(Context context, Collection<? extends ISessionAdapter> datas) {
        this.context = context;
        this.datas = new ArrayList<ISessionAdapter>();
        if(datas!=null && datas.size()>0){
            this.datas.addAll(datas);
        }
        if(this.datas.size()>1)
            Collections.sort(this.datas, ComparatorManager.sdAdapterComparator);
    }

    /**
     * Scans forward from the row after index for the first item with mark type 1 and a positive
     * unread count. It returns 0 when none is found, so a caller stepping through unread rows
     * wraps to the top. For example, with such items at 2 and 5, index 2 gives 5 and index 5 gives
     * 0.
     */
    public int getNextUnreadPosition(int index){
        for(int i=index+1;i<datas.size();i++){
            ISessionAdapter data = datas.get(i);
            if(data.getMarkType()==1 && datas.get(i).getUnreadCnt()>0)
                return i;
        }

        return 0;
    }

    public int getMaxSNO(){
        for(ISessionAdapter item : datas){
            if(item.getSessionSNO()==item.getSessionSNO())
                return item.getSNO();
        }

        return 0;
    }
    /**
     * Re-sorts with the shared session comparator, then refreshes the list. The add, update and
     * replace methods all end here, so rows reappear in comparator order.
     */
    public void updateBySort() {
        if(datas.size()>1)
            Collections.sort(datas, ComparatorManager.sdAdapterComparator);
        notifyDataSetChanged();
    }

    /**
     * Removal relies on the stored item's equals, and the view is refreshed only if something was
     * actually removed; removing keeps the remaining order, so no re-sort is needed.
     */
    public void delete(AppSD appSD) {
        boolean del = datas.remove(appSD);
        if(del) notifyDataSetChanged();
    }

    /**
     * Upserts by getKey: an item with an equal key is replaced in place, otherwise the new one is
     * appended, and then the list is re-sorted. Every stored item needs a non-null key, because
     * equals is called on it.
     */
    public <T extends ISessionAdapter> void addItem(T data) {
        int index = -1;
        for(int i=0;i<datas.size();i++){
            ISessionAdapter sd = datas.get(i);
            if(sd.getKey().equals(data.getKey())){
                index = i;
                break;
            }
        }
        if(index>=0)
            datas.set(index, data);
        else
            datas.add(data);
        updateBySort();
    }

    /**
     * Same upsert by key as addItem, but a null argument is ignored. A new private-message session
     * (SDType.PM) with an empty description is not inserted, although an existing one with that
     * key is still replaced.
     */
    public <T extends ISessionAdapter> void updateItem(T data) {
        if(data==null)
            return;

        for(int i=0;i<datas.size();i++){
            ISessionAdapter sd = datas.get(i);
            if(sd.getKey().equals(data.getKey())){
                datas.set(i,data);
                updateBySort();
                return;
            }
        }

        if (data.getSdType() == SDType.PM && TextUtils.isEmpty(data.getSessionDesc()))
            return;
        datas.add(data);
        updateBySort();
    }

    /**
     * Appends without checking keys, so an item whose key is already present ends up listed twice.
     */
    public void addItems(List<? extends ISessionAdapter> items) {
        this.datas.addAll(items);
        updateBySort();
    }

    /**
     * Replaces the whole content with the given items and re-sorts; the old items are dropped
     * before the copy.
     */
    public void changeItems(List<? extends ISessionAdapter> items) {
        datas.clear();
        this.datas.addAll(items);
        updateBySort();
    }

    /**
     * Returns the live backing list; changes made through it are neither sorted nor shown until
     * updateBySort runs.
     */
    public List<ISessionAdapter> getDatas() {
        return datas;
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
        // The row position doubles as the id, so ids shift whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates a fresh row only when the list offers no recycled view; the holder stored in
        // the row tag caches the child views, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_session, null);
            holder = new ViewHolder();

            holder.root = (RelativeLayout)convertView.findViewById(R.id.root);
            holder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
            holder.unreadTxt = (TextView) convertView.findViewById(R.id.unreadTxt);
            holder.unreadImg = (ImageView) convertView.findViewById(R.id.unreadImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.sessionType = (SessionTagView)convertView.findViewById(R.id.session_tag_view);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.tagText = (TextView) convertView.findViewById(R.id.tagText);
            holder.detailText = (TextView) convertView.findViewById(R.id.detailText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's values.
        bindData(holder, datas.get(position));
        return convertView;
    }

    public boolean isShowUnread(){ return showUnreadFlag; }
    public void setShowUnread(boolean show){ showUnreadFlag = show; }
    /**
     * Caches the child views of one inflated adapter_session row.
     */
    private static class ViewHolder {

        public RelativeLayout  root;
        public RoundImageView  headImg;
        public TextView        nameText;
        public TextView        timeText;
        public SessionTagView  sessionType;
        public TextView        detailText;
        public TextView        tagText;
        public TextView        unreadTxt;
        public ImageView       unreadImg;
    }

    /**
     * Resets each part of the row from the item: background, avatar, name colour, tag, time,
     * preview and unread badge. The item must be an AppSD, because it is cast to one for the
     * unread lookup.
     */
    void bindData(ViewHolder holder, ISessionAdapter data) {

        // A positive background value is used as a drawable resource for the pressed state, with
        // divider grey when not pressed. Otherwise the background is chosen by SNO: the
        // green-tinted selector when SNO is above 0, the white one when it is not.
        if (data.getSessionBgColor() > 0) {
            StateListDrawable stateList = new StateListDrawable();

            stateList.addState(new int[]{-android.R.attr.state_pressed}, context.getResources().getDrawable(R.color.divider_gray));
            stateList.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(data.getSessionBgColor()));

            // setBackground exists only from API level 16, so older devices use
            // setBackgroundDrawable instead.
            if(Build.VERSION.SDK_INT < 16)
                holder.root.setBackgroundDrawable(stateList);
            else
                holder.root.setBackground(stateList);
        } else {
            holder.root.setBackgroundResource(data.getSNO() > 0 ?
                    R.drawable.slt_bottom_border_light_green_to_gray :
                    R.drawable.selector_border_bottom_white_gray
            );
        }

        ImageLoader.load(holder.headImg, data.getDefaultHead(), data.getHeadUrl());
        holder.nameText.setText(data.getName());

        Resources resources = holder.nameText.getContext().getResources();
        // Without a title colour, subscription (MP) sessions get their own text colour and all
        // other sessions get black text.
        if (TextUtils.isEmpty(data.getSessionTitleColor())) {
            if (data.getSdType() == SDType.MP) {
                holder.nameText.setTextColor(resources.getColor(R.color.sd_dy_text));
            }else {
                holder.nameText.setTextColor(resources.getColor(R.color.black_text));
            }
        } else {
            try {
                // The stored colour has no leading '#', so one is prepended; for example "FF0000"
                // becomes "#FF0000". Any value Color.parseColor rejects falls back to the black
                // text colour.
                int color = Color.parseColor("#" + data.getSessionTitleColor());
                holder.nameText.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                holder.nameText.setTextColor(resources.getColor(R.color.black_text));
            }
        }

        // The tag view is shown only when there is tip text. Its colour is parsed the same way,
        // with '#' prepended, and falls back to Color.BLACK.
        if (TextUtils.isEmpty(data.getTips())) {
            holder.sessionType.setVisibility(View.GONE);
        } else {
            holder.sessionType.setVisibility(View.VISIBLE);
            int color = Color.BLACK;
            try {
                color = Color.parseColor("#" + data.getTipsColor());
            } catch (Exception e) {
                Log.d("session_adapter", e.getMessage());
            }
            holder.sessionType.setValue(data.getTips(), color);
        }


        holder.timeText.setText(data.getDateString());

        // A non-empty description is parsed as HTML before emoji conversion, while an empty or
        // null one goes to the emoji converter directly.
        if (!TextUtils.isEmpty(data.getSessionDesc())) {
            holder.detailText.setText(EmojiUtil.instances().transferEmoji(context, Html.fromHtml(data.getSessionDesc())));
        } else {
            holder.detailText.setText(EmojiUtil.instances().transferEmoji(context, data.getSessionDesc()));
        }

        AppSD sd = (AppSD)data;
        UnreadNode unreadChild = UnreadHelper.instance().getSessionChild(sd);
        // Both indicators are hidden when unread display is off, when this session has no unread
        // node, or when its count is not positive.
        if(!showUnreadFlag || unreadChild==null || unreadChild.getUnreadCount()<=0){
            holder.unreadImg.setVisibility(View.GONE);
            holder.unreadTxt.setVisibility(View.GONE);
        }else if (unreadChild.getAlertType() == 0) {
            // alert type 0: show only a dot, no count
            holder.unreadTxt.setText("");
            holder.unreadImg.setVisibility(View.VISIBLE);
            holder.unreadTxt.setVisibility(View.GONE);
        }else if(unreadChild.getUnreadCount()>0){
            holder.unreadTxt.setVisibility(View.VISIBLE);
            holder.unreadImg.setVisibility(View.GONE);
            int count = Math.min(unreadChild.getUnreadCount(), 99);
            holder.unreadTxt.setText(String.valueOf(count));
        }

        // The tag text is hidden on every row.
        holder.tagText.setVisibility(View.GONE);
    }
}
