/*
 * Serializable lecturer record, embedded in both Course and LecturerDetail replies.
 */
package ucux.live.bean;

import java.io.Serializable;

/**
 * A course's lecturer.
 */
public class Lecturer implements Serializable {
    public long LecturerID;
    public String Name;
    public String Pic;
    public String Desc;
}
