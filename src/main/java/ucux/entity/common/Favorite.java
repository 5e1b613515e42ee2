/*
 * Favorite entity whose serialized content is parsed on demand. contType selects the content type
 * and cont holds the text. getContent keeps the parsed object behind a SoftReference, so the
 * garbage collector may drop it under memory pressure, and the next call parses again. For the
 * comparator interfaces, favID is the primary id and isAsc reports false.
 */
package ucux.entity.common;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.ref.SoftReference;
import java.util.Date;

import ucux.entity.content.BaseContent;
import ucux.enums.ContentType;
import ucux.impl.IDateComparator;
import ucux.impl.IPrimaryIDComparator;

public class Favorite implements IPrimaryIDComparator, IDateComparator {
    private long favID;
    private long UID;
    private int Scence;
    private long BID;
    private long BUID;
    private String BUName;
    private String BUPic;
    private int contType;
    private String cont;
    private Date date;

    /**
     * favID is the comparison key; excluded from JSON serialization.
     */
    @JSONField(serialize = false)
    @Override
    public long getPrimaryId() {
        return favID;
    }

    /**
     * Fixed at false for every favorite; also excluded from JSON.
     */
    @JSONField(serialize = false)
    @Override
    public boolean isAsc() {
        return false;
    }

    @Override
    public Date getDate() {
        return null;
    }


    /**
     * Soft cache of the parsed content; not a constructor argument and empty until getContent
     * runs.
     */
    private SoftReference<BaseContent> baseContentRef;

    /**
     * Assigns each stored field; the content cache stays empty.
     */
    public Favorite(long favID, long UID, int scence, long BID, long BUID, String BUName, String BUPic, int contType, String cont, Date date) {
        this.favID = favID;
        this.UID = UID;
        this.Scence = scence;
        this.BID = BID;
        this.BUID = BUID;
        this.BUName = BUName;
        this.BUPic = BUPic;
        this.contType = contType;
        this.cont = cont;
        this.date = date;
    }

    public Favorite() {
    }

    /**
     * Parses when there is no cache or the cached object was collected. Empty cont leaves the
     * cache as it was, so the result is null. Any exception from valueOf or toRealContent is
     * swallowed, and the call returns null and retries on the next call.
     */
    public BaseContent getContent() {
        if (baseContentRef == null || baseContentRef.get() == null) {
            try {
                if (!TextUtils.isEmpty(cont)) {
                    BaseContent content = BaseContent.toRealContent(ContentType.valueOf(contType), cont);
                    baseContentRef = new SoftReference<BaseContent>(content);
                }
            } catch (Exception e) {

            }
        }
        // Reads through the reference again; null when nothing was ever parsed or the referent was
        // collected.
        return baseContentRef != null ? baseContentRef.get() : null;
    }

    public long getFavID() {
        return favID;
    }

    public void setFavID(long favID) {
        this.favID = favID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int scence) {
        Scence = scence;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public long getBUID() {
        return BUID;
    }

    public void setBUID(long BUID) {
        this.BUID = BUID;
    }

    public String getBUName() {
        return BUName;
    }

    public void setBUName(String BUName) {
        this.BUName = BUName;
    }

    public String getBUPic() {
        return BUPic;
    }

    public void setBUPic(String BUPic) {
        this.BUPic = BUPic;
    }

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }


    public void setDate(Date date) {
        this.date = date;
    }
}
