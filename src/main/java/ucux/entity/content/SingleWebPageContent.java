package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

/**
 * Single article (picture and text) message of an official account; it opens its Url.
 */
public class SingleWebPageContent extends BaseContent {
    private String url;

    public SingleWebPageContent() {
        type = ContentType.SingleWebPage;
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
     * The same article as a plain web page content (type Webpage).
     */
    public WebPageContent toWebPageContent() {
        // Copies title, description, thumbnail and url into a new object, whose type is Webpage,
        // not SingleWebPage.
        WebPageContent content = new WebPageContent();
        content.setTitle(title);
        content.setDesc(desc);
        content.setThumbImg(thumbImg);
        content.setUrl(url);
        return content;
    }
}
