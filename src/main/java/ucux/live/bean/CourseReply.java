/*
 * Holds one reply to a course comment; it mirrors CourseComment's author, parent and content
 * fields but has no nesting. Its getInfoContent prefers the cached infoContent, then parses Cont,
 * then falls back to an empty InfoContent.
 */
package ucux.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.content.InfoContent;
import ucux.lib.util.JsonUtil;

public class CourseReply {

    public long BID;
    public long BRID;
    public long BUID;

    public Date Date;
    public int Scence;
    public long GID;
    public long CommID;

    /**
     * 回复人ＩＤ
     */
    public long UID;

    /**
     * 回复人名
     */
    public String UName;

    public String UPic;

    // only for inner ref of comment data ,ref as sub comment
    public long PCommID;

    public long PUID;

    public String PUName;

    public String PDesc;

    public int ContType;

    public String Cont;

    /**
     * serialize = false on this field and on the getter keeps the parsed form out of fastjson
     * output, so only Cont is sent.
     */
    @JSONField(serialize = false)
    public InfoContent infoContent;

    @JSONField(serialize = false)
    public InfoContent getInfoContent() {
        if(infoContent != null)
            return infoContent;

        if(!TextUtils.isEmpty(Cont)) {
            return JsonUtil.parseObject(Cont, InfoContent.class);
        }

        return new InfoContent();
    }

    /**
     * 是否删除
     */
    public boolean IsDel;


}
