package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A section the lecturer may broadcast (GetSectionsForLive). CourseST 2 = approved course;
 * SectionST 0 invalid, 1-2 not started, 3-4 started/paused, 5 ended.
 */
public class CourseSectionSelect implements ISnoCpt {
    public long CourseID;
    public String CourseTitle;
    public String CoursePic;
    public int CourseST;
    public long SectionID;
    public String SectionTitle;
    /**
     * See the class note for SectionST values; 0 marks an invalid section.
     */
    public int SectionST;
    public Date Date;
    public int FollowCnt;
    public int SNO;

    /**
     * Exposes SNO as the order number used through ISnoCpt and keeps it out of JSON.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getCptSNO() {
        return SNO;
    }
}
