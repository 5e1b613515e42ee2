/*
 * Holds MPAccount rows for a ListView: changeDatas replaces the list, addDatas appends to it, and
 * both refresh the view afterwards. Each row reuses the picture-and-two-lines menu layout with its
 * arrow hidden.
 */
package ucux.app.contact.addmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.entity.session.mp.MPAccount;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Official accounts (MP) of a tag page or a search: picture, name and description.
 */
public class MPAccountAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MPAccount> mDatas = new ArrayList<>();

    public MPAccountAdapter(Context context) {
        mContext = context;
    }

    public void changeDatas(List<MPAccount> datas) {
        // A new list is built instead of clearing the old one, and null input leaves it empty, so
        // mDatas is never null.
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<MPAccount> datas) {
        // Appends after the current rows; with null only the refresh happens.
        if (datas != null) mDatas.addAll(datas);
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
        // The row id is the account id, so a list click handler also receives it as the id
        // argument.
        return mDatas.get(position).getAccountID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_img_2_txt, parent, false);
        MPAccount item = mDatas.get(position);
        ImageLoader.load(item.getPic(), (ImageView) convertView.findViewById(R.id.iv_pic), R.drawable.skin_ph_avatar);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        TextView desc = (TextView) convertView.findViewById(R.id.tv_sub_title);
        desc.setText(item.getDesc());
        desc.setMaxLines(2);
        // Hidden when the description is empty so the title stands alone; the visibility is set on
        // every bind because recycled rows may have hidden it before.
        desc.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        return convertView;
    }
}
