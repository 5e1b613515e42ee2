/*
 * Card widget that inflates one layout and fills it from a CardContent: name, class, check time,
 * check type and description. The status and description are coloured from a numeric FontColor
 * code, and the icons are chosen by card type. Tapping the content root opens the content's Url in
 * the in-app browser. Tapping the icon opens an image viewer built from the thumbnail and large
 * avatar URLs. The viewer entity is cached in mScanEntity, and each bindValue clears it so the
 * next tap rebuilds it.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.CardContent;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class CardContentView extends FrameLayout implements View.OnClickListener {
    View mContentView;
    CardContent mData;
    ImageView mIvIcon;
    ImageView mIvSmallIcon;
    TextView mTvStatus;
    TextView mTvDate;
    TextView mTvName;
    TextView mTvSchool;
    TextView mTvDesc;

    public CardContentView(Context context) {
        super(context);
        initial();
    }

    public CardContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public CardContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial() {
        // Inflated against this view with attachToRoot false, so the layout gets FrameLayout
        // params; it is added explicitly at the end of initial.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_card_content, this,
                false);
        mIvIcon = (ImageView) mContentView.findViewById(R.id.iv_icon);
        mIvSmallIcon = (ImageView) mContentView.findViewById(R.id.iv_s_icon);
        mTvName = (TextView) mContentView.findViewById(R.id.tv_name);
        mTvSchool = (TextView) mContentView.findViewById(R.id.tv_school);
        mTvDate = (TextView) mContentView.findViewById(R.id.tv_date);
        mTvStatus = (TextView) mContentView.findViewById(R.id.tv_status);
        mTvDesc = (TextView) mContentView.findViewById(R.id.tv_desc);
        // onClick tells this view apart only by the id grp_content_root, so the inflated root
        // needs that id for content taps to do anything.
        mContentView.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);

        addView(mContentView);
    }

    public void bindValue(CardContent content) {
        mData = content;
        // Cleared so the next icon tap builds a viewer entity for the new content instead of
        // reusing the previous card's.
        mScanEntity = null;
        if (mData == null) {
            // Resource id 0 empties the icon, so no image from an earlier binding stays behind the
            // hidden content.
            mIvIcon.setImageResource(0);
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mTvName.setText(content.Name);
            mTvSchool.setText(content.ClassName);
            //时间
            mTvDate.setText(content.CheckTime);
            //打卡状态
            mTvStatus.setText(content.CheckType);
            //描述
            mTvDesc.setText(content.getDesc());
            //状态颜色
            int stateColor = R.color.black_text;
            // FontColor codes: 1 green, 2 red, 3 orange; any other value keeps black text.
            if (content.FontColor == 1) {
                //绿色
                stateColor = R.color.safe_green_text;
            } else if (content.FontColor == 2) {
                //红颜色
                stateColor = R.color.safe_red_text;
            } else if (content.FontColor == 3) {
                //橙色
                stateColor = R.color.safe_orange_text;
            }

            // The description follows the same codes except that 1 stays black; for example
            // FontColor 1 gives a green status above a black description.
            int descColor = R.color.black_text;
            if (content.FontColor == 2) {
                //红颜色
                descColor = R.color.safe_red_text;
            } else if (content.FontColor == 3) {
                //橙色
                descColor = R.color.safe_orange_text;
            }

            // getColor turns the colour resource ids chosen above into actual colour values.
            mTvStatus.setTextColor(getResources().getColor(stateColor));
            mTvDesc.setTextColor(getResources().getColor(descColor));

            // Only CardType 2 selects the health images; every other value, including 0, gets the
            // sale images.
            if (content.CardType == 2) {
                //健康卡
                mIvSmallIcon.setImageResource(R.drawable.ph_health_48);
                ImageLoader.load(content.getThumbImg(), mIvIcon, R.drawable.ph_health_96);
            } else {
                mIvSmallIcon.setImageResource(R.drawable.ph_sale_48);
                ImageLoader.load(content.getThumbImg(), mIvIcon, R.drawable.ph_sale_96);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.grp_content_root) {
                if (mData != null && !TextUtils.isEmpty(mData.Url)) {
                    PBIntentUtl.runInnerBrowser(getContext(), mData.Url);
                }
            } else if (v.getId() == R.id.iv_icon) {
                if (!TextUtils.isEmpty(mData.getThumbImg())) {
                    // The scan entity is built once per binding and cached. Later icon taps reuse
                    // it until bindValue binds different content.
                    if (mScanEntity == null) {
                        mScanEntity = new ScanEntity();
                        // The viewer gets a single item, and deletion is turned off.
                        mScanEntity.setFirstPosition(1);
                        mScanEntity.setCanDel(false);

                        List<ScanItem> items = new ArrayList<>(1);
                        // The one ScanItem pairs the thumbnail URL with the large avatar URL and
                        // the skin_ph_avatar drawable.
                        ScanItem si = new ScanItem(R.drawable.skin_ph_avatar, mData.getThumbImg
                                (),
                                mData.getLargeAvatarImageUrl(), 0);
                        items.add(si);
                        mScanEntity.setItems(items);
                    }

                    PBIntentUtl.runImageScan(v.getContext(), mScanEntity);
                }
            }
        } catch (Exception e) {
            // Any failure while handling the tap is logged and reported through AppUtil instead of
            // escaping the click handler.
            e.printStackTrace();
            AppUtil.showExceptionMsg(getContext(), e);
        }
    }

    /**
     * Viewer entity for the current binding; it stays null until the first icon tap after
     * bindValue.
     */
    private ScanEntity mScanEntity;
}
