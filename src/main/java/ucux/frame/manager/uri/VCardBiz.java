/*
 * Builds the share strings for contact, group, pm-group, room (fblog) and mp cards: vcard URIs for
 * QR codes, the prompt shown under a QR code, and VCardContent objects. Each typed getter pulls an
 * id, a name and a description from its entity and funnels into getQrStringUrl, which cuts the
 * description through getDescWithCheck and wraps the URI with UriBiz. The VCard builders format a
 * three-line text of name, id label with number, and cut description, and reuse the same QR URL
 * builders for the card's link. All members are static and no state is kept.
 */
package ucux.frame.manager.uri;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ms.tool.StringUtil;

import ucux.entity.content.VCardContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.lib.config.AppConfig;
import ucux.lib.config.UriConfig;

/**
 * SCHEMA and VCARD_TITLE are used unqualified here and come from UriConfig.
 */
public class VCardBiz extends UriConfig {
    /**
     * ID_TAG_* are the labels printed before the number in a card's second text line; TYPE_* are
     * the type= values of the QR URI and the keys genBottomPrompt switches on.
     */
    public final static String ID_TAG_CONTACT = AppConfig.APP_USER_CODE;
    public final static String ID_TAG_CONTACT_GROUP = "群组号";
    public final static String ID_TAG_PM_GROUP = "群聊号";
    public final static String ID_TAG_FBLOG = "圈号";
    public final static String ID_TAG_MP = "订阅号";

    public final static String TYPE_CONTACT = "contact";
    public final static String TYPE_CONTACT_GROUP = "group";
    public final static String TYPE_PM_GROUP = "pmgroup";
    public final static String TYPE_FBLOG = "fblog";
    public final static String TYPE_MP = "mp";

    // Descriptions are cut to at most 60 characters
    private static String getDescWithCheck(String desc) {
        // Null input comes back empty; a 75-character text comes back as its first 60 characters.
        if (!StringUtil.isNullOrEmpty(desc) && desc.length() > 60)
            desc = desc.substring(0, 60);
        // Texts of 60 characters or fewer, and empty texts, pass through unchanged.
        return desc == null ? "" : desc;
    }

    /**
     * Builds a vcard URI as SCHEMA + "vcard?type=..&<idKey>=<id>&title=..&desc=..", then hands it
     * to UriBiz.genSchemaUrlWrapper; title and desc are URI-encoded when appended.
     */
    private static String getQrStringUrl(String type, String idKey, long id, String title, String desc) {
        StringBuilder qrStringBuilder = new StringBuilder();
        qrStringBuilder.append(SCHEMA).append("vcard");
        qrStringBuilder.append("?");
        qrStringBuilder.append("type=").append(type);
        qrStringBuilder.append("&");
        // idKey names the id parameter per type (uid, gid, roomid, mpid, pmsid) and the long id is
        // appended unencoded, e.g. type=group&gid=42.
        qrStringBuilder.append(idKey).append("=").append(id);
        qrStringBuilder.append("&");
        qrStringBuilder.append("title=").append(Uri.encode(title));
        qrStringBuilder.append("&");
        // Only desc is cut, to 60 characters; a null desc is left empty.
        qrStringBuilder.append("desc=").append(Uri.encode(getDescWithCheck(desc)));
        return UriBiz.genSchemaUrlWrapper(qrStringBuilder.toString());
    }

    /**
     * Takes raw values so getContactVCard can pass rName in place of the description.
     */
    private static String genContactQrUrl(long uid, String title, String desc) {
        return getQrStringUrl(TYPE_CONTACT, "uid", uid, title, desc);
    }

    public static String getUserQrUrl(User user) {
        return getQrStringUrl(TYPE_CONTACT, "uid", user.getUID(), user.getName(), user.getDesc());
    }

    public static String getUserFriendQrUrl(UserFriend user) {
        return getQrStringUrl(TYPE_CONTACT, "uid", user.getFUID(), user.getFName(), user.getDesc());
    }

