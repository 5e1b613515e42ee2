/*
 * Builds AttachmentProcessInfo settings for picture uploads: genPicAttachInfo fixes thumbnail
 * creation, JPEG quality 80 and width limits of 800 for the large image and 140 for the small one,
 * while the two shortcuts pass type Picture with resize mode 2 for multi-picture or 1 for
 * single-picture use.
 */
package ucux.mgr;

import ucux.entity.base.AttachmentProcessInfo;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;

public class Params {
    /**
     * 生成图片附件信息
     */
    public static AttachmentProcessInfo genPicAttachInfo(Scence path, int resizeMode, String ext, AttachmentType type) {
        AttachmentProcessInfo attachInfo = new AttachmentProcessInfo();
        attachInfo.setPath(path.name());
        attachInfo.setResizeMode(resizeMode);
        attachInfo.setCreateThumb(true);
        attachInfo.setExtName(ext);
        attachInfo.setJpegQuality(80);
        attachInfo.setName("Picture");
        attachInfo.setAttachType(type);
        attachInfo.setlImgMaxWidth(800);
        attachInfo.setsImgMaxWidth(140);
        return attachInfo;
    }

    public static AttachmentProcessInfo genMultiPicAttachInfo(Scence path, String ext) {
        return genPicAttachInfo(path, 2, ext, AttachmentType.Picture);
    }

    public static AttachmentProcessInfo genSinglePicAttachInfo(Scence path, String ext) {
        AttachmentProcessInfo info = genPicAttachInfo(path, 1, ext, AttachmentType.Picture);
        // Overrides the 140 set by genPicAttachInfo, so a single picture gets a small image up to
        // 300 wide.
        info.setsImgMaxWidth(300);
        return info;
    }
}
