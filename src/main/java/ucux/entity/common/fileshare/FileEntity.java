/*
 * A file record that fastjson maps to and from JSON under keys such as FID, Url and Size, and that
 * Android can pass between components as a Parcelable. The id, localUrl and updateTimestamp fields
 * are left out when it is serialized to JSON, so they hold only local state. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 * convertToGroupFile copies the file fields into a new GroupFile with both group IDs set to zero.
 */
package ucux.entity.common.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FileEntity implements Parcelable {
    /**
     * Left out of JSON output and never written to the parcel, so a copy rebuilt from a Parcel
     * always has a null id.
     */
    @JSONField(serialize = false)
    private Long id;
    @JSONField(name = "FID")
    public long fid;
    @JSONField(name = "Url")
    public String remoteUrl;
    @JSONField(serialize = false)
    public String localUrl;
    @JSONField(name = "Size")
    public long size;
    @JSONField(name = "Name")
	public String name;
    @JSONField(name = "Extension")
    public String extension = "";
    @JSONField(name = "UID")
    public long uploadUid;
    @JSONField(name = "UName")
    public String uploadUname;
    @JSONField(name = "Date")
    public String uploadDate;
    @JSONField(name = "HashCode")
    public String hashCode;
    @JSONField(serialize = false)
    public long updateTimestamp;
    @JSONField(name = "FolderID")
    public long folderId;
    @JSONField(name = "FolderName")
    public String folderName;
    /**
     * Has no JSONField annotation, so fastjson maps it under its own field name; it is carried
     * through the parcel but not copied by convertToGroupFile.
     */
    public String extra;//预留扩展

    /**
     * A Parcel has no field tags, so reads must follow writeToParcel exactly: uploadDate is read
     * before uploadUid because it is written first, and one read moved or dropped shifts every
     * later value.
     */
    protected FileEntity(Parcel in) {
        fid = in.readLong();
        remoteUrl = in.readString();
        size = in.readLong();
        name = in.readString();
        extension = in.readString();
        uploadDate = in.readString();
        uploadUid = in.readLong();
        uploadUname = in.readString();
        hashCode = in.readString();
        localUrl = in.readString();
        updateTimestamp = in.readLong();
        folderId = in.readLong();
        folderName = in.readString();
        extra = in.readString();
    }

    /**
     * Leaves every field at its default, except extension, which starts as an empty string.
     */
    public FileEntity() {

    }

    /**
     * Sets the twelve fields passed in; folderId stays 0, and folderName and extra stay null.
     */
    public FileEntity(Long id,long fid, String remoteUrl,long size,String name,String extension, String uploadDate , long uploadUid, String uploadUname,String hashCode, String localUrl,long updateTimestamp) {
        this.id = id;
        this.fid = fid;
        this.remoteUrl = remoteUrl;
        this.size = size;
        this.name = name;
        this.extension = extension;
        this.uploadDate = uploadDate ;
        this.uploadUid = uploadUid;
        this.uploadUname = uploadUname;
        this.hashCode = hashCode;
        this.localUrl = localUrl;
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only longs and strings are written, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format and must match the Parcel constructor field for field.
        dest.writeLong(fid);
        dest.writeString(remoteUrl);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(extension);
        dest.writeString(uploadDate);
        dest.writeLong(uploadUid);
        dest.writeString(uploadUname);
        dest.writeString(hashCode);
        dest.writeString(localUrl);
        dest.writeLong(updateTimestamp);
        dest.writeLong(folderId);
        dest.writeString(folderName);
        dest.writeString(extra);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getUploadUid() {
        return uploadUid;
    }

    public void setUploadUid(long uploadUid) {
        this.uploadUid = uploadUid;
    }

    public String getUploadUname() {
        return uploadUname;
    }

    public void setUploadUname(String uploadUname) {
        this.uploadUname = uploadUname;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Copies fields one by one into a new GroupFile; id and extra are not carried over.
     */
    public GroupFile convertToGroupFile(){
        GroupFile groupFile = new GroupFile();
        // Both group IDs start at 0, so the result is tied to no group record until the caller
        // sets them.
        groupFile.gFid = 0L;
        groupFile.gid = 0L;
        groupFile.fid = fid;
        groupFile.remoteUrl = remoteUrl;
        groupFile.localUrl = localUrl;
        groupFile.name = name;
        groupFile.extension = extension;
        groupFile.uploadUid = uploadUid;
        groupFile.uploadUname = uploadUname;
        groupFile.uploadDate = uploadDate;
        groupFile.hashCode = hashCode;
        groupFile.updateTimestamp = updateTimestamp;
        groupFile.folderId = folderId;
        groupFile.folderName = folderName;
        groupFile.size = size;
        return groupFile;
    }

}
