/*
 * Stores and looks up drafts in one DraftBox table through the DAO that DBManager provides. Each
 * row carries a type ID (one of the four type constants) and a type key, which holds the owning
 * group, room, session or account ID as text. Info and topic drafts store the whole object as JSON
 * along with a caller-given status, so several can exist under one key. Chat and public-account
 * drafts store plain text, and saving one first deletes any earlier row for the same key. The
 * list, existence and latest queries return only rows whose status is normal.
 */
package ucux.app.biz;

import easy.utils.ListUtil;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import ucux.entity.common.DraftBox;
import ucux.entity.dao.DraftBoxDao;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.Info;
import ucux.lib.util.JsonUtil;
import ucux.mgr.db.DBManager;

public class DraftBoxBiz {

    /**
     * 草稿类型：动态
     */
    public static final int DRAFT_TYPE_INFO = 1;

    /**
     * 草稿类型：圈子
     */
    public static final int DRAFT_TYPE_TOPICK = 2;

    /**
     * 草稿类型：微聊
     */
    public static final int DRAFT_TYPE_PM = 3;

    /**
     * 草稿类型：公众号
     */
    public static final int DRAFT_TYPE_MP = 4;

    /**
     * Status for a draft that is being sent; getDrafts, hasInfoDraft, hasTopicDraft and
     * getLatestInfoDraftBox skip rows in this status.
     */
    public static final int DRAFT_STATUS_SENDING = 1;

    /**
     * Rows with this status are the only ones the list, existence and latest queries return.
     */
    public static final int DRAFT_STATUS_NORMAL = 2;

    /**
     * Inserts a new info draft and returns it. The fresh UUID is also written into the passed
     * Info, so the caller's object and the stored JSON both carry the row's UUID. sendFailed only
     * chooses the tag text, and status is stored unchanged.
     */
    public static DraftBox save(Info info, boolean sendFailed, int status) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();

