/*
 * Carries a system message card for fastjson; its three own fields map to DescExt, Url and Date
 * through named getter and setter pairs, and the rest comes from BaseContent.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.enums.ContentType;

/**
 * System message card: title, description, extra description, date, icon (ThumbImg) and the Url
 * opened on a tap.
 */
public class SysMsgContent extends BaseContent {
    private String descExt;
    private String url;
    /**
     * Stays null when the JSON has no Date key.
     */
    private Date date;

    public SysMsgContent() {
        type = ContentType.SysMsg;
    }

    @JSONField(name = "DescExt")
    public String getDescExt() {
        return descExt;
    }

    @JSONField(name = "DescExt")
    public void setDescExt(String descExt) {
        this.descExt = descExt;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "Date")
    public Date getDate() {
        return date;
    }

    @JSONField(name = "Date")
    public void setDate(Date date) {
        this.date = date;
    }
}
