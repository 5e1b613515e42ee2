/*
 * Base message content that fastjson maps through annotated getters and setters under keys such as
 * Title, Desc and Type. The setters clip the title and description to fixed lengths, and the
 * description getter never returns null. toRealContent parses the JSON twice: first as BaseContent
 * to read Type, then again into the subclass chosen for that type. Subclasses set their own type
 * in their constructors, so a fresh instance carries the right type before any JSON is read.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;

/**
 * 基本消息内容类，各类消息内容以JSON字符串的形式保存，通过toRealContent按类型解析为具体的内容类
 */
public class BaseContent implements Serializable {
    /**
     * Fixes the Java serialization version so that stored instances stay readable while the class
     * shape is unchanged.
     */
    private static final long serialVersionUID = 5850477771985758410L;
    /**
     * 标题，40字长
     */
    protected String title;
    /**
     * 缩略图的远程地址
     */
    protected String thumbImg;
    /**
     * 描述，250字长
     */
    protected String desc;
    /**
     * 类型，如CardContent
     */
    protected ContentType type = ContentType.Unknow;

    /**
     * Has no annotation, so fastjson maps it under the name BGuid as it stands.
     */
    public String BGuid;

    @JSONField(name="Title")
    public String getTitle() {
        return title;
    }

    @JSONField(name="Title")
    public void setTitle(String title) {
        // A 45-character title keeps only its first 40 characters; null is stored as null.
        if (title != null && title.length() > 40)
            this.title = title.substring(0, 40);
        else
            this.title = title;
    }

    @JSONField(name="ThumbImg")
    public String getThumbImg() {
        return thumbImg;
    }

    @JSONField(name="ThumbImg")
    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    @JSONField(name="Desc")
    public String getDesc() {
        // A null desc comes back as an empty string, so callers can use the result without a null
        // check.
        return desc == null ? "" : desc;
    }

    @JSONField(name="Desc")
    public void setDesc(String desc) {
        // Both null and the empty string are stored as an empty string.
        if (TextUtils.isEmpty(desc))
            this.desc = "";
        else {
            // Each carriage return becomes a newline before the length check, so "a\r\nb" becomes
            // "a\n\nb" and keeps the same length.
            desc = desc.replaceAll("\r", "\n");
            // The limit is 250 characters, counted after the replacement.
            if (desc.length() > 250)
                this.desc = desc.substring(0, 250);
            else
                this.desc = desc;
        }
    }

    @JSONField(name="Type")
    public ContentType getType() {
        return type;
    }

    @JSONField(name="Type")
    public void setType(ContentType type) {
        this.type = type;
    }

    /**
     * Any exception thrown while parsing or choosing the subclass is printed and null is returned,
     * so callers must handle a null result.
     */
    public static BaseContent toRealContent(String contentJson){
        BaseContent content = null;
        try{
            // This first pass only reads Type; the JSON is parsed again into the chosen class.
            BaseContent bc = JsonUtil.parseObject(contentJson, BaseContent.class);
            content = toRealContent(bc.getType(), contentJson);
        }catch(Exception e){
           e.printStackTrace();
        }
        return content;
    }

    /**
     * This overload catches nothing, so parse errors reach the caller, and a null contentType
     * throws NullPointerException at the switch.
     */
    public static BaseContent toRealContent(ContentType contentType, String contentJson){
        BaseContent content = null;
        switch(contentType){
            case Voice:
                content = JsonUtil.parseObject(contentJson, VoiceContent.class);
                break;
            case Text:
                content = JsonUtil.parseObject(contentJson, TextContent.class);
                break;
            case Image:
                content = JsonUtil.parseObject(contentJson, ImageContent.class);
                break;
            case Info:
                content = JsonUtil.parseObject(contentJson, InfoContent.class);
                break;
            case InfoCmt:
                content = JsonUtil.parseObject(contentJson, InfoCmtContent.class);
                break;
            case Webpage:
                content = JsonUtil.parseObject(contentJson, WebPageContent.class);
                break;
            case SingleWebPage:
                content = JsonUtil.parseObject(contentJson, SingleWebPageContent.class);
                break;
            case MultiWebpage:
                content = JsonUtil.parseObject(contentJson, MultiWebPageContent.class);
                break;
            case WebHtml:
                content = JsonUtil.parseObject(contentJson, WebHtmlContent.class);
                break;
            case VCard:
                content = JsonUtil.parseObject(contentJson, VCardContent.class);
                break;
            case PMNOTIFY:
                content = JsonUtil.parseObject(contentJson,SysNotifyContent.class);
                break;
            case File:
                content = JsonUtil.parseObject(contentJson, FileContent.class);
                break;
            case Video:
                content = JsonUtil.parseObject(contentJson, VideoContent.class);
                break;
            case CardContent:
                content = JsonUtil.parseObject(contentJson, CardContent.class);
                break;
            case Chart:
                content = JsonUtil.parseObject(contentJson, ChartContent.class);
                break;
            case SysMsg:
                content = JsonUtil.parseObject(contentJson, SysMsgContent.class);
                break;
            // Types without a case, such as Unknow, give a plain BaseContent holding only the
            // common fields.
            default:
                content = JsonUtil.parseObject(contentJson, BaseContent.class);
                break;
        }
        return content;
    }
}
