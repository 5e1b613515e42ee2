package ucux.frame.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the image viewer: a small (thumb) and a large address, the placeholder resource and
 * a type (0: network image, 1: local image).
 */
public class ScanItem implements Parcelable {
    private int defResId;
    private String smallData;
    private String largeData;
    /**
     * Only smallData and largeData have getters. defResId and type leave only through the parcel.
     */
    private int type;

    /**
     * One address serves as both the small and the large image.
     */
    public ScanItem(int defResId, String data, int type) {
        this(defResId, data, data, type);
    }

    /**
     * Neither address is checked. A null one is carried through the parcel as null.
     */
    public ScanItem(int defResId, String smallData, String largeData, int type) {
        this.defResId = defResId;
        this.smallData = smallData;
        this.largeData = largeData;
        this.type = type;
    }

    /**
     * Reads in the order of writeToParcel (defResId, smallData, largeData, type).
     */
    protected ScanItem(Parcel in) {
        defResId = in.readInt();
        smallData = in.readString();
        largeData = in.readString();
        type = in.readInt();
    }

    public String getSmallData() {
        return smallData;
    }

    public String getLargeData() {
        return largeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defResId);
        dest.writeString(smallData);
        dest.writeString(largeData);
        dest.writeInt(type);
    }

    public static final Creator<ScanItem> CREATOR = new Creator<ScanItem>() {
        @Override
        public ScanItem createFromParcel(Parcel in) {
            return new ScanItem(in);
        }

        @Override
        public ScanItem[] newArray(int size) {
            return new ScanItem[size];
        }
    };
}
