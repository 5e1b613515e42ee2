/*
 * An album photo that presents itself through IAlbumPhotoItem. The interface getters are excluded
 * from JSON, so only the public fields are written. Both the thumbnail and the large URL resolve
 * to Url, and the viewer description gains a shooting-date line only when ExifDate is later than
 * minDate.
 */
package ucux.entity.common.album;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import ms.tool.DateUtil;

import ucux.impl.IAlbumPhotoItem;

public class AlbumPhoto implements Serializable,IAlbumPhotoItem {

    public long AlbumID;
    public long PhotoID;
    public Date Date;
    public Date ExifDate;
    public String Url;
    public String Desc;

    public String AlbumName;

    @JSONField(serialize = false)
    private String largeUrl;

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        return PhotoID;
    }

    @Override
    @JSONField(serialize = false)
    public Date getExifDate() {
        return Date;
    }

    @Override
    @JSONField(serialize = false)
    public String getThumbImageUrl() {
        return Url;
    }

    @Override
    @JSONField(serialize = false)
    public String getLargeImageUrl() {
        if(TextUtils.isEmpty(largeUrl)) {
        }

        return Url;
    }

    // Date(int year, ...) counts years from 1900
    @JSONField(serialize = false)
    static final Date minDate = new Date(1990 - 1900,1,1,1,1);
    @Override
    @JSONField(serialize = false)
    public boolean showDetailButton() {
        return true;
    }

    @Override
    @JSONField(serialize = false)
    public String getImageScanDesc() {
        // For example, ExifDate 2015-06-03 with Desc "x" yields "拍摄于2015-06-03\nx". A null Desc is
        // printed as "null" after the newline by String.format.
        return ExifDate!=null && ExifDate.after(minDate) ? String.format("拍摄于%s\n%s", DateUtil.toString(ExifDate, "yyyy-MM-dd"), Desc) : Desc;
    }

    @Override
    @JSONField(serialize = false)
    public String getImageScanTitle() {
        return AlbumName;
    }


    /**
     * Two AlbumPhoto objects match on AlbumID plus PhotoID; any other object falls back to
     * identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if(o instanceof  AlbumPhoto){
                AlbumPhoto item=(AlbumPhoto)o;
              return item.AlbumID==this.AlbumID&&item.PhotoID==this.PhotoID;
            }
        } catch (Exception e) {
        }

        return super.equals(o);
    }
}
