/*
 * Parcelable wrapper around one tag id, so Room can send its RoomTags list through a Parcel with
 * writeTypedList and rebuild it with createTypedArrayList.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag a room carries (see Tag).
 */
public class RoomTag implements Parcelable {

    public long TagID;

    public RoomTag() {
    }

    public long getTagID() {
        return TagID;
    }

    public void setTagID(long tagID) {
        TagID = tagID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single long written here is what the Parcel constructor reads back; both must change
        // together.
        dest.writeLong(TagID);
    }

    protected RoomTag(Parcel in) {
        TagID = in.readLong();
    }

    public static final Creator<RoomTag> CREATOR = new Creator<RoomTag>() {
        @Override
        public RoomTag createFromParcel(Parcel in) {
            return new RoomTag(in);
        }

        @Override
        public RoomTag[] newArray(int size) {
            return new RoomTag[size];
        }
    };
}
