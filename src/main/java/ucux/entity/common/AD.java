/*
 * Advertisement entity with public fields and accessors that also serves as ICourseHomeAd. The
 * interface getters return Url, Thumb as the cover URL, and Title, and all three are marked for
 * fastjson to skip in both directions. The remaining fields (ADID, TypeID, Start, End, Desc, SNO)
 * have plain getters and setters, and the constructor fills all nine fields in declaration order.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.impl.ICourseHomeAd;

public class AD implements ICourseHomeAd {

    public long ADID;
    public int TypeID;
    public Date Start;
    public Date End;
    public String Title;
    public String Thumb;
    public String Url;
    public String Desc;
    public short SNO;

    /**
     * Copies each argument into its field; the no-arg constructor leaves all at defaults.
     */
    public AD(long aDID, int typeID, Date start, Date end, String title, String thumb,
              String url, String desc, short sNO) {
        ADID = aDID;
        TypeID = typeID;
        Start = start;
        End = end;
        Title = title;
        Thumb = thumb;
        Url = url;
        Desc = desc;
        SNO = sNO;
    }

    public AD() {
    }

    /**
     * Same value as the public Url field.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getUrl() {
        return Url;
    }

    /**
     * The interface's cover URL comes from Thumb; getThumb returns the same value and carries no
     * JSON annotation.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getConverUrl() {
        return Thumb;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getTitle() {
        return Title;
    }

    public long getADID() {
        return ADID;
    }

    public void setADID(long aDID) {
        ADID = aDID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public Date getStart() {
        return Start;
    }

    public void setStart(Date start) {
        Start = start;
    }

    public Date getEnd() {
        return End;
    }

    public void setEnd(Date end) {
        End = end;
    }

    /**
     * No getter sits beside this setter, because getTitle above already serves the interface.
     */
    public void setTitle(String title) {
        Title = title;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short sNO) {
        SNO = sNO;
    }
}
