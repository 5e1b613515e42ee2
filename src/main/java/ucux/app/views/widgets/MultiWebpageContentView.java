/*
 * Fills a multi-page web message. The banner shows the first page's thumbnail and description, and
 * a LinearListView lists the pages in MsgList through a reused MultiWebpageAdapter. A tap opens
 * the inner browser: on the banner with the converted banner page, on a row with that row's
 * MsgList entry. Long presses go to the IoMultiWebpageCon callback instead. setContent attaches
 * the data and listeners, and it stores the callback before wiring them.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.MultiWebPageContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Shows a multi-page message: a top banner for the first page plus a list of the remaining pages.
 * Both constructors inflate the layout.
 */
public class MultiWebpageContentView extends LinearLayout {
	private Context mContext;

	private RelativeLayout rl_first_content;
	private TextView timestamp;
	private TextView tv_content;
	private LinearLayout ll_content;

	private MultiWebpageAdapter mMultWPAdapter;
	private LinearListView llv_show;

	private IoMultiWebpageCon mOnclick;
	private ImageView iv_pic;
	public MultiWebpageContentView(Context context) {
		this(context, null);
	}

	public MultiWebpageContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_multiwebpage_content, this);
		rl_first_content = (RelativeLayout)findViewById(R.id.rl_first_content);
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		// The banner spans the screen width minus the dip2px value for 20, at a 2.5:1 aspect
		// ratio. If dip2px gives 60 on a 1080 px screen, the width is 1020 and the height 408.
		int parentMargin=ResourceUtil.dip2px(context, 20);
		ViewGroup.LayoutParams picParentlp = rl_first_content.getLayoutParams();
		picParentlp.width = context.getResources().getDisplayMetrics().widthPixels - parentMargin;
		picParentlp.height = (int) (picParentlp.width / 2.5f);
		rl_first_content.setLayoutParams(picParentlp);
		
		
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		timestamp = (TextView) findViewById(R.id.timestamp);
		tv_content = (TextView)findViewById(R.id.tv_content);
		llv_show = (LinearListView)findViewById(R.id.llv_show);
        mContext=context;
	}
	public void setContent( final MultiWebPageContent lMulWebPage,final IoMultiWebpageCon onclick) {
		// The callback is stored even when lMulWebPage is null, in which case nothing else
		// changes.
		mOnclick = onclick;
		if(lMulWebPage!=null){
			ImageLoader.load(lMulWebPage.getThumbImg(), iv_pic, R.drawable.ph_img_loading);
			rl_first_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PBIntentUtl.runInnerBrowser(mContext, lMulWebPage.ToWebPageContent());
				}
			});
			rl_first_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A banner long-press reports isTopContent true with position 0. Returning
					// true consumes the event, so no click follows it.
					mOnclick.onSuccess(true, true, 0);
					return true;
				}
			});
			if(lMulWebPage.getDesc()!=null&&!TextUtils.isEmpty(lMulWebPage.getDesc().trim())){
				Spannable span= EmojiUtil.instances().transferEmoji(mContext, lMulWebPage.getDesc());
				tv_content.setText(span, TextView.BufferType.SPANNABLE);
				tv_content.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the description's space, so the banner layout
				// does not shift.
				tv_content.setVisibility(View.INVISIBLE);
			}
			if(mMultWPAdapter == null){
				mMultWPAdapter = new MultiWebpageAdapter(mContext);
			}
			// The adapter's list is replaced only when MsgList has entries; an empty MsgList hides
			// the list, so no earlier rows are left to show or tap.
			if(lMulWebPage.MsgList!=null&&lMulWebPage.MsgList.size()>0){
				mMultWPAdapter.setPicurl(lMulWebPage.MsgList);
				llv_show.setVisibility(View.VISIBLE);
			}else{
				llv_show.setVisibility(View.GONE);
			}
			// The adapter and both listeners are set again on each call, and the listeners capture
			// this call's lMulWebPage.
			llv_show.setAdapter(mMultWPAdapter);
			llv_show.setOnItemClickListener(new LinearListView.OnItemClickListener() {

				public void onItemClick(LinearListView parent, View view, int position, long id) {
					// Row positions index MsgList directly, which matches the adapter's order.
					PBIntentUtl.runInnerBrowser(mContext, lMulWebPage.MsgList.get(position));
				}
			});
			
			llv_show.setOnLongItemClickListener(new LinearListView.OnItemLongClickListener() {

				public void OnItemLongClick(LinearListView parent, View view, int position, long id) {
					// A list long-press reports isTopContent false with the row's MsgList index.
					mOnclick.onSuccess(true, false, position);
				}
			});
		}
	}
	/**
	 * @return the onclick
	 */
	public IoMultiWebpageCon getOnclick() {
		return mOnclick;
	}
	/**
	 * @param onclick the onclick to set
	 */
	public void setOnclick(IoMultiWebpageCon onclick) {
		// The long-press listeners read this field only when they fire, so a callback set here
		// after setContent receives later long-presses.
		this.mOnclick = onclick;
	}

	/**
	 * In the calls above, show is always true. isTopContent tells the banner from list rows, and
	 * position is 0 for the banner.
	 */
	public interface IoMultiWebpageCon {
		public void onSuccess(boolean show, boolean isTopContent, int position);
	}
}
