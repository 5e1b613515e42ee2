/*
 * Grid adapter that shows one image per ImageContent and reuses cells through a ViewHolder. Each
 * cell gets a placeholder image and then a load of the item's large-image URL via
 * ImageLoader.loadProfile. The URL is also stored on the ImageView under R.id.tag_data.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import ucux.app.R;
import ucux.entity.content.ImageContent;
import ucux.frame.manager.imageloader.ImageLoader;

class PicsAdapter extends BaseAdapter {

	private Context context;

	public void setPicurl(List<ImageContent> picurl) {
		this.picurl = picurl;
	}

	List<ImageContent> picurl;

	public PicsAdapter(Context context) {
		this.context = context;
	}

	public PicsAdapter(Context context, List<ImageContent> picurl) {
		this.context = context;
		this.picurl = picurl;
	}

	@Override
	public int getCount() {
		return picurl == null ? 0 : picurl.size();
	}

	@Override
	public ImageContent getItem(int position) {
		// A null list yields null; an index past the end throws from List.get.
		return picurl == null ? null : picurl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_info_imgitem,
					null);
			holder = new ViewHolder();
			holder.iv_add_img = (ImageView) convertView
					.findViewById(R.id.iv_add_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (picurl != null && picurl.size() > position) {
			String urlstring = picurl.get(position).getLUrl();
			holder.iv_add_img
					.setTag(R.id.tag_data, urlstring );
			// Setting the placeholder first keeps a recycled cell from showing its previous
			// picture while the new one loads.
			holder.iv_add_img.setImageResource(R.drawable.signin_local_gallry);
			ImageLoader.loadProfile( urlstring, holder.iv_add_img);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_add_img;
	}
}