    /**
     * Members put their title, not a description, in the desc parameter.
     */
    public static String getMemberQrString(Member member) {
        return getQrStringUrl(TYPE_CONTACT, "uid", member.getUID(), member.getName(), member.getTitle());
    }

    public static String getGroupQrUrl(long gid, String title, String desc) {
        return getQrStringUrl(TYPE_CONTACT_GROUP, "gid", gid, title, desc);
    }

    /**
     * Always uses the group's RName as desc, while getGroupVCard prefers RName but falls back to
     * the cut Desc.
     */
    public static String getGroupQrUrl(Groups groups) {
        return getQrStringUrl(TYPE_CONTACT_GROUP, "gid", groups.getGID(), groups.getName(), groups.getRName());
    }

    public static String getRoomQrString(Room room) {
        return getQrStringUrl(TYPE_FBLOG, "roomid", room.getRoomID(), room.getName(), room.getDesc());
    }

    public static String getMPQrString(long mpId, String title, String desc) {
        return getQrStringUrl(TYPE_MP, "mpid", mpId, title, desc);
    }

    public static String getMPQrString(MPAccount mpAccount) {
        // An empty or null Desc falls back to RName; e.g. Desc "" and RName "abc" gives desc=abc.
        return getQrStringUrl(TYPE_MP, "mpid", mpAccount.getAccountID(), mpAccount.getName(), TextUtils.isEmpty(mpAccount.getDesc()) ? mpAccount.getRName() : mpAccount.getDesc());
    }

    public static String getPMGroupQrString(long pmsid, String title, String desc) {
        // desc is cut here and again inside getQrStringUrl; the second cut leaves a text of at
        // most 60 characters unchanged.
        return getQrStringUrl(TYPE_PM_GROUP, "pmsid", pmsid, title, getDescWithCheck(desc));
    }

    public static String getPMGroupQrString(PMSessionResult pmSessionResult) {
        return getQrStringUrl(TYPE_PM_GROUP, "pmsid", pmSessionResult.getPMSID(), pmSessionResult.getName(), pmSessionResult.getSessionDesc());
    }

    /**
     * uiType 1 gives the same text as getBottomPromptPM, 2 the same as getBottomPromptMP, and any
     * other value the plain getBottomPromptDefault text.
     */
    public static String getPMGroupBottomString(int uiType) {
        switch (uiType) {
            case 1:
                return "请扫描二维码,加入群聊";
            case 2:
                return "请扫描二维码,加入订阅号";
            default:
                return "请扫描二维码";
        }
    }

    private static String getBottomPromptDefault() {
        return "请扫描二维码";
    }

    private static String getBottomPromptPM() {
        return "请扫描二维码,加入群聊";
    }

    private static String getBottomPromptMP() {
        return "请扫描二维码,加入订阅号";
    }

    private static String getBottomPromptContact() {
        // Both %s slots take the app's short name.
        return String.format("用%s扫一扫上面的二维码图案，加我%s", AppConfig.APP_NAME_LITE, AppConfig.APP_NAME_LITE);
    }

    private static String getBottomPromptRoom() {
        return "用" + AppConfig.APP_NAME_LITE + "扫一扫上面的二维码图案，加入圈子";
    }

    private static String getBottomPromptGroup(String groupTypeName) {
        // A null groupTypeName is printed as the word null by String.format.
        return String.format("用%s扫一扫上面的二维码图案，加入%s", AppConfig.APP_NAME_LITE, groupTypeName);
    }

    /**
     * Switching on a String throws NullPointerException when type is null; unknown types get the
     * plain prompt, and groupTypeName is read only for TYPE_CONTACT_GROUP.
     */
    public static String genBottomPrompt(String type, @Nullable String groupTypeName) {
        switch (type) {
            case TYPE_CONTACT:
                return getBottomPromptContact();
            case TYPE_CONTACT_GROUP:
                return getBottomPromptGroup(groupTypeName);
            case TYPE_FBLOG:
                return getBottomPromptRoom();
            case TYPE_MP:
                return getBottomPromptMP();
            case TYPE_PM_GROUP:
                return getBottomPromptPM();
            default:
                return getBottomPromptDefault();
        }
    }

