/*
 * Shows each camera as a row, reusing convertView; the name is always set, and the status label
 * appears with 关闭状态 only for status -1.
 */
package ucux.live.activity.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ms.view.QuickAdapter;

import ucux.live.R;
import ucux.live.bean.CameraDisplay;

/**
 * The cameras of a group (MonitorDeviceFragment): name, and "关闭状态" for a closed camera
 * (status -1).
 */
public class MonitorDeviceAdapter extends QuickAdapter<CameraDisplay> {

    public MonitorDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when there is no view to recycle; attachToRoot is false because the list
        // attaches the row itself.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_monitor_device_item, parent, false);
        CameraDisplay camera = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        tvName.setText(camera.getName());
        if (camera.getStatus() == -1) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("关闭状态");
        } else {
            // A recycled row may still show the label from a closed camera, so it has to be hidden
            // explicitly here.
            tvStatus.setVisibility(View.GONE);
        }
        return convertView;
    }
}
