/*
 * One typed string kept locally: Type picks the kind and Val holds the text, so strings of
 * different kinds sit in the same structure and are told apart only by Type.
 */
package ucux.entity.common;

/**
 * A locally kept string of some type (StrTableType), e.g. a homework subject.
 */
public class StringTable {

    public Long Id;
    public int Type;
    public String Val;

    public StringTable() {
    }

    public StringTable(Long id, int type, String val) {
        Id = id;
        Type = type;
        Val = val;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String val) {
        Val = val;
    }

}
