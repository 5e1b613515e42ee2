/*
 * Renders an info post: an emoji-converted title, a three-column picture grid whose container
 * height grows by one base row per three pictures, and an optional forwarded item shown as a
 * thumbnail card. setContent passes the title and pictures to picSize, then fills or hides the
 * forwarded card. Tapping a grid cell turns the whole picture list into a ScanEntity and opens the
 * image viewer at the tapped index. Child views are looked up only in the two-argument
 * constructor, and both setContent and picSize use them.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;

public class InfoContentView extends LinearLayout {

	private GridView gv_pics;
	private LinearLayout ll_content;
	private PicsAdapter mPicsAdapter;
	private int mGirdLayoutHeith;
	private Context mContext;

	private LinearLayout view_thumb_content;
	private TextView tv_fw_content;
	private TextView tv_fw_title;
	private ImageView iv_fw_pic;
	private TextView tv_title;

	public InfoContentView(Context context) {
		super(context);
		mContext=context;
	}

	public InfoContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root the layout's children are attached here directly, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.view_info_content, this);
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		view_thumb_content = (LinearLayout) findViewById(R.id.view_thumb_content);
		tv_fw_content = (TextView) findViewById(R.id.tv_fw_content);
		iv_fw_pic = (ImageView) findViewById(R.id.iv_fw_pic);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_fw_title=(TextView)findViewById(R.id.tv_fw_title);
	}

	public void setContent(InfoContent infoCont){
		if(infoCont!=null){
			picSize(infoCont.getDesc(),infoCont.getImageList());
			BaseContent lBase = infoCont.getForwordTContent();
			// A null forwarded item hides the card with GONE so it takes no room; otherwise every
			// field of the card is filled again below.
			if(lBase==null){
				view_thumb_content.setVisibility(View.GONE);
			}else{
				view_thumb_content.setVisibility(View.VISIBLE);
				Spannable spanto= EmojiUtil.instances().transferEmoji(mContext, lBase.getTitle() == null ? ""
                        : lBase.getTitle());
				tv_fw_title.setText(spanto, TextView.BufferType.SPANNABLE);
				// Tabs, newlines and carriage returns are removed, and full-width 【, 】 and ！
				// become ASCII, so "【A】\nB！" becomes "[A]B!" before emoji conversion.
				String lContent = lBase.getDesc() == null ? "" : lBase.getDesc().replaceAll("[\\t\\n\\r]", "")
						.replaceAll("【","[").replaceAll("】", "]").replaceAll("！", "!");
				 spanto= EmojiUtil.instances().transferEmoji(mContext, lContent == null ? ""
                        : lContent);
				tv_fw_content.setText(spanto, TextView.BufferType.SPANNABLE);
				ImageLoader.load(lBase.getThumbImg(), iv_fw_pic, R.drawable.ph_img_loading);
			}
		}
	}
	/**
	 * TextView.setTextSize(float) uses scaled-pixel units, so size is taken as sp.
	 */
	public void TitleSize(int size) {
		tv_title.setTextSize(size);
	}
	public void picSize(String title,List<ImageContent> picurl) {
		// A null or empty title leaves the text already shown in tv_title in place rather than
		// clearing it.
		if(title!=null&&!TextUtils.isEmpty(title)){
			 Spannable spanto= EmojiUtil.instances().transferEmoji(mContext, title);
			
			tv_title.setText(spanto,TextView.BufferType.SPANNABLE);
		}
		int size=picurl == null ? 0 : picurl.size();
		
		if(size == 0){
			ll_content.setVisibility(GONE);
		}else{
			ll_content.setVisibility(VISIBLE);
		}
		// The adapter is created once and reused; each call only swaps its list.
		if(mPicsAdapter == null){
			mPicsAdapter = new PicsAdapter(getContext());
		}
		mPicsAdapter.setPicurl(picurl);
		
		//默认每行3张
		LayoutParams linearParams = (LayoutParams) ll_content.getLayoutParams();
		gv_pics.setNumColumns(3);
		
		
		// The first non-zero layout height is kept as the one-row height. Without this cache, a
		// later call would read the height already multiplied below and grow it again.
		if(mGirdLayoutHeith == 0){
			mGirdLayoutHeith = linearParams.height;
		}
		
		//自定义内容的高度
		if(size<=3){
			linearParams.height = mGirdLayoutHeith;
			ll_content.setLayoutParams(linearParams);
		}
		
		
		// The rows come in three bands. With a 100 px base, 2 pictures give 100, 5 give 200, and 7
		// or more give 300, so ten or more pictures still get three rows of height. Zero pictures
		// take the base height, but the container is GONE.
		if(size>3&&size<=6){
			linearParams.height = mGirdLayoutHeith*2;
			ll_content.setLayoutParams(linearParams);
		}else if(size>6){
			linearParams.height = mGirdLayoutHeith*3;
			ll_content.setLayoutParams(linearParams);
		}
		
		gv_pics.setAdapter(mPicsAdapter);
		
		// The listener is replaced on each call and captures this call's picurl, so taps index the
		// list passed in most recently.
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override	
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ToPic(position ,picurl);
				
				
			}
		});
		
		
	}
	
	/**
	 * Builds the viewer request from the tapped position and the full list, then hands it to
	 * PBIntentUtl.runImageScan with this view's context.
	 */
	private void ToPic( int position,List<ImageContent> picurl) {
		ScanEntity scanEntity = lookPicPre(position,picurl);
		PBIntentUtl.runImageScan(this.mContext, scanEntity);
	}

	/**
	 * Each ImageContent becomes one ScanItem in the same order, so the tapped grid position is
	 * also the viewer's start index. Deletion is disabled and one action label is offered.
	 */
	private ScanEntity lookPicPre(int position,List<ImageContent> picurl) {
		ScanEntity scanEntity = new ScanEntity();

		scanEntity.setFirstPosition(position);
		scanEntity.setCanDel(false);
		List<String> actions = new ArrayList<String>();
		actions.add("保存图片到本地");

		scanEntity.setActions(actions);
		List<ScanItem> items = new ArrayList<ScanItem>(
                picurl.size());
		for (ImageContent img : picurl) {
			ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
			items.add(scanItem);
		}
		scanEntity.setItems(items);
		return scanEntity;
		
	}
}
