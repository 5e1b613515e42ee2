/*
 * A cabinet folder that can be passed between Android components as a Parcelable: writeToParcel
 * writes FolderID then Name, and the protected Parcel constructor reads them back in that same
 * order.
 */
package ucux.entity.common.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of a group file cabinet.
 */
public class Folder implements Parcelable {

    public long FolderID;
    public String Name;

    public Folder() {
    }

    public long getFolderID() {
        return FolderID;
    }

    public void setFolderID(long folderID) {
        FolderID = folderID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Folder(Parcel); a new field has to be added
        // at the same position in both.
        dest.writeLong(FolderID);
        dest.writeString(Name);
    }

    protected Folder(Parcel in) {
        FolderID = in.readLong();
        Name = in.readString();
    }

    /**
     * The Parcelable framework looks up this public static CREATOR to rebuild instances.
     */
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
