/*
 * A minimal photo record whose ExifDate is written with milliseconds and a zone offset.
 */
package ucux.entity.common.album;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class AlbumPhotoSimple implements Serializable {
    public String Name;
    public String Url;
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    public Date ExifDate;
}
