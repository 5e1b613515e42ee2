/*
 * Holds one member type row and exposes it as a single-line list item: getPrimaryKey gives MTypeID
 * and getTitle gives Name. Being Serializable, the whole object can be put into an Intent or
 * Bundle.
 */
package ucux.entity.relation.contact;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.impl.ISingleLine;

/**
 * A member type (identity) available in groups of a group type (Sns/GetGroupMemberType), stored
 * in table MEMBER_TYPE. MTypeID 11 is a teacher, 12 a parent, 13 a student.
 */
public class MemberType implements Serializable, ISingleLine {
    /**
     * Explicit, so the Java serialization id does not depend on how the class is compiled.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private short MTypeID;
    private long GTypeID;
    private String Name;

    public MemberType() {
    }

    public MemberType(Long id, short MTypeID, long GTypeID, String Name) {
        this.id = id;
        this.MTypeID = MTypeID;
        this.GTypeID = GTypeID;
        this.Name = Name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public short getMTypeID() {
        return this.MTypeID;
    }

    public void setMTypeID(short MTypeID) {
        this.MTypeID = MTypeID;
    }

    public long getGTypeID() {
        return this.GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        // The short is widened to long. The key is the type id, not the local id, so the same
        // MTypeID under two GTypeIDs gives the same key.
        return MTypeID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTitle() {
        // The name is the only line shown.
        return Name;
    }
}
