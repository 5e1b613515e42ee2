/*
 * Builds Info server URLs, creates new notices and Comment objects filled in from the cached user,
 * and converts between picker contacts and GroupPermission receivers. It also maintains the local
 * Info table and each group's notice session (an AppSD row handled through SessionBiz). Sending
 * hands the notice to InfoSendService inside an Intent. Local deletes run as direct queries and
 * then clear the whole DAO session. Session changes are stored before EventCenter events are
 * posted.
 */
package ucux.app.biz;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.info.send.InfoSendService;
import ucux.biz.GroupsBiz;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.dao.InfoDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;
import ucux.entity.session.Comment;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.ContentType;
import ucux.enums.Scence;
import ucux.frame.manager.EventCenter;
import ucux.impl.IContactBook;
import ucux.impl.IContactToGroupPermission;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * Class notices (Info): the Info table, the notice sessions and the Info server URLs.
 */
public class InfoBiz {

    //#region urls
    public static String getPraseUrl(long infoId, boolean isPraise) {
        // %b renders the flag as true or false: infoId 7 with isPraise true gives
        // /Info/PraiseInfo?infoID=7&isPraise=true.
        return PBBiz.getInfoCompleteUrl(String.format("/Info/PraiseInfo?infoID=%d&isPraise=%b", infoId, isPraise), true);
    }

    public static String getInfoFavUrl(long infoId, boolean isFav) {
        return PBBiz.getInfoCompleteUrl(String.format("/Info/SetInfoFav?infoID=%d&isFav=%b", infoId, isFav), true);
    }

    public static String getAddCommentUrl() {
        return PBBiz.getInfoCompleteUrl("/Info/AddComment", true);
    }
    //#endregion

    //#region new notices and comments
    /**
     * A notice to write in the group (0: the group is chosen later), signed by the user.
     */
    public static Info createNewInfo(long gid) {
        Info info = new Info();
        info.setGID(gid);
        info.setUID(AppDataCache.instance().getUID());
        // With a group, the author is the member's name plus title from MemberBiz. With gid 0 or
        // below, it is the cached user's name, or "" when no user is cached.
        if (gid > 0) {
            info.setAuthor(MemberBiz.getDefaultSendName(gid));
        } else {
            User user = AppDataCache.instance().getUser();
            info.setAuthor(user == null ? "" : user.getName());
        }
        info.setDate(new Date());
        info.setAllowComm(true);
        // One random UUID is used as both BGuid and uuid, so both identify the same draft.
        info.setBGuid(UUID.randomUUID().toString());
        info.setUuid(info.getBGuid());
        return info;
    }

    /**
     * Sends the notice in the background (InfoSendService uploads its pictures first).
     */
    public static void sendInfo(Context context, Info info) {
        Intent intent = new Intent(context, InfoSendService.class);
        // The notice travels as an Intent extra under "extra_data", so Info must be Parcelable or
        // Serializable for this putExtra call.
        intent.putExtra("extra_data", info);
        context.startService(intent);
    }

    public static Comment createComment(Info info, InfoCmtContent content) {
        // A null target makes a top-level comment rather than a reply.
        return createComment(info, null, content);
    }

    /**
     * A comment on the notice, or a reply to target when target is not null.
     */
    public static Comment createComment(Info info, Comment target, InfoCmtContent content) {
        User user = AppDataCache.instance().getUser();
        Comment comment = new Comment();
        // The comment is tied to the notice by scene Info, BID = the notice's InfoID, BUID = the
        // notice author's UID, and the notice's GID.
        comment.setScence(Scence.Info.getValue());
        comment.setBID(info.getInfoID());
        comment.setBUID(info.getUID());
        comment.setGID(info.getGID());
        comment.setUID(AppDataCache.instance().getUID());
        // With no cached user, the name and picture stay unset, but the UID is still taken from
        // AppDataCache.
        if (user != null) {
            comment.setUName(user.getName());
            comment.setUPic(user.getPic());
        }
        if (target != null) {
            comment.setPCommID(target.getCommID());
            comment.setPUID(target.getUID());
            comment.setPUName(target.getUName());
            // A reply quotes the target's description, or "" when the target has no parsed comment
            // content.
            comment.setPDesc(target.getInfoCmtContent() == null ? "" : target.getInfoCmtContent().getDesc());
        }
        comment.setContType(ContentType.InfoCmt.getValue());
        // The content is stored as JSON in Cont, and ContType InfoCmt tells readers how to parse
        // it.
        comment.setCont(JSON.toJSONString(content));
        comment.setDate(new Date());
        return comment;
    }
    //#endregion

