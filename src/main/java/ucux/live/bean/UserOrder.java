/*
 * Pairs an Order with its CourseDisplay and exposes getHolder accessors that format them for a
 * list row. The date is formatted as yyyy-MM-dd and the price through CourseBiz.
 */
package ucux.live.bean;

import ms.tool.DateUtil;

import ucux.live.biz.CourseBiz;

public class UserOrder {
    public ucux.live.bean.Order Order;
    public CourseDisplay Course;

    /**
     * Each getter reads Course or Order directly, so both must be non-null before any getter is
     * called.
     */
    public String getHolderCoverUrl(){
        return Course.getCoverUrl();
    }

    public int getHolderDefaultCover(){
        return Course.getConverDefault();
    }

    public String getHolderTitle(){
        return Course.getTitleText();
    }

    public String getHolderCreateDate(){
        return DateUtil.toString(Order.PDate, "yyyy-MM-dd");
    }

    public String getHolderPrice(){
        return CourseBiz.getCoursePriceDisplay(Order.Amount);
    }
}
