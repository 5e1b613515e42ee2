/*
 * Keeps the contact rows in one list that the adapter owns, and shows them in a sticky-header list
 * with a letter index bar. Each method that changes which rows are present (setDatas, addDatas,
 * removeData, clear) rebuilds the array of section letters from that list, so the index bar
 * matches the rows. The Android list callbacks read the same list. While the list is empty and the
 * placeholder is on, one row of view type 1 stands in, and each row callback checks isEmptyView
 * before it indexes the list. The section methods map between a letter's slot in mSectionLetters
 * and the first row whose getFirstChar matches that letter.
 */
package ucux.app.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.app.entity.ContactLocalModel;
import ucux.app.managers.ComparatorManager;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IContactBook;

/**
 * The contact-book list: IContactBook rows under sticky headers (getHeaderString), indexed by
 * their first letters for the index bar. With setEmptyView(true, text) an empty list shows one
 * placeholder row.
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    /**
     * The adapter's own store of rows. setDatas and addDatas copy the caller's elements into it,
     * so a later change to the caller's list does not show here until another set or add call.
     */
    private final List<IContactBook> mDatas = new ArrayList<>();
    /**
     * Holds the distinct first letters in row order, rebuilt by refresh. It starts as an empty
     * array, so getSections never returns null.
     */
    private String[] mSectionLetters = new String[0];
    /**
     * setEmptyView does not notify the list, so a new value is seen only at the next refresh or
     * notify. Set it before loading data.
     */
    private boolean showEmptyView;
    private String emptyText;

    public ContactAdapter(Context context) {
        mContext = context;
    }

    public void setEmptyView(boolean show, String text) {
        showEmptyView = show;
        emptyText = text;
    }

    /** true when the row at position is the empty placeholder */
    public boolean isEmptyView(int position) {
        // Example: with the flag on and 0 rows, getCount is 1 and position 0 is the placeholder.
        // Once any row exists, no position is the placeholder.
        return showEmptyView && mDatas.isEmpty() && position == 0;
    }

    /** replaces the rows, kept in the given order */
    public void setDatas(List<? extends IContactBook> datas) {
        setDatas(datas, false);
    }

    /** replaces the rows; sort orders them by ComparatorManager.contactComparator */
    public void setDatas(List<? extends IContactBook> datas, boolean sort) {
        // The list is cleared first, so the call replaces the rows rather than adding to them. A
        // null argument leaves the adapter empty.
        mDatas.clear();
        if (datas != null) mDatas.addAll(datas);
        // Sorting runs on the adapter's copy, so the caller's list keeps its order.
        if (sort) Collections.sort(mDatas, ComparatorManager.contactComparator);
        refresh();
    }

    /** appends rows */
    public void addDatas(List<? extends IContactBook> datas) {
        // Appended rows go to the end unsorted, even if an earlier setDatas sorted the list.
        if (datas != null) mDatas.addAll(datas);
        refresh();
    }

    public void removeData(int position) {
        // A position outside the list is ignored, and no refresh or notify happens.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            refresh();
        }
    }

    public void clear() {
        mDatas.clear();
        refresh();
    }

    /** marks the local "new friend" row (id 1) with a pending-notice dot */
    public void excuteNewFriendNotify() {
        for (IContactBook book : mDatas) {
            // Only a ContactLocalModel whose primary key is 1 is marked. Tip level 0 makes bind
            // show the badge with empty text, so it appears as a dot rather than a count.
            if (book instanceof ContactLocalModel && book.getPrimaryKey() == 1L) {
                ((ContactLocalModel) book).setUnreadCnt(1);
                ((ContactLocalModel) book).setTipLevel(0);
            }
        }
        // The rows themselves do not change, so the section letters stay valid and a plain notify
        // is enough.
        notifyDataSetChanged();
    }

    public String[] getmSectionLetters() {
        return mSectionLetters;
    }

    /**
     * Example: first chars "A", "A", "B" and an empty one give the letters ["A","B"]. Empty or
     * null first chars get no section.
     */
    private void refresh() {
        List<String> letters = new ArrayList<>();
        for (IContactBook book : mDatas) {
            String c = book.getFirstChar();
            if (!TextUtils.isEmpty(c) && !letters.contains(c)) letters.add(c);
        }
        mSectionLetters = letters.toArray(new String[letters.size()]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports one row only when the placeholder is on; otherwise it reports 0
        // rows.
        if (mDatas.isEmpty()) return showEmptyView ? 1 : 0;
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no item. Callers must check isEmptyView before they cast the
        // result.
        if (isEmptyView(position)) return null;
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are removed or reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 inflates contact rows that carry a ViewHolder tag, and type 1 inflates the
        // placeholder TextView. Keeping two types stops the list from handing one kind of view to
        // the other's branch in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyView(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder layout's root must be a TextView, because the recycled view is cast
        // directly.
        if (isEmptyView(position)) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_empty, parent, false);
            ((TextView) convertView).setText(emptyText);
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(mDatas.get(position), position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sticky_header_text_gray, parent, false);
        // The placeholder and rows with no header text get a view hidden with GONE, so no header
        // bar shows.
        String header = isEmptyView(position) ? null : mDatas.get(position).getHeaderString();
        ((TextView) convertView).setText(header);
        convertView.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the header string. Rows with equal header text share one
        // sticky header, so those rows must be next to each other, for example after a sort. A
        // null header gives 0, the same id as the placeholder.
        if (isEmptyView(position)) return 0;
        String header = mDatas.get(position).getHeaderString();
        return header == null ? 0 : header.hashCode();
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index outside the letters array maps to the top of the list.
        if (section < 0 || section >= mSectionLetters.length) return 0;
        String letter = mSectionLetters[section];
        // Example: letters ["A","B"] and rows A, A, B. Section 1 scans until row 2, the first "B".
        for (int i = 0; i < mDatas.size(); i++) {
            if (letter.equals(mDatas.get(i).getFirstChar())) return i;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A row whose first char has no section, such as an empty one, reports section 0.
        if (position < 0 || position >= mDatas.size()) return 0;
        String c = mDatas.get(position).getFirstChar();
        for (int i = 0; i < mSectionLetters.length; i++) {
            if (mSectionLetters[i].equals(c)) return i;
        }
        return 0;
    }

    static class ViewHolder {
        ImageView head;
        TextView name;
        TextView remark;
        TextView unread;
        TextView other;
        TextView other2;
        ImageView arrow;

        ViewHolder(View v) {
            head = (ImageView) v.findViewById(R.id.contact_head);
            name = (TextView) v.findViewById(R.id.contact_name);
            remark = (TextView) v.findViewById(R.id.contact_remark);
            unread = (TextView) v.findViewById(R.id.contact_unread);
            other = (TextView) v.findViewById(R.id.contact_other);
            other2 = (TextView) v.findViewById(R.id.contact_other2);
            arrow = (ImageView) v.findViewById(R.id.contact_arrow);
        }

        /**
         * Local entries use their built-in icon and unread badge. Every other entry loads its head
         * image through ImageLoader, falling back to the default resource, and hides the badge.
         */
        void bind(IContactBook book, int position) {
            if (book instanceof ContactLocalModel) {
                head.setImageResource(book.getDefResId());
                ContactLocalModel local = (ContactLocalModel) book;
                if (local.getUnreadCnt() > 0) {
                    unread.setVisibility(View.VISIBLE);
                    // A tip level of 0 shows the badge without a number. Any other level shows the
                    // unread count.
                    unread.setText(local.getTipLevel() == 0 ? "" : String.valueOf(local.getUnreadCnt()));
                } else {
                    unread.setVisibility(View.GONE);
                }
            } else {
                ImageLoader.load(book.getHead(), head, book.getDefResId());
                unread.setVisibility(View.GONE);
            }
            name.setText(book.getMainName());
            String remarkName = book.getRemarkName();
            remark.setText(remarkName);
            remark.setVisibility(TextUtils.isEmpty(remarkName) ? View.GONE : View.VISIBLE);
            // Recycled rows can carry the previous row's state, so both extra views are hidden,
            // the old click listener is cleared and the current position is tagged. Only then does
            // the entry restyle them.
            other.setVisibility(View.GONE);
            other.setOnClickListener(null);
            other.setTag(position);
            book.setOtherViewStyle(other);
            other2.setVisibility(View.GONE);
            book.setOtherView2Style(other2);
            // The arrow follows each entry's own isShowArrow.
            arrow.setVisibility(book.isShowArrow() ? View.VISIBLE : View.GONE);
        }
    }
}
