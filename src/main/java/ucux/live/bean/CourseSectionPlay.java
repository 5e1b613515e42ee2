package ucux.live.bean;

/**
 * Play permission for a section: the stream/video Url and the chat state of its room.
 */
public class CourseSectionPlay {
    public String Url;
    /**
     * The chat state of the room behind the section's ChatRoomID.
     */
    public int ChatST;
}
