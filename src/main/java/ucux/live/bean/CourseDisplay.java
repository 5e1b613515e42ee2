package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.live.R;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.biz.CourseBiz;

/**
 * Course as listed by the server (home grids, search, lecturer and tag lists). DefaultSctID is the
 * section a detail page opens at; PlayST is the live state (1 not started, 2 live now, 3 ended);
 * Date is the live start.
 */
public class CourseDisplay implements ICourseDisplay {
    public long CourseID;
    public long DefaultSctID;
    public String Title;
    public String Pic;
    public double Price;
    public boolean IsCharge;
    public int PlayST;
    public Date Date;
    public int SaleCnt;
    public int FollowCnt;
    public int PlayCnt;

    /**
     * The JSONField flags keep these derived getters out of fastjson, so they are neither written
     * nor read as JSON keys.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getCoverUrl() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getConverDefault() {
        return R.drawable.ph_square_img;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTitleText() {
        return Title;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getPriceText() {
        // A free course shows 免费 whatever Price holds; only charged courses go through CourseBiz
        // price formatting.
        return IsCharge ? CourseBiz.getCoursePriceDisplay(Price) : "免费";
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getStateText() {
        switch (PlayST) {
            case 1:
                return "未开始";
            case 2:
                return "直播中";
            case 3:
                return "已结束";
            // An unknown PlayST gives an empty label, which CourseGridAdapter hides.
            default:
                return "";
        }
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getStateBgColor() {
        switch (PlayST) {
            case 1:
                return R.color.safe_green_text;
            case 2:
                return R.color.orange;
            // Ended and unknown states share the gray background.
            default:
                return R.color.gray_text;
        }
    }
}
