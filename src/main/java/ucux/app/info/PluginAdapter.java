/*
 * Feeds an AdapterView with one inflated cell per ExtPlugin, showing its Name and its Icon loaded
 * as an image over a placeholder. The row id is the plugin's PluginID.
 */
package ucux.app.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.entity.common.ExtPlugin;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Icon and name cells of the extension plugins in the send screen's "more" popup.
 */
public class PluginAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ExtPlugin> mDatas;

    public PluginAdapter(Context context, List<ExtPlugin> plugins) {
        mInflater = LayoutInflater.from(context);
        mDatas = plugins;
    }

    @Override
    public int getCount() {
        // A null plugin list counts as empty, so the popup shows no cells.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ExtPlugin getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).PluginID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, and the name and icon are set again below on
        // every call, so nothing from the cell's previous plugin remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_info_plugin, parent, false);
        }
        ExtPlugin plugin = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.plugin_icon);
        TextView name = (TextView) convertView.findViewById(R.id.plugin_name);
        name.setText(plugin.Name);
        ImageLoader.load(plugin.Icon, icon, R.drawable.skin_ph_subapp);
        return convertView;
    }
}
