/*
 * Builds attachment processing info from a scene, a file name and an attachment type.
 */
package ucux.frame.biz;

import ucux.entity.base.AttachmentProcessInfo;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;

public class AttachmentBiz {

    private static String getSuffix(String fileName) {
        int dot_point = fileName.lastIndexOf(".");
        int sl_point = fileName.lastIndexOf("/");
        // Gives "" when the last dot comes before the last slash or there is no dot but a slash,
        // null when there is neither, else the text after the last dot; "a/b.txt" gives "txt",
        // "a.b/c" gives "".
        return dot_point < sl_point ? "" : dot_point != -1 ? fileName.substring(dot_point + 1) : null;
    }

    public static AttachmentProcessInfo createFileInfo(Scence scence, String fileName, AttachmentType type) {
        AttachmentProcessInfo info = new AttachmentProcessInfo();
        info.setAttachType(type);

        info.setExtName(fileName);

        // The path is the scene's enum constant name.
        info.setPath(scence.name());

        return info;
    }


}
