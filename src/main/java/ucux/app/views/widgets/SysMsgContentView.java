/*
 * Shows a system message card with a title, a description, an optional extra line, a friendly date
 * and an icon. initial inflates the layout and adds it as the card's only child. Two bind methods
 * fill the same views: one from a SysMsgContent and one from a stored SysMsg history record. Each
 * hides the whole card for null input.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ms.tool.DateUtil;

import ucux.app.R;
import ucux.entity.base.SysMsg;
import ucux.entity.content.SysMsgContent;
import ucux.frame.manager.imageloader.ImageLoader;

public class SysMsgContentView extends CardView {

    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvDescExt;
    private TextView mTvDate;
    private ImageView mIvIcon;
    /**
     * Set by bindValue only; bindHistoryValue leaves it unchanged.
     */
    private SysMsgContent mSysMsgContent;

    public SysMsgContentView(Context context) {
        super(context);
        initial();
    }

    public SysMsgContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public SysMsgContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial() {
        // attachToRoot is false so the root view is returned; addView below then places it inside
        // the card.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_sysmsg_content, this, false);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        mTvDescExt = (TextView) contentView.findViewById(R.id.tv_desc_ext);
        mTvDate = (TextView) contentView.findViewById(R.id.tv_date);
        mIvIcon = (ImageView) contentView.findViewById(R.id.iv_icon);

        addView(contentView);
    }


    public void bindValue(final SysMsgContent sysMsgContent) {
        mSysMsgContent = sysMsgContent;
        if (mSysMsgContent == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTvTitle.setText(sysMsgContent.getTitle());
            mTvDesc.setText(sysMsgContent.getDesc());
            // The date goes through DateUtil.toFriendlyString rather than a fixed format, the same
            // as in the history bind.
            mTvDate.setText(DateUtil.toFriendlyString(sysMsgContent.getDate()));
            // The extra line is GONE when empty so it takes no space. A later bind with text makes
            // it visible again, so both branches are needed when the card is bound more than once.
            if (!TextUtils.isEmpty(sysMsgContent.getDescExt())) {
                mTvDescExt.setVisibility(VISIBLE);
                mTvDescExt.setText(sysMsgContent.getDescExt());
            } else {
                mTvDescExt.setVisibility(GONE);
            }
            ImageLoader.load(sysMsgContent.getThumbImg(), mIvIcon, R.drawable.skin_ph_home_sys_msg);
        }
    }

    /**
     * Mirrors bindValue field by field for a SysMsg. It takes the icon from getPic instead of
     * getThumbImg and does not store the message in mSysMsgContent.
     */
    public void bindHistoryValue(final SysMsg sysMsg){
        if (sysMsg == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTvTitle.setText(sysMsg.getTitle());
            mTvDesc.setText(sysMsg.getDesc());
            mTvDate.setText(DateUtil.toFriendlyString(sysMsg.getDate()));
            // The same empty check as bindValue, so a history record without extra text collapses
            // that line.
            if (!TextUtils.isEmpty(sysMsg.getDescExt())) {
                mTvDescExt.setVisibility(VISIBLE);
                mTvDescExt.setText(sysMsg.getDescExt());
            } else {
                mTvDescExt.setVisibility(GONE);
            }
            ImageLoader.load(sysMsg.getPic(), mIvIcon, R.drawable.skin_ph_home_sys_msg);
        }
    }
}
