/*
 * Row of the local draft store. Each field has a matching accessor, and the ten-argument
 * constructor fills all of them in declaration order, so a new column needs the field, its
 * accessors and a constructor argument added together.
 */
package ucux.entity.common;

import java.util.Date;

/**
 * A local draft (notice, topic, PM or MP text). TypeID tells the kind, TypeKey holds the owning
 * id as text, Value the draft itself (JSON or plain text), Status 1 = sending, 2 = normal.
 */
public class DraftBox {

    /**
     * Boxed Long, so it may be null, unlike the int fields.
     */
    public Long Id;
    public String UUID;
    public int TypeID;
    /**
     * A String even when it holds a numeric id, so lookups must compare text: owner id 42 is kept
     * as "42".
     */
    public String TypeKey;
    public String Name;
    public String Desc;
    public String Tag;
    /**
     * Free text whose format depends on TypeID; nothing here checks it.
     */
    public String Value;
    public Date CreateDate;
    /**
     * A plain int; the no-argument constructor leaves it at 0, which is neither of the two
     * documented states.
     */
    public int Status;

    public DraftBox() {
    }

    public DraftBox(Long id, String UUID, int typeID, String typeKey, String name, String desc, String tag, String value, Date createDate, int status) {
        Id = id;
        this.UUID = UUID;
        TypeID = typeID;
        TypeKey = typeKey;
        Name = name;
        Desc = desc;
        Tag = tag;
        Value = value;
        CreateDate = createDate;
        Status = status;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String value) {
        UUID = value;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getTypeKey() {
        return TypeKey;
    }

    public void setTypeKey(String typeKey) {
        TypeKey = typeKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date createDate) {
        CreateDate = createDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
