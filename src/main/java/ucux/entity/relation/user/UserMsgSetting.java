/*
 * Notification settings bean that can cross Android component boundaries. writeToParcel flattens
 * the eight fields in a fixed order, and CREATOR rebuilds an instance by reading them back in that
 * same order, booleans as single bytes and the two times as strings. The field initializers are
 * the defaults for any instance built with the no-argument constructor.
 */
package ucux.entity.relation.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message notification settings, built from the UserSetting rows (see UserSettingBiz) and cached
 * as JSON. Messages are received all day, or only from RvMsgTimeFrom to RvMsgTimeTo ("HH:mm").
 * A new instance holds the defaults: everything allowed, all day, 08:00 to 23:59.
 */
public class UserMsgSetting implements Parcelable {
    private boolean IsAllowNotifi = true;
    private boolean IsAllowVoice = true;
    private boolean IsAllowVibra = true;
    private boolean IsAllDay = true;
    /**
     * Stored as text; nothing here parses the format or checks that From comes before To.
     */
    private String RvMsgTimeFrom = "08:00";
    private String RvMsgTimeTo = "23:59";
    private boolean RvStrangerMsg = true;
    /**
     * The only flag with no initializer, so it starts false while the other five flags start true.
     */
    private boolean ShareLocation;

    public UserMsgSetting() {
    }

    public boolean isIsAllowNotifi() {
        return this.IsAllowNotifi;
    }

    public void setIsAllowNotifi(boolean IsAllowNotifi) {
        this.IsAllowNotifi = IsAllowNotifi;
    }

    public boolean isIsAllowVoice() {
        return this.IsAllowVoice;
    }

    public void setIsAllowVoice(boolean IsAllowVoice) {
        this.IsAllowVoice = IsAllowVoice;
    }

    public boolean isIsAllowVibra() {
        return this.IsAllowVibra;
    }

    public void setIsAllowVibra(boolean IsAllowVibra) {
        this.IsAllowVibra = IsAllowVibra;
    }

    public boolean isIsAllDay() {
        return this.IsAllDay;
    }

    public void setIsAllDay(boolean IsAllDay) {
        this.IsAllDay = IsAllDay;
    }

    public String getRvMsgTimeFrom() {
        return this.RvMsgTimeFrom;
    }

    public void setRvMsgTimeFrom(String RvMsgTimeFrom) {
        this.RvMsgTimeFrom = RvMsgTimeFrom;
    }

    public String getRvMsgTimeTo() {
        return this.RvMsgTimeTo;
    }

    public void setRvMsgTimeTo(String RvMsgTimeTo) {
        this.RvMsgTimeTo = RvMsgTimeTo;
    }

    public boolean isRvStrangerMsg() {
        return this.RvStrangerMsg;
    }

    public void setRvStrangerMsg(boolean RvStrangerMsg) {
        this.RvStrangerMsg = RvStrangerMsg;
    }

    public boolean isShareLocation() {
        return this.ShareLocation;
    }

    public void setShareLocation(boolean ShareLocation) {
        this.ShareLocation = ShareLocation;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: createFromParcel reads in exactly this sequence, so
        // adding, removing or moving a field means changing both methods together, or later fields
        // are read from the wrong bytes.
        dest.writeByte(this.IsAllowNotifi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAllowVoice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAllowVibra ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAllDay ? (byte) 1 : (byte) 0);
        dest.writeString(this.RvMsgTimeFrom);
        dest.writeString(this.RvMsgTimeTo);
        dest.writeByte(this.RvStrangerMsg ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ShareLocation ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<UserMsgSetting> CREATOR = new Parcelable.Creator<UserMsgSetting>() {
        @Override
        public UserMsgSetting createFromParcel(Parcel source) {
            // Starts from the defaults, but every field is overwritten below, so only parcelled
            // values survive; a null time string comes back null rather than as the default.
            UserMsgSetting s = new UserMsgSetting();
            // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
            s.IsAllowNotifi = source.readByte() != 0;
            s.IsAllowVoice = source.readByte() != 0;
            s.IsAllowVibra = source.readByte() != 0;
            s.IsAllDay = source.readByte() != 0;
            s.RvMsgTimeFrom = source.readString();
            s.RvMsgTimeTo = source.readString();
            s.RvStrangerMsg = source.readByte() != 0;
            s.ShareLocation = source.readByte() != 0;
            return s;
        }

        @Override
        public UserMsgSetting[] newArray(int size) {
            return new UserMsgSetting[size];
        }
    };
    //endregion
}
