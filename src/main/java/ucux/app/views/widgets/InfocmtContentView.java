/*
 * Renders an info comment: an emoji-converted description used as the title, and a three-column
 * picture grid whose container height grows by one base row per three pictures. setContent passes
 * the description and image list to picSize. picSize fills the title, sizes the grid and sets a
 * tap handler that opens the image viewer at the tapped picture with the whole list. Child views
 * are found only in the two-argument constructor.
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
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.emojiutil.EmojiUtil;

public class InfocmtContentView extends LinearLayout {

	private GridView gv_pics;
	private LinearLayout ll_content;
	private PicsAdapter mPicsAdapter;
	private int mGirdLayoutHeith;
	private Context mContext;

	private LinearLayout view_thumb_content;
	private ImageView iv_userhead;
	private TextView tv_title;

	public InfocmtContentView(Context context) {
		super(context);
		mContext=context;
	}

	public InfocmtContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated children are attached to this view as root, so the lookups below find them.
		inflater.inflate(R.layout.view_infocmt_content, this);
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		tv_title=(TextView)findViewById(R.id.tv_title);
	}
	public void setContent(InfoCmtContent infoCont){
		if(infoCont!=null){
			// A null content leaves every view as it was.
			picSize(infoCont.getDesc(),infoCont.getImageList());
		}
	}
	public void TitleSize(int size) {
		tv_title.setTextSize(size);
	}
	public void picSize(String title,List<ImageContent> picurl) {
		// A null or empty title keeps the text already shown.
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
		if(mPicsAdapter == null){
			mPicsAdapter = new PicsAdapter(getContext());
		}
		mPicsAdapter.setPicurl(picurl);
		
		//默认每行3张
		LayoutParams linearParams = (LayoutParams) ll_content.getLayoutParams();
		gv_pics.setNumColumns(3);
		
		
		// The first non-zero height is cached as one row. Later calls have already overwritten
		// linearParams.height, so reading it again would compound the growth.
		if(mGirdLayoutHeith == 0){
			mGirdLayoutHeith = linearParams.height;
		}
		
		//自定义内容的高度
		if(size<=3){
			linearParams.height = mGirdLayoutHeith;
			ll_content.setLayoutParams(linearParams);
		}
		
		
		// With a cached row height of 120 px, 4 to 6 pictures give 240 and 7 or more give 360. One
		// to three pictures keep 120, and zero pictures also take 120 but the container is GONE.
		if(size>3&&size<=6){
			linearParams.height = mGirdLayoutHeith*2;
			ll_content.setLayoutParams(linearParams);
		}else if(size>6){
			linearParams.height = mGirdLayoutHeith*3;
			ll_content.setLayoutParams(linearParams);
		}
		
		gv_pics.setAdapter(mPicsAdapter);
		
		// The listener is set again on each call, so taps use the list from this call.
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override	
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ToPic(position ,picurl);
				
				
			}
		});
		
		
	}
	
	private void ToPic( int position,List<ImageContent> picurl) {
		ScanEntity scanEntity = lookPicPre(position,picurl);
		PBIntentUtl.runImageScan(this.mContext, scanEntity);
	}

	/**
	 * The ScanItems keep the grid's order, so position becomes the viewer's first index. Deletion
	 * is off and a single action label is offered.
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
