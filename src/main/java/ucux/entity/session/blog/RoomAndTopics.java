package ucux.entity.session.blog;

import java.util.List;

/**
 * Result of FBlog/GetMainTopics: the room, its pinned topics and a page of its main topics.
 */
public class RoomAndTopics {

    /**
     * Room, TopTopics and MainTopics are left null when the response omits them; nothing here sets
     * an empty default.
     */
    public Room Room;
    public List<Topic> TopTopics;
    public List<Topic> MainTopics;

    public RoomAndTopics() {
    }

    public Room getRoom() {
        return Room;
    }

    public void setRoom(Room room) {
        Room = room;
    }

    public List<Topic> getTopTopics() {
        return TopTopics;
    }

    public void setTopTopics(List<Topic> topTopics) {
        TopTopics = topTopics;
    }

    public List<Topic> getMainTopics() {
        return MainTopics;
    }

    public void setMainTopics(List<Topic> mainTopics) {
        MainTopics = mainTopics;
    }

}
