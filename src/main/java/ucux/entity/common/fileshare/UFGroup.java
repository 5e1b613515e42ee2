package ucux.entity.common.fileshare;

/**
 * A group whose file cabinet the user can open: Pid is the group id, Name its name.
 */
public class UFGroup {

    /**
     * The group id, stored under the name Pid.
     */
    public long Pid;
    public String Name;

    public UFGroup() {
    }

    public long getPid() {
        return Pid;
    }

    public void setPid(long pid) {
        Pid = pid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
