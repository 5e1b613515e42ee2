package ucux.entity.session.sd;

/**
 * A group's session row, as listed at sign-in.
 */
public class GroupSD {

    public AppSD SD;

    public GroupSD() {
    }

    public AppSD getSD() {
        return SD;
    }

    public void setSD(AppSD value) {
        SD = value;
    }

}
