package ucux.entity.relation.user;

import java.util.ArrayList;
import java.util.List;

/**
 * What the new-friends screen shows: the banner picture and the match categories.
 */
public class UserMatchDisplay {
    public String picUrl;
    /**
     * Starts as an empty list on a new instance, so categories can be added without a null check.
     */
    public List<UserMatchCategory> categoryList = new ArrayList<UserMatchCategory>();

    public UserMatchDisplay() {
    }
}
