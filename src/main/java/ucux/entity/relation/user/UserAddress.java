/*
 * Holds one address with plain accessors, shows it as a two-line list item and travels between
 * Android components as a Parcelable. The title is the receiver's Name, and the subtitle joins
 * region and street address. writeToParcel and CREATOR must handle the eight fields in the same
 * order and with the same types.
 */
package ucux.entity.relation.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ITwoLine;

/**
 * A delivery address of the user (User/GetUserAddressList), stored in table USER_ADDRESS. RID and
 * RName are the region; Addr is the street address. Listed with the receiver's name on the first
 * line and the region and address on the second.
 */
public class UserAddress implements Parcelable, ITwoLine {
    private long AddrID;
    private long UID;
    private String Name;
    private String Tel;
    private long RID;
    private String RName;
    private String Addr;
    /**
     * Kept as a String, so leading zeros survive.
     */
    private String PostCode;

    public UserAddress() {
    }

    public UserAddress(long AddrID, long UID, String Name, String Tel, long RID, String RName, String Addr, String PostCode) {
        this.AddrID = AddrID;
        this.UID = UID;
        this.Name = Name;
        this.Tel = Tel;
        this.RID = RID;
        this.RName = RName;
        this.Addr = Addr;
        this.PostCode = PostCode;
    }

    public long getAddrID() {
        return this.AddrID;
    }

    public void setAddrID(long AddrID) {
        this.AddrID = AddrID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public long getRID() {
        return this.RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getRName() {
        return this.RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getAddr() {
        return this.Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }

    public String getPostCode() {
        return this.PostCode;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        // Keyed by AddrID, the address's own id, not by the owner's UID.
        return AddrID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTitle() {
        return Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSubTitle() {
        // Null parts are dropped: with both set the result is RName, a space, then Addr. With only
        // RName it is RName with a trailing space, with only Addr it is Addr alone, and with both
        // null it is "".
        return (RName == null ? "" : RName + " ") + (Addr == null ? "" : Addr);
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types are a contract with createFromParcel; changing one side only misaligns
        // every later field.
        dest.writeLong(this.AddrID);
        dest.writeLong(this.UID);
        dest.writeString(this.Name);
        dest.writeString(this.Tel);
        dest.writeLong(this.RID);
        dest.writeString(this.RName);
        dest.writeString(this.Addr);
        dest.writeString(this.PostCode);
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding a UserAddress from a
     * parcel.
     */
    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            // Fields are assigned directly in the writeToParcel order; a null String written out
            // comes back as null.
            UserAddress a = new UserAddress();
            a.AddrID = source.readLong();
            a.UID = source.readLong();
            a.Name = source.readString();
            a.Tel = source.readString();
            a.RID = source.readLong();
            a.RName = source.readString();
            a.Addr = source.readString();
            a.PostCode = source.readString();
            return a;
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
    //endregion
}
