package ucux.entity.relation.group;

/**
 * A group carried in AddGroup and InviteAddGroup push messages (old push executor); its fields
 * are not read.
 */
public class Group {

    public Group() {
    }
}
