package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;
import ucux.lib.UxException;

/**
 * Link (web page) message: title, description and thumbnail from BaseContent plus the page Url.
 */
public class WebPageContent extends BaseContent {
    private String url;

    public WebPageContent() {
        type = ContentType.Webpage;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gives the web page of a Webpage, SingleWebPage or MultiWebpage content; a Webpage content is
     * returned as it is. Other types throw.
     */
    public static WebPageContent toWebPageContent(BaseContent content) throws UxException {
        if (content != null) {
            switch (content.getType()) {
                case Webpage:
                    // Returns the same object, not a copy, so changes show in the original.
                    return (WebPageContent) content;
                case SingleWebPage:
                    // These two cases build a new object holding only title, description,
                    // thumbnail and url.
                    return ((SingleWebPageContent) content).toWebPageContent();
                case MultiWebpage:
                    return ((MultiWebPageContent) content).ToWebPageContent();
                default:
                    break;
            }
        }
        // Reached for null and for every other type.
        throw new UxException("不是图文链接内容。");
    }
}
