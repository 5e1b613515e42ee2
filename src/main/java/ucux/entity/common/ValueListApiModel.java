/*
 * One entry of a typed value list. TypeID groups entries, Name is shown and Val is the stored int.
 * The class is Serializable and has an all-fields constructor besides the empty one.
 */
package ucux.entity.common;

import java.io.Serializable;

/**
 * An entry of a server value list of type TypeID (ValueListType): display Name and value Val.
 */
public class ValueListApiModel implements Serializable {

    /**
     * Fixed at 1L; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    public Long Id;
    public int TypeID;
    public String Name;
    public int Val;

    public ValueListApiModel() {
    }

    public ValueListApiModel(Long id, int typeID, String name, int val) {
        Id = id;
        TypeID = typeID;
        Name = name;
        Val = val;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getVal() {
        return Val;
    }

    public void setVal(int val) {
        Val = val;
    }

}
