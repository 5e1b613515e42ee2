/*
 * Holds the settings for one share: its ShareType, its content and a target URL.
 */
package ucux.frame.delegate;

import ucux.entity.content.BaseContent;

public class ShareConfig {
    public enum ShareType{
        All,    //全分享
        InnerUX, //仅场内分享
        OutUX, //仅场外分享
        Info //站内信分享
    }
    public ShareType shareType;
    public BaseContent baseContent;
    public String targetUrl;

    /**
     * Starts with an empty target URL and a fresh BaseContent, so both fields are non-null until
     * reassigned.
     */
    public ShareConfig(ShareType shareType) {
        targetUrl = "";
        this.shareType = shareType;
        this.baseContent = new BaseContent();
    }
}