    /**
     * The card text shows the cut desc, but the QR link carries rName when that is non-empty, else
     * the cut desc; e.g. a 75-character desc with rName "" puts its first 60 characters in both
     * places.
     */
    public static VCardContent getContactVCard(String pic, String uxCode, long uid, String name, String desc, String rName) {
        VCardContent vc = new VCardContent();
        // The title uses name as given, so a null name shows as null here, while the text line
        // below replaces an empty or null name with "".
        vc.setTitle(String.format("%s(%s)", VCARD_TITLE, name));
        vc.setThumbImg(pic);
        String encodeDesc = getDescWithCheck(desc);
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(name) ? "" : name, ID_TAG_CONTACT, uxCode, encodeDesc);
        vc.setDesc(subs);
        if (!TextUtils.isEmpty(rName)) {
            vc.setUrl(genContactQrUrl(uid, name, rName));
        } else {
            vc.setUrl(genContactQrUrl(uid, name, encodeDesc));
        }
        return vc;
    }

    public static VCardContent getContactVCard(User user) {
        return getContactVCard(user.getPic(), user.getCode(), user.getUID(), user.getName(), user.getDesc(), user.getRName());
    }

    /**
     * Same layout as getContactVCard, but the number line prints groups.getCardNo() through %d and
     * the link is keyed by gid.
     */
    public static VCardContent getGroupVCard(Groups groups) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(群组/班级)");
        vc.setThumbImg(groups.getPic());
        String encodeDesc = getDescWithCheck(groups.getDesc());
        String subs = String.format("%s\n%s:%d\n描述:%s", TextUtils.isEmpty(groups.getName()) ? "" : groups.getName(), ID_TAG_CONTACT_GROUP, groups.getCardNo(), encodeDesc);
        vc.setDesc(subs);
        if (!TextUtils.isEmpty(groups.getRName())) {
            vc.setUrl(getGroupQrUrl(groups.getGID(), groups.getName(), groups.getRName()));
        } else {
            vc.setUrl(getGroupQrUrl(groups.getGID(), groups.getName(), encodeDesc));
        }
        return vc;
    }

    public static VCardContent getPMGroupVCard(PMSessionResult pmSession) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(群聊)");
        vc.setThumbImg(pmSession.getPic());
        String encodeDesc = getDescWithCheck(pmSession.getSessionDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(pmSession.getName()) ? "" : pmSession.getName(), ID_TAG_PM_GROUP, pmSession.getNo(), encodeDesc);
        vc.setDesc(subs);
        // The link's desc is the raw SessionDesc cut inside getQrStringUrl, so it matches the cut
        // value in the card text.
        vc.setUrl(getPMGroupQrString(pmSession));

        return vc;
    }

    public static VCardContent getRoomVCard(Room room) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(圈子)");
        vc.setThumbImg(room.getPic());
        String encodeDesc = getDescWithCheck(room.getDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(room.getName()) ? "" : room.getName(), ID_TAG_FBLOG, room.getNo(), encodeDesc);
        vc.setDesc(subs);
        // The link's desc is the Room's Desc cut the same way as the card text.
        vc.setUrl(getRoomQrString(room));
        return vc;
    }

    public static VCardContent getMPAccountVCard(MPAccount mpAccount) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(订阅号)");
        vc.setThumbImg(mpAccount.getPic());
        String encodeDesc = getDescWithCheck(mpAccount.getDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(mpAccount.getName()) ? "" : mpAccount.getName(), ID_TAG_MP, mpAccount.getNo(), encodeDesc);
        vc.setDesc(subs);
        // The link comes from getMPQrString(MPAccount), which falls back to RName when Desc is
        // empty, while the card text shows the cut Desc even when it is empty.
        vc.setUrl(getMPQrString(mpAccount));
        return vc;
    }
}
