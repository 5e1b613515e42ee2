package ucux.live.bean;

/**
 * A camera in a group's camera list. Status -1 = closed.
 */
public class CameraDisplay {
    public long CID;
    public String Name;
    /**
     * Compare with -1 for a closed camera.
     */
    public int Status;

    public long getCID() {
        return CID;
    }

    public String getName() {
        return Name;
    }

    public int getStatus() {
        return Status;
    }
}
