/*
 * Models a comment for the IInfoPBContent interface: ImageList is the only own JSON field, while
 * the content, forwarded item and attachments are derived getters.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import ucux.enums.ContentType;
import ucux.impl.IInfoPBContent;

/**
 * Comment (reply) content: text in Desc plus an optional image list. A comment carries no
 * forwarded item and no attachments.
 */
public class InfoCmtContent extends BaseContent implements IInfoPBContent {
    private List<ImageContent> imageList;

    public InfoCmtContent() {
        type = ContentType.InfoCmt;
    }

    @Override
    @JSONField(name = "ImageList")
    public List<ImageContent> getImageList() {
        return imageList;
    }

    @JSONField(name = "ImageList")
    public void setImageList(List<ImageContent> imageList) {
        this.imageList = imageList;
    }

    /**
     * serialize = false keeps this derived getter out of the JSON output; the text comes from the
     * inherited desc field.
     */
    @Override
    @JSONField(serialize = false)
    public String getContent() {
        return this.desc;
    }

    /**
     * Returns null, so callers of the interface must handle a missing forwarded item.
     */
    @Override
    @JSONField(serialize = false)
    public BaseContent getForwordTContent() {
        return null;
    }

    @Override
    @JSONField(serialize = false)
    public List<BaseContent> getAttachContent() {
        return null;
    }
}
