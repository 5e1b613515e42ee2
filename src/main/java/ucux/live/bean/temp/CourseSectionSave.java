package ucux.live.bean.temp;

import java.io.Serializable;
import java.util.Date;

/**
 * A section of a course being saved. ST 1 = a live section (new sections are live); Date is its
 * live start.
 */
public class CourseSectionSave implements Serializable {
    public long SectionID;
    public String Title;
    public Date Date;
    /**
     * Compared with CourseBiz.TYPE_LIVE, so 1 marks a live section.
     */
    public int ST;
    public boolean IsCharge;
}
