/*
 * Pairs a list of followed Room objects with a list of TopicWithRoom objects.
 */
package ucux.entity.session.blog;

import java.util.List;

public class UserFollowRoomWithTopic {
    public List<Room> UserFollowRooms;
    public List<TopicWithRoom> UserTopics;
}
