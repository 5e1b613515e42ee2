/*
 * Backs the file lists with a private copy of the data and renders each file as an icon, the name,
 * the size plus uploader, and an optional check box. When a select host is set and in select mode,
 * each row's check box shows whether findSelected finds the file in the host's selection. Hosts
 * call notifyDataSetChanged after selection changes to refresh the boxes. The screens also use
 * findSelected to toggle a tapped file.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.GroupFile;

/**
 * Rows of shared files: type icon, name, size and uploader. With a selection host in select mode
 * each row shows whether the file is selected (files are matched by gFid and fid).
 */
public class GroupFileListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GroupFile> mDatas = new ArrayList<>();
    private ISupportFileSelect mSelectHost;

    public GroupFileListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectHost(ISupportFileSelect selectHost) {
        mSelectHost = selectHost;
    }

    /**
     * Returns the live list, so changes made through it bypass notifyDataSetChanged.
     */
    public List<GroupFile> getData() {
        return mDatas;
    }

    public void replaceAll(List<GroupFile> list) {
        // Copies the argument so later changes to the caller's list do not affect the rows; null
        // gives an empty list.
        mDatas = list == null ? new ArrayList<GroupFile>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are ignored, with no notification.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * The selected instance with the same gFid and fid as the given file, or null.
     */
    static GroupFile findSelected(ISupportFileSelect host, GroupFile file) {
        List<GroupFile> selected = host.getSelectedList();
        if (selected != null) {
            for (GroupFile item : selected) {
                // Ids are compared instead of using equality, so a file fetched by a different
                // screen still matches; the stored instance is returned so a removal can act on
                // it.
                if (item.gFid == file.gFid && item.fid == file.fid) return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public GroupFile getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).gFid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_group_file_item, parent, false);
        }
        GroupFile file = getItem(position);
        ((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(FileShareUtil.getFileDrawByName(file.getName()));
        ((TextView) convertView.findViewById(R.id.file_name)).setText(file.getName());
        String desc = FileShareUtil.formatFileSize(file.getSize());
        // The uploader name is appended after two spaces only when it is present: the size text,
        // then "  ", then the name.
        if (file.getUploadUname() != null) {
            desc = desc + "  " + file.getUploadUname();
        }
        ((TextView) convertView.findViewById(R.id.file_desc)).setText(desc);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.file_check);
        // Both branches set the visibility, so a recycled row never keeps a check box from an
        // earlier mode.
        if (mSelectHost != null && mSelectHost.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(findSelected(mSelectHost, file) != null);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
