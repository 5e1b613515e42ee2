/*
 * Plain data holder for an upload result. Each getter and setter reads or writes the public field
 * of the same name, so field access and the accessors always agree.
 */
package ucux.entity.base;

/**
 * Result of Common/UploadAttachment: the stored file's url, its thumbnail url and the picture
 * size.
 */
public class AttachmentApi {
    public String Url;
    public String ThumbUrl;
    /**
     * SWidth and SHeight are plain ints, so a result without a size leaves them at 0 rather than
     * null.
     */
    public int SWidth;
    public int SHeight;

    public AttachmentApi() {
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public int getSWidth() {
        return SWidth;
    }

    public void setSWidth(int SWidth) {
        this.SWidth = SWidth;
    }

    public int getSHeight() {
        return SHeight;
    }

    public void setSHeight(int SHeight) {
        this.SHeight = SHeight;
    }
}
