/*
 * Shows system messages in a list using three row kinds. getItemViewType picks the kind for each
 * message from whether it has content and from its type code. On first use, getView asks
 * createViewHolder for a view of the matching kind and stores a SysMsgVH in the row tag.
 * bindViewHolder then passes the message, or its parsed content, to the holder method for that
 * kind. The message list is held by reference and may be null, which counts as zero rows.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ucux.app.views.widgets.ChartContentView;
import ucux.app.views.widgets.SysMsgContentView;
import ucux.app.views.widgets.ThumbContentView;
import ucux.entity.base.SysMsg;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ChartContent;
import ucux.entity.content.SysMsgContent;

/**
 * 系统消息适配器
 */
public class SysMsgAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType; getViewTypeCount reports how many there are, so a
     * recycled row is only reused for the same kind.
     */
    private static final int VIEW_TYPE_SYSMSG_CONTENT = 0;
    private static final int VIEW_TYPE_CHART_CONTENT = 1;
    private static final int VIEW_TYPE_INVALID = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    private List<SysMsg> mList;
    private Context mContext;


    public SysMsgAdapter(Context context) {
        mContext = context;
    }

    public SysMsgAdapter(Context context,List<SysMsg> datas) {
        mContext = context;
        mList = datas;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SysMsg getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the message id, not the position, as the row id.
        return mList.get(i).getMsgID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysMsgVH holder = null;
        if (convertView == null) {
            holder = createViewHolder(position);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (SysMsgVH) convertView.getTag();
        }

        bindViewHolder(holder, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Messages with content are classified by type code: 16 gives the chart row and 17 stays a
     * system-message row. Any other code, for example type 5 with content, falls to the
     * thumb-content row.
     */
    @Override
    public int getItemViewType(int position) {
        SysMsg msg = mList.get(position);
        // messages without content are shown as plain system messages
        int viewType = VIEW_TYPE_SYSMSG_CONTENT;
        if (!TextUtils.isEmpty(msg.getCont())) {
            switch (msg.getType()) {
                case 16:
                    viewType = VIEW_TYPE_CHART_CONTENT;
                    break;
                case 17:
                    break;
                default:
                    viewType = VIEW_TYPE_INVALID;
                    break;
            }
        }
        return viewType;
    }

    /**
     * Builds the row view for the item's kind: system-message content, chart, or thumb content for
     * everything else.
     */
    public SysMsgVH createViewHolder(int position) {
        if (getItemViewType(position) == VIEW_TYPE_SYSMSG_CONTENT) {
            return new SysMsgVH(new SysMsgContentView(mContext));
        } else if (getItemViewType(position) == VIEW_TYPE_CHART_CONTENT) {
            return new SysMsgVH(new ChartContentView(mContext));
        }
        return new SysMsgVH(new ThumbContentView(mContext));
    }

    /**
     * Dispatches on the same row kind as createViewHolder, so the holder's view matches. A
     * system-message row without content is bound from the raw message as history, and one with
     * content is bound only when its parsed content is a SysMsgContent. A chart row casts the
     * parsed content to ChartContent.
     */
    public void bindViewHolder(SysMsgVH holder, int position) {
        SysMsg msg = getItem(position);
        if (getItemViewType(position) == VIEW_TYPE_SYSMSG_CONTENT) {
            if (TextUtils.isEmpty(msg.getCont())) {
                holder.bindSysMsgHistoryContent(msg);
            } else {
                BaseContent baseContent = msg.getBaseContent();
                if (baseContent instanceof SysMsgContent) {
                    holder.bindSysMsgContent((SysMsgContent) msg.getBaseContent());
                }
            }
        } else if(getItemViewType(position) == VIEW_TYPE_CHART_CONTENT) {
            ChartContent chartContent = (ChartContent)msg.getBaseContent();
            holder.bindChartContent(chartContent);
        } else if (getItemViewType(position) == VIEW_TYPE_INVALID) {
            BaseContent baseContent = msg.getBaseContent();
            holder.bindBaseContent(baseContent);
        }
    }

    /**
     * Drops the list reference rather than clearing the list, so the caller's list keeps its items
     * while the adapter shows no rows.
     */
    public void clear(){
        mList = null;
        notifyDataSetChanged();
    }

    /**
     * Adopts the given list by reference and refreshes; null gives zero rows.
     */
    public void replaceAll(List<SysMsg> list){
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Wraps one row view. Each bind method acts only when the view is of the kind it expects, and
     * otherwise leaves the row unchanged.
     */
    static class SysMsgVH {

        private View mView;

        public SysMsgVH(View itemView) {
            mView = itemView;
        }

        public View getView() {
            return mView;
        }

        public void bindSysMsgContent(SysMsgContent content) {
            if(mView instanceof SysMsgContentView){
                ((SysMsgContentView)mView).bindValue(content);
            }
        }

        public void bindSysMsgHistoryContent(SysMsg content) {
            if(mView instanceof SysMsgContentView){
                ((SysMsgContentView)mView).bindHistoryValue(content);
            }
        }

        public void bindChartContent(ChartContent content) {
            if (mView instanceof ChartContentView) {
                ((ChartContentView)mView).bindValue(content);
            }
        }

        public void bindBaseContent(BaseContent content) {
            if (mView instanceof ThumbContentView) {
                ((ThumbContentView)mView).bindValue(content);
            }
        }
    }
}
