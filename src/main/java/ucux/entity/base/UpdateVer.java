/*
 * Holds one package's version data as public string fields with matching accessors. Nothing here
 * parses or compares versions, so callers decide how CurAppVer and MinAppVer are used. The class
 * is Serializable, so an instance can be written whole, image list included, with Java
 * serialization.
 */
package ucux.entity.base;

import java.io.Serializable;
import java.util.List;

/**
 * Version info of an app package (Auth/GetUpdateVers for this app, SubApp/GetApkVers for others).
 * Versions are strings compared as text: below MinAppVer forces an update, below CurAppVer
 * suggests one.
 */
public class UpdateVer implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String CurAppVer;
    public String MinAppVer;
    public String CurVerWords;
    public String MinVerWords;
    public String Url;
    /**
     * Size and Date are Strings, not a number or a java.util.Date; nothing here parses them.
     */
    public String Size;
    public String Date;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through here.
     */
    public List<String> ImgList;
    public String PackageName;
    public String ApkName;
    public String Icon;

    public UpdateVer() {
    }

    public String getCurAppVer() {
        return CurAppVer;
    }

    public void setCurAppVer(String curAppVer) {
        CurAppVer = curAppVer;
    }

    public String getMinAppVer() {
        return MinAppVer;
    }

    public void setMinAppVer(String minAppVer) {
        MinAppVer = minAppVer;
    }

    public String getCurVerWords() {
        return CurVerWords;
    }

    public void setCurVerWords(String curVerWords) {
        CurVerWords = curVerWords;
    }

    public String getMinVerWords() {
        return MinVerWords;
    }

    public void setMinVerWords(String minVerWords) {
        MinVerWords = minVerWords;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public List<String> getImgList() {
        return ImgList;
    }

    public void setImgList(List<String> imgList) {
        ImgList = imgList;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getApkName() {
        return ApkName;
    }

    public void setApkName(String apkName) {
        ApkName = apkName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
