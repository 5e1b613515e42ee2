package ucux.entity.relation.group;

/**
 * A group carried in AddGroup and InviteAddGroup push messages (old push executor); GroupExecutor
 * fetches it by GID.
 */
public class Group {

    /**
     * The only field read from the push message; the group itself is fetched by this GID.
     */
    public long GID;

    public Group() {
    }
}
