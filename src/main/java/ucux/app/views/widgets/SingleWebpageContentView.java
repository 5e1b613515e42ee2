/*
 * Shows a single web page share as a card with a time label, a thumbnail, and an emoji-aware title
 * and description. The constructor inflates the layout and sizes the thumbnail from the screen
 * width. setContent fills the views from the content and a time in milliseconds. Empty fields
 * leave their views as they were.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.app.utils.DateUtils;
import ucux.entity.content.BaseContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;

public class SingleWebpageContentView extends LinearLayout {

    private ImageView iv_pic_content;
    private Context mContext;
    private TextView tv_title;
    private TextView tv_text_content;
    private TextView tv_time;
    private TextView timestamp;
    private BaseContent mBase = null;
    private SingleWebPageContent mSigWebPage;

    /**
     * This constructor inflates the same layout as the two-argument constructor, with no attributes.
     */
    public SingleWebpageContentView(Context context) {
        this(context, null);
    }

    public SingleWebpageContentView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_singlewebpage_content, this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        timestamp = (TextView)findViewById(R.id.timestamp);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_text_content = (TextView)findViewById(R.id.tv_text_content);
        iv_pic_content = (ImageView)findViewById(R.id.iv_pic_content);

        // The thumbnail spans the screen width less 40dp and keeps a 2.5:1 ratio. For example, if
        // 40dp is 120 px on a 1080-px screen, the width is 960 and the height is 384 after the int
        // cast.
        int margin = ResourceUtil.dip2px(context,40);
        ViewGroup.LayoutParams imgLp = iv_pic_content.getLayoutParams();
        imgLp.width = context.getResources().getDisplayMetrics().widthPixels - margin;
        imgLp.height = (int) (imgLp.width / 2.5f);
        iv_pic_content.setLayoutParams(imgLp);
    }

    public void setContent(BaseContent lBase,long time){
        if (lBase != null){
            mBase = lBase;
            // The cast requires a SingleWebPageContent, and any other subclass throws
            // ClassCastException here. A null argument returns without changing any view.
            mSigWebPage = (SingleWebPageContent)mBase;
            // time is milliseconds since the epoch, as Date(long) expects. A null formatted string
            // leaves the previous time text.
            String lTime = DateUtils.getTimestampString(new Date(time));
            if (lTime != null)
                tv_time.setText(lTime);
            ImageLoader.load(mSigWebPage.getThumbImg(),iv_pic_content,R.drawable.ph_img_loading);
            String title = mSigWebPage.getTitle();
            if (title != null && !TextUtils.isEmpty(title)){
                // The title goes through EmojiUtil, which returns a Spannable, and is set as a
                // SPANNABLE buffer. The description below is handled the same way.
                Spannable span = EmojiUtil.instances().transferEmoji(mContext, title);
                tv_title.setText(span, TextView.BufferType.SPANNABLE);
            }
            String content = mSigWebPage.getDesc();
            if (content != null && !TextUtils.isEmpty(content)){
                Spannable spanto = EmojiUtil.instances().transferEmoji(mContext, content);
                tv_text_content.setText(spanto, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
