/*
 * Holds one course comment from the live-course API, with replies nested in SubComments and the
 * comment body kept as a JSON string in Cont. getInfoContent returns infoContent if it is set,
 * else parses Cont, else returns a new empty InfoContent.
 */
package ucux.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

import ucux.entity.content.InfoContent;
import ucux.lib.util.JsonUtil;

public class CourseComment {
    public Date Date;
    public int Scence;
    public long GID;
    public long BID;
    public long BRID;
    public long BUID;
    public String CourseTitle;
    @JSONField(serialize = false)
    public InfoContent infoContent;

    @JSONField(serialize = false)
    public InfoContent getInfoContent() {
        if(infoContent != null)
            return infoContent;

        if(!TextUtils.isEmpty(Cont)) {
            // The parsed object is not stored back into infoContent, so each call parses Cont
            // again.
            return JsonUtil.parseObject(Cont, InfoContent.class);
        }

        return new InfoContent();
    }

    public String SectionTitle;

    public long CommID;

    public long UID;

    public String UName;

    public String UPic;

    // only for inner ref of comment data ,ref as sub comment
    public long PCommID;

    public long PUID;

    public String PUName;

    public String PDesc;

    public int ContType;

    public String Cont;

    public List<CourseReply> SubComments;


    /**
     * 是否删除
     */
    public boolean IsDel;

}
