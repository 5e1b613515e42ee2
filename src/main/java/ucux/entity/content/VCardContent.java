package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

/**
 * Card (of a user, group, chat group, circle or official account); Url is its QR code link.
 */
public class VCardContent extends BaseContent {
    /**
     * QR code link of the card; the kind of card is not stored here.
     */
    private String url;

    public VCardContent() {
        type = ContentType.VCard;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }
}