    //#region receivers
    /**
     * The receivers chosen in the contact picker, as the server's permission models.
     */
    public static List<GroupPermission> getRvsListFromContacts(List<IContactBook> books) {
        // books must not be null. Entries that are not IContactToGroupPermission are skipped, so
        // the result can be shorter than the input.
        List<GroupPermission> list = new ArrayList<>(books.size());
        for (IContactBook book : books) {
            if (book instanceof IContactToGroupPermission) {
                list.add(((IContactToGroupPermission) book).toGroupPermissionModel());
            }
        }
        return list;
    }

    /**
     * The stored receivers of a notice, named after their groups for the picker.
     *
     * @param isSubGroup the notice's group is a class or group (not a school or company)
     */
    public static List<IContactBook> getContactBooksFromRvList(boolean isSubGroup, List<GroupPermission> models) {
        // A null list returns null, and an empty list returns an empty one.
        if (models == null) return null;
        List<IContactBook> books = new ArrayList<>(models.size());
        for (GroupPermission model : models) {
            // A name is filled in only when it is missing and the group is stored locally.
            // isSubGroup picks the group's Name, otherwise its FName. The models are changed in
            // place, marked selected, and returned as the books themselves.
            if (TextUtils.isEmpty(model.getName())) {
                Groups group = GroupsBiz.queryGroups(model.getGID());
                if (group != null) model.setName(isSubGroup ? group.getName() : group.getFName());
            }
            model.setSelected(true);
            books.add(model);
        }
        return books;
    }
    //#endregion

    //#region local
    public static List<Info> getInfoListLocal(long gid) {
        // Newest notices first.
        return getDao().queryBuilder().where(InfoDao.Properties.GID.eq(gid)).orderDesc(InfoDao.Properties.Date).list();
    }

    public static void saveInfosAfterClear(long gid, List<Info> infos) {
        InfoDao dao = getDao();
        // Deletes the group's rows and clears the session so cached Info objects are not handed
        // back by later loads. A null infos leaves the group empty. Otherwise the new list is
        // written in one transaction.
        dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        DBManager.instance().getDaoSession().clear();
        if (infos != null) dao.insertOrReplaceInTx(infos);
    }

    public static void deleteInfo(long gid, long infoId, boolean activeEvent) {
        // Deletes by InfoID alone. gid is used only to fill in the event.
        getDao().queryBuilder().where(InfoDao.Properties.InfoID.eq(infoId)).buildDelete().executeDeleteWithoutDetachingEntities();
        DBManager.instance().getDaoSession().clear();
        if (activeEvent) {
            EventCenter.InfoEvent.InfoDelBean bean = new EventCenter.InfoEvent.InfoDelBean();
            bean.GID = gid;
            bean.infoId = infoId;
            EventCenter.InfoEvent.postInfoDeleteEvent(bean);
        }
    }

    /**
     * Opening the notice list reads all: no unread left, the latest notice as description.
     */
    public static void resetInfoSessionUnreadAndDesc(long gid, Info latest) {
        AppSD sd = SessionBiz.getGroupAppSd(gid);
        // A group without a notice session is left unchanged.
        if (sd == null) return;
        sd.setUnReadCnt(0);
        if (latest != null) {
            // Author "Teacher" with desc "Exam" gives "Teacher:Exam". An empty author gives just
            // the description.
            sd.setDesc(TextUtils.isEmpty(latest.getAuthor()) ? latest.getDesc() : latest.getAuthor() + ":" + latest.getDesc());
            sd.setDate(latest.getDate());
        } else {
            // With no latest notice, the description is cleared but the date is kept.
            sd.setDesc("");
        }
        // Stored before the event is posted, so listeners that reload the session see the new
        // values.
        SessionBiz.insertOrReplaceSD(sd);
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    /**
     * After the notices were cleared on the server: drops them locally and empties the session.
     */
    public static void clearInfoSessionUnreadAndDesc(AppSD sd) {
        // The session's BID is used as the group id. Passing null only deletes that group's
        // notices.
        saveInfosAfterClear(sd.getBID(), null);
        sd.setUnReadCnt(0);
        sd.setDesc("");
        SessionBiz.insertOrReplaceSD(sd);
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public static void showInfoRemoveAlert(FragmentActivity activity, SweetAlertDialog.OnSweetClickListener confirmListener) {
        // The dialog only asks for confirmation; confirmListener performs the clearing.
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("清空消息")
                .setContentText("确定清空该会话的所有通知吗？")
                .setConfirmText("清空")
                .setCancelText("取消")
                .showCancelButton(true)
                .setConfirmClickListener(confirmListener)
                .show();
    }
    //#endregion

    private static InfoDao getDao() {
        return DBManager.instance().getDaoSession().getInfoDao();
    }
}
