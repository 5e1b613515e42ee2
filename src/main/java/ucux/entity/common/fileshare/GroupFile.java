package ucux.entity.common.fileshare;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A file in a group's file cabinet: the file itself plus its group-file id and group id.
 */
public class GroupFile extends FileEntity {
    /**
     * JSON keys GFID and GID differ from the Java field names; keep the annotations.
     */
    @JSONField(name = "GFID")
    public long gFid;
    @JSONField(name = "GID")
    public long gid;

    public GroupFile() {
    }
}
