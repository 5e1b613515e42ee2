package ucux.impl;

import java.util.List;

import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;

/**
 * What the notice/topic content view shows: text, pictures, forwarded content and attachments.
 */
public interface IInfoPBContent {
    String getContent();

    List<ImageContent> getImageList();

    BaseContent getForwordTContent();

    List<BaseContent> getAttachContent();
}
