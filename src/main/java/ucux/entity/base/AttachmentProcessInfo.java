/*
 * Mutable settings holder for processing one attachment: type, name, extension, source path,
 * maximum large and small image widths, two resize modes, a thumbnail flag and JPEG quality. It
 * holds no logic, and each getter returns its field as last set.
 */
package ucux.entity.base;

import ucux.enums.AttachmentType;

public class AttachmentProcessInfo {
    /**
     * The two values used for resizeMode and SImgResizeMode.
     */
    public static final int TYPE_RADIO = 1;
    public static final int TYPE_CROP = 2;
    private AttachmentType attachType;
    /**
     * Starts at 0, which matches neither constant, until set.
     */
    private int resizeMode;
    /**
     * Unlike resizeMode, the small-image mode starts as TYPE_CROP.
     */
    private int SImgResizeMode = TYPE_CROP;
    private String name;
    private String extName;
    private int lImgMaxWidth;
    private int sImgMaxWidth;
    private String path;
    private boolean createThumb;
    /**
     * 0 until set; no range is enforced here.
     */
    private int jpegQuality;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttachmentType getAttachType() {
        return attachType;
    }

    public void setAttachType(AttachmentType attachType) {
        this.attachType = attachType;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    /**
     * Accessor names keep the lowercase l and s after get, matching the field names.
     */
    public int getlImgMaxWidth() {
        return lImgMaxWidth;
    }

    public void setlImgMaxWidth(int lImgMaxWidth) {
        this.lImgMaxWidth = lImgMaxWidth;
    }

    public int getsImgMaxWidth() {
        return sImgMaxWidth;
    }

    public void setsImgMaxWidth(int sImgMaxWidth) {
        this.sImgMaxWidth = sImgMaxWidth;
    }

    public boolean isCreateThumb() {
        return createThumb;
    }

    public void setCreateThumb(boolean createThumb) {
        this.createThumb = createThumb;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getSImgResizeMode() {
        return SImgResizeMode;
    }

    public void setSImgResizeMode(int SImgResizeMode) {
        this.SImgResizeMode = SImgResizeMode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
