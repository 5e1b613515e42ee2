package ucux.entity.session.blog;

import java.util.List;

/**
 * Circle categories and the public rooms not yet followed, as FBlog returns them together.
 */
public class TagAndRoom {

    /**
     * Either list stays null when the response leaves it out; no empty list is put in its place.
     */
    public List<Tag> Tags;
    public List<Room> Rooms;

    public TagAndRoom() {
    }

    public List<Tag> getTags() {
        return Tags;
    }

    public void setTags(List<Tag> tags) {
        Tags = tags;
    }

    public List<Room> getRooms() {
        return Rooms;
    }

    public void setRooms(List<Room> rooms) {
        Rooms = rooms;
    }

}
