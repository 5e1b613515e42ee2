/*
 * One typed payload row of a sub-app, mapped by fastjson under the DetlType, DetlData, GID and
 * SubAppID keys. detailType decides how detailData is read: type 1 exposes the raw text through
 * getNotifyMsg, and type 2 is parsed as JSON into a ChartContent that is cached after the first
 * successful parse.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ucux.entity.content.ChartContent;
import ucux.lib.util.JsonUtil;

/**
 * 应用数据
 */
public class SubAppDetail {
    /**
     * Has no JSONField name, unlike the other mapped fields.
     */
    private Long _id;//主键
    @JSONField(name = "DetlType")
    private long detailType;
    @JSONField(name = "DetlData")
    private String detailData;
    @JSONField(name = "GID")
    private String gid;
    @JSONField(name = "SubAppID")
    private long subAppID;

    public SubAppDetail(Long _id, long subAppID, long detailType, String detailData, String gid) {
        this._id = _id;
        this.subAppID = subAppID;
        this.detailType = detailType;
        this.detailData = detailData;
        this.gid = gid;
    }

    public SubAppDetail() {

    }

    public long getSubAppID() {
        return subAppID;
    }

    public void setSubAppID(long SubAppID) {
        this.subAppID = SubAppID;
    }


    private boolean isNotification() {
        return detailType == SubAppDetailType.Notification;
    }

    private boolean isContData() {
        return detailType == SubAppDetailType.ContData;
    }

    public String getNotifyMsg() {
        // Returns null for any type other than Notification.
        return isNotification() ? detailData : null;
    }

    /**
     * Parsed ChartContent cache; it is filled only after a successful parse and is not cleared by
     * setDetailData or setDetailType.
     */
    private ChartContent chartContent;

    public ChartContent getChartContent() {
        // A cached result is returned first. Otherwise, for type 2, the data is parsed once. A
        // parse failure is printed and null is returned, so the next call tries again. Any other
        // type returns null without parsing.
        if (this.chartContent != null)
            return this.chartContent;
        ChartContent chartContent = null;
        try {
            if (isContData()) {
                chartContent = JsonUtil.parseObject(detailData, ChartContent.class);
                this.chartContent = chartContent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartContent;
    }

    /**
     * 类型
     */
    public long getDetailType() {
        return detailType;
    }

    public void setDetailType(long detailType) {
        this.detailType = detailType;
    }

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Source-only int constants that are widened to long when compared with detailType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppDetailType {
        /**
         * 通知消息
         */
        int Notification = 1;
        /**
         * 图形数据
         */
        int ContData = 2;
    }
}
