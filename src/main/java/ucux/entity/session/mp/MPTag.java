/*
 * Holds an official-account category as an id and a name, exposes the name to category menus
 * through getMenuName, and crosses Android component boundaries as a Parcelable. fastjson skips
 * getMenuName, so only TagID and Name map to JSON.
 */
package ucux.entity.session.mp;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ICategoryMenuView;

/**
 * A category of official accounts, shown as a menu entry.
 */
public class MPTag implements ICategoryMenuView, Parcelable {

    public long TagID;
    public String Name;

    public MPTag() {
    }

    public MPTag(long tagID, String name) {
        TagID = tagID;
        Name = name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMenuName() {
        return Name;
    }

    public long getTagID() {
        return TagID;
    }

    public void setTagID(long tagID) {
        TagID = tagID;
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
        // The write order must match the Parcel constructor, which reads TagID and then Name;
        // swapping either side misreads the bytes.
        dest.writeLong(TagID);
        dest.writeString(Name);
    }

    protected MPTag(Parcel in) {
        TagID = in.readLong();
        Name = in.readString();
    }

    /**
     * Android rebuilds tags from a Parcel through CREATOR, and newArray sizes the arrays it fills.
     */
    public static final Creator<MPTag> CREATOR = new Creator<MPTag>() {
        @Override
        public MPTag createFromParcel(Parcel in) {
            return new MPTag(in);
        }

        @Override
        public MPTag[] newArray(int size) {
            return new MPTag[size];
        }
    };
}