        DraftBox draftBox = new DraftBox();
        String uuid = UUID.randomUUID().toString();
        draftBox.setUUID(uuid);
        info.setUuid(uuid);
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_INFO);
        // The group ID is kept as a string, so gid 42 becomes "42"; hasInfoDraft and
        // getLatestInfoDraftBox match on that same string form.
        draftBox.setTypeKey(info.getGID() + "");
        draftBox.setTag(sendFailed ? "[失败]" : "[草稿]");
        // info.getInfoContent() must be non-null here.
        draftBox.setDesc(info.getInfoContent().getDesc());
        draftBox.setName(info.getInfoTypeName());
        // Serialized after setUuid, so the JSON already includes the UUID.
        draftBox.setValue(JsonUtil.toJson(info));
        draftBox.setStatus(status);

        draftBoxDao.insert(draftBox);

        return draftBox;
    }

    /**
     * Same steps as the info overload, but keyed by the topic's room ID and typed as a topic
     * draft.
     */
    public static DraftBox save(Topic topic, boolean sendFailed, int status) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();

        DraftBox draftBox = new DraftBox();
        String uuid = UUID.randomUUID().toString();
        draftBox.setUUID(uuid);
        topic.setUuid(uuid);
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_TOPICK);
        draftBox.setTypeKey(topic.getRoomID() + "");
        draftBox.setName(topic.getName());
        draftBox.setTag(sendFailed ? "[失败]" : "[草稿]");
        draftBox.setDesc(topic.getContent().getDesc());
        draftBox.setValue(JsonUtil.toJson(topic));
        draftBox.setStatus(status);
        draftBoxDao.insert(draftBox);

        return draftBox;
    }

    /**
     * Keeps at most one draft per chat session. Existing rows for this session ID are deleted
     * before the insert, so getPMDraft's first-row read finds this text. No status is set here.
     */
    public static DraftBox savePMDraft(PMSessionResult pmSessionResult, String draftTxt) {
        deletePMDraft(pmSessionResult.getPMSID());
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();

        DraftBox draftBox = new DraftBox();
        String uuid = UUID.randomUUID().toString();
        draftBox.setUUID(uuid);
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_PM);
        draftBox.setTypeKey(pmSessionResult.getPMSID() + "");
        draftBox.setTag("[草稿]");
        draftBox.setName(pmSessionResult.getName());
        draftBox.setDesc(draftTxt);
        // Desc and value both hold the raw text; nothing is JSON-encoded for chat drafts.
        draftBox.setValue(draftTxt);
        draftBoxDao.insert(draftBox);

        return draftBox;
    }

    /**
     * Same replace-then-insert flow as savePMDraft, keyed by the public account ID.
     */
    public static DraftBox saveMPDraft(MPAccount mpAccount, String draftTxt) {
        deleteMPDraft(mpAccount.getAccountID());
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();

        DraftBox draftBox = new DraftBox();
        String uuid = UUID.randomUUID().toString();
        draftBox.setUUID(uuid);
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_MP);
        draftBox.setTypeKey(mpAccount.getAccountID() + "");
        draftBox.setTag("[草稿]");
        draftBox.setName(mpAccount.getName());
        draftBox.setDesc(draftTxt);
        draftBox.setValue(draftTxt);
        draftBoxDao.insert(draftBox);

        return draftBox;
    }

    /**
     * Returns the value of the first matching row, or "" when there is none.
     */
    public static String getPMDraft(long pmsid) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draftBoxList = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_PM),
                DraftBoxDao.Properties.TypeKey.eq(pmsid)).build()
                .list();
        return !ListUtil.isNullOrEmpty(draftBoxList) ? draftBoxList.get(0).getValue() : "";
    }

    public static String getMPDraft(long mpAccountId) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draftBoxList = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_MP),
                DraftBoxDao.Properties.TypeKey.eq(mpAccountId)).build()
                .list();
        return !ListUtil.isNullOrEmpty(draftBoxList) ? draftBoxList.get(0).getValue() : "";
    }

    /**
     * Removes every chat draft for the session in one transaction; when nothing matches, no delete
     * is issued.
     */
    public static void deletePMDraft(long pmsid) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draftBoxList = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_PM),
                DraftBoxDao.Properties.TypeKey.eq(pmsid)).build()
                .list();
        if (!ListUtil.isNullOrEmpty(draftBoxList)) {
            draftBoxDao.deleteInTx(draftBoxList);
        }
    }

    public static void deleteMPDraft(long mpAccountId) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draftBoxList = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_MP),
                DraftBoxDao.Properties.TypeKey.eq(mpAccountId)).build()
                .list();
        if (!ListUtil.isNullOrEmpty(draftBoxList)) {
            draftBoxDao.deleteInTx(draftBoxList);
        }
    }

    /**
     * Deletes by primary key, whatever the draft's type.
     */
    public static void delete(Long draftId) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        draftBoxDao.deleteByKey(draftId);
    }

    /**
     * Writes the whole entity back under its key, for example after changing its status.
     */
    public static void update(DraftBox draftBox){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        draftBoxDao.update(draftBox);
    }

    /**
     * Only rows of the given type in normal status; with no ordering, the list comes back in the
     * database's order.
     */
    public static List<DraftBox> getDrafts(int type) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(type),DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL)).list();
    }

    /**
     * True if at least one normal-status info draft exists for the group.
     */
    public static boolean hasInfoDraft(long gid){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
                DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
                DraftBoxDao.Properties.TypeKey.eq(gid+"")).count() > 0;
    }

    /**
     * Checks topic drafts across all rooms, since the room key is not filtered.
     */
    public static boolean hasTopicDraft(){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_TOPICK),
                DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL)).count() > 0;
    }

    /**
     * Picks the newest normal info draft for the group by creation date. limit(1) keeps unique()
     * to at most one row, and it yields null when none match.
     */
    public static DraftBox getLatestInfoDraftBox(long gid){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
                DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
                DraftBoxDao.Properties.TypeKey.eq(gid+"")).orderDesc(DraftBoxDao.Properties.CreateDate).limit(1).unique();
    }

}
