package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ISingleLine;

/**
 * Administrative region (Type 1 province, 2 city, 3 county). FName is the full name with its
 * parents.
 */
public class Region implements ISingleLine {
    public long RID;
    public String Name;
    public String FName;
    /**
     * 1 to 3 for real regions. The "all" entry keeps the default 0.
     */
    public byte Type;

    public Region() {
    }

    /**
     * The "all" entry put first in a level's list when the picker may return a whole parent
     * region; its RID is 0.
     */
    public static Region createAllRegion() {
        Region region = new Region();
        // RID, FName and Type stay at their defaults, so RID 0 marks this entry.
        region.Name = "全部";
        return region;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public byte getType() {
        return Type;
    }

    public void setType(byte type) {
        Type = type;
    }

    /**
     * Kept out of JSON both ways, so these ISingleLine views add no extra keys. RID and Name stay
     * the only stored values.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        return RID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTitle() {
        return Name;
    }
}
