/*
 * Backs the list of extra web pages under a multi-page banner, binding each WebPageContent's
 * thumbnail and emoji-converted title into a recycled row. The last row is styled apart from the
 * rest, with a rounded-bottom selector and no divider line.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.entity.content.WebPageContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;

class MultiWebpageAdapter extends BaseAdapter {

	private Context context;

	public void setPicurl(List<WebPageContent> picurl) {
		this.mWPageCont = picurl;
	}

	public MultiWebpageAdapter(Context context) {
		this.context = context;
	}

	List<WebPageContent> mWPageCont;

	@Override
	public int getCount() {
		return mWPageCont == null ? 0 : mWPageCont.size();
	}

	@Override
	public Object getItem(int position) {
		return mWPageCont == null ? null : mWPageCont.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and then reused; the ViewHolder stored as the tag avoids
		// repeating findViewById on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_multiwebpage_item,
					null);
			holder = new ViewHolder();

			holder.iv_content_pic = (ImageView) convertView
					.findViewById(R.id.iv_content_pic);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.ll_content_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_content_bg);
			holder.v_line = convertView
					.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mWPageCont!=null&&mWPageCont.size() > position) {
			WebPageContent lWPCont = mWPageCont.get(position);
			ImageLoader.load(lWPCont.getThumbImg(),
					holder.iv_content_pic, R.drawable.signin_local_gallry);

			String lDesc = lWPCont.getTitle();
			// A blank or whitespace-only title leaves the recycled row's earlier text unchanged.
			if(lDesc!=null&&!TextUtils.isEmpty(lDesc.trim())){
				Spannable span= EmojiUtil.instances().transferEmoji(context, lDesc);
				holder.tv_content.setText(span, TextView.BufferType.SPANNABLE);
			}
		}
		
		// With three pages, positions 0 and 1 get the plain background and a visible divider,
		// while position 2 gets the rounded selector with the divider hidden.
		if(mWPageCont.size()-1==position){
			holder.ll_content_bg.setBackgroundResource(R.drawable.selector_white_gray_button_radio);
			holder.v_line.setVisibility(View.GONE);
		}else {
			holder.ll_content_bg.setBackgroundResource(R.drawable.selector_white_gray_bg);
			holder.v_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
		ImageView iv_content_pic;
		LinearLayout ll_content_bg;
		View v_line;
	}

}
