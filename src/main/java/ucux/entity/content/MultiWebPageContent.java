package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import ucux.enums.ContentType;

/**
 * Multi article message of an official account: a top article (title, description, thumbnail,
 * Url) followed by the articles in MsgList.
 */
public class MultiWebPageContent extends BaseContent {
    /**
     * Articles after the top one; the top article comes from the BaseContent fields and Url.
     */
    public List<WebPageContent> MsgList;

    private String url;

    public MultiWebPageContent() {
        type = ContentType.MultiWebpage;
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
     * The top article as a plain web page content (type Webpage).
     */
    public WebPageContent ToWebPageContent() {
        // Only the top article is copied; MsgList is left out of the result.
        WebPageContent content = new WebPageContent();
        content.setTitle(title);
        content.setDesc(desc);
        content.setThumbImg(thumbImg);
        content.setUrl(url);
        return content;
    }
}
