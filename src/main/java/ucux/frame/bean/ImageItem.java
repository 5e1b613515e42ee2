package ucux.frame.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image. Type 0: a network image (schemaPath is its URL); type 1: a local image
 * (schemaPath is its uri, localPath the file path).
 */
public class ImageItem implements Parcelable {
    private long id;
    private String name;
    private String schemaPath;
    private String localPath;
    /**
     * 0 or 1 as in the class comment. Nothing here rejects other values.
     */
    private int type;

    public ImageItem() {
    }

    /**
     * Reads fields in the order writeToParcel writes them (id, name, schemaPath, localPath, type),
     * so both must change together.
     */
    protected ImageItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        schemaPath = in.readString();
        localPath = in.readString();
        type = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchemaPath() {
        return schemaPath;
    }

    public void setSchemaPath(String schemaPath) {
        this.schemaPath = schemaPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeString accepts null, so unset names and paths come back as null.
        dest.writeString(name);
        dest.writeString(schemaPath);
        dest.writeString(localPath);
        dest.writeInt(type);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
