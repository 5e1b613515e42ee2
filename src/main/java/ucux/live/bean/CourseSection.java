package ucux.live.bean;

/**
 * One section (chapter) of a course; a live section has a chat room. A charged section of a
 * charged course plays only once the course is bought.
 */
public class CourseSection {
    public long SectionID;
    public long CourseID;
    public String Title;
    /**
     * Set for live sections, which have a chat room.
     */
    public long ChatRoomID;
    public boolean IsCharge;
}
