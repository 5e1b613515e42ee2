// Stand-in for the unserved ms.widget library's QuickAdapter: a list adapter that recycles rows through view holders.
package ms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its items in mDatas. getView asks onCreateViewHolder for a holder when there is no row to
 * reuse (passing the row's position), then onBindViewHolder to fill it.
 */
public abstract class QuickAdapter<T, VH extends QuickAdapter.ViewHolder> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public QuickAdapter(Context context) {
        this(context, null);
    }

    /** Copies datas; null gives an empty adapter. */
    public QuickAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, position);
            holder.mView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.mPosition = position;
        onBindViewHolder(holder, position);
        return holder.mView;
    }

    /** Shows a copy of datas in place of the current items. */
    public void replaceAll(List<T> datas) {
        mDatas = new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        protected View mView;
        int mPosition;

        public ViewHolder(View itemView) {
            mView = itemView;
        }

        /** The position this holder was last bound to. */
        public int getPosition() {
            return mPosition;
        }
    }
}
