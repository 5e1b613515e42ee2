/*
 * Shows a course's sections as swipeable rows with a name and a charge label, backed by a List of
 * CourseSectionSave. Taps on a row's content or on its delete area go from SMViewHolder to the
 * OnItemEventListener, which decides what happens. addItem, changeItem, deleteItem and remove each
 * change the list and then send the matching notify call. getDataSourceList returns the live list,
 * so callers that change it must notify the adapter themselves.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionSave;

public class SectionMgrListAdapter extends RecyclerSwipeAdapter<SectionMgrListAdapter.SMViewHolder> {

    protected Context mContext;
    protected List<CourseSectionSave> mDatas;
    OnItemEventListener mListener;

    public SectionMgrListAdapter(Context context, OnItemEventListener listener) {
        mContext = context;
        mDatas = new ArrayList<>();
        mListener = listener;
    }

    public SectionMgrListAdapter(Context context, List<CourseSectionSave> list, OnItemEventListener listener) {
        mContext = context;
        // A non-null list is used directly rather than copied, so changes here show in the
        // caller's list; null gives an empty list.
        mDatas = list == null ? new ArrayList<>() : list;
        mListener = listener;
    }

    @Override
    public SMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SMViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.holder_course_section_mgr_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SMViewHolder holder, int position) {
        holder.bindValue(getItem(position));
        // mItemManger from RecyclerSwipeAdapter restores the open or closed state for this
        // position on the recycled view.
        mItemManger.bindView(holder.itemView, position);
    }

    public void addItem(CourseSectionSave bean) {
        mDatas.add(bean);
        notifyItemInserted(mDatas.size() - 1);
    }

    public void changeItem(CourseSectionSave bean, int position) {
        // An out-of-range position falls back to appending; with 3 items, position 3 or -1
        // appends, and 0 to 2 replace that entry.
        if (position < 0 || position > mDatas.size() - 1) {
            addItem(bean);
        } else {
            mDatas.set(position, bean);
            notifyItemChanged(position);
        }
    }

    public void deleteItem(SwipeLayout swipeLayout, int position) {
        // The swipe layout is dropped from the shown layouts before the data changes, and the rows
        // from position on are rebound so their click positions stay current; all menus are then
        // closed.
        mItemManger.removeShownLayouts(swipeLayout);
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDatas.size());
        mItemManger.closeAllItems();
    }
    /**
     * Unlike deleteItem, this redraws the whole list and leaves the swipe state alone.
     */
    public void remove(int index) {
        mDatas.remove(index);
        this.notifyDataSetChanged();
    }

    public CourseSectionSave getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<CourseSectionSave> getDataSourceList() {
        return mDatas;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.grp_item_root;
    }

    public interface OnItemEventListener {
        void onItemContentClick(SwipeLayout swipeLayout, int position);

        void onItemDeleteClick(SwipeLayout swipeLayout, int position);

    }

    class SMViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grp_item_root)
        SwipeLayout itemRoot;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_state)
        TextView tvState;

        public SMViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // PullOut makes the bottom view slide in beside the surface instead of lying under it.
            itemRoot.setShowMode(SwipeLayout.ShowMode.PullOut);
        }

        public void bindValue(CourseSectionSave section) {
            tvName.setText(section.Title);
            // IsCharge chooses the label and color: true shows "收费" in green, false shows "免费" in
            // gray.
            if (section.IsCharge) {
                tvState.setText("收费");
                tvState.setTextColor(tvState.getResources().getColor(R.color.green));
            } else {
                tvState.setText("免费");
                tvState.setTextColor(tvState.getResources().getColor(R.color.gray_text));
            }
        }

        @OnClick(R.id.grp_content_root)
        void onItemClickListener(View v) {
            try {
                // getAdapterPosition reports the row's current index, so a row that was dragged
                // reports its new position.
                mListener.onItemContentClick(itemRoot, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        @OnClick(R.id.bottom_wrapper)
        void onDeleteClickListener(View v) {
            try {
                mListener.onItemDeleteClick(itemRoot, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    }
}
