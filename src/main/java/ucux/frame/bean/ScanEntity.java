package ucux.frame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the image viewer shows ("extra_data" of ImageScanActivity): the images, the one to open
 * first, whether images may be deleted and the extra menu actions (e.g. "保存图片到本地").
 */
public class ScanEntity implements Parcelable {
    /**
     * Index into items. It is not checked against the list's size here.
     */
    private int firstPosition;
    private boolean canDel;
    private List<String> actions;
    private List<ScanItem> items;

    public ScanEntity() {
    }

    /**
     * Reads in the order of writeToParcel (firstPosition, canDel, actions, items). Both must
     * change together.
     */
    protected ScanEntity(Parcel in) {
        firstPosition = in.readInt();
        // canDel travels as a byte, 1 or 0, since older Parcel APIs have no boolean writer.
        canDel = in.readByte() != 0;
        // A null list written by writeStringList or writeTypedList comes back as null, not empty.
        actions = in.createStringArrayList();
        items = in.createTypedArrayList(ScanItem.CREATOR);
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public List<ScanItem> getItems() {
        return items;
    }

    public void setItems(List<ScanItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstPosition);
        dest.writeByte((byte) (canDel ? 1 : 0));
        dest.writeStringList(actions);
        dest.writeTypedList(items);
    }

    public static final Creator<ScanEntity> CREATOR = new Creator<ScanEntity>() {
        @Override
        public ScanEntity createFromParcel(Parcel in) {
            return new ScanEntity(in);
        }

        @Override
        public ScanEntity[] newArray(int size) {
            return new ScanEntity[size];
        }
    };
}
