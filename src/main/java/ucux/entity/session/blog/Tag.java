/*
 * Circle category with three roles: ICategoryMenuView shows Name as the menu label, ISnoCpt
 * exposes SNO for ordering, and Parcelable carries it between Android components. The interface
 * getters are hidden from fastjson, so its JSON holds only TagID, Name and SNO.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ICategoryMenuView;
import ucux.mgr.cpt.ISnoCpt;

/**
 * A circle category shown as a menu entry; SNO orders the menu.
 */
public class Tag implements ICategoryMenuView, ISnoCpt, Parcelable {

    public long TagID;
    public String Name;
    public int SNO;

    public Tag() {
    }

    public Tag(long tagID, String name, int SNO) {
        TagID = tagID;
        Name = name;
        this.SNO = SNO;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMenuName() {
        return Name;
    }

    /**
     * Returns SNO unchanged, so ordering follows the number the server sent; hidden from JSON so
     * the value is not written twice under another name.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getCptSNO() {
        return SNO;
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

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int value) {
        SNO = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order TagID, Name, SNO must match the Parcel constructor, which reads the same
        // three values in the same sequence.
        dest.writeLong(TagID);
        dest.writeString(Name);
        dest.writeInt(SNO);
    }

    protected Tag(Parcel in) {
        TagID = in.readLong();
        Name = in.readString();
        SNO = in.readInt();
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
