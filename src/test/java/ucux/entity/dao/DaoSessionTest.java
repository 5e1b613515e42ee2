/*
 * Opens the greenDAO database through DaoMaster.DevOpenHelper and runs queries shaped like those
 * of the app's business classes. The tests cover the table set and an upgrade, contact lookups,
 * round trips of session, notice and topic rows, and the draft, push-retry and download queries.
 * Each test opens the file dao-test.db in open() and closes it in close(), and does its work
 * through the same session.
 */
package ucux.entity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.biz.GroupsBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.DraftBox;
import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.PushCmd;
import ucux.enums.SendState;

/** The database the jobs store into, opened the way DBManager opens it. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    /**
     * Raw SQL goes through db; greenDAO calls go through session.
     */
    private Database db;
    private DaoSession session;

    @Before
    public void open() {
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db").getWritableDb();
        // With IdentityScopeType.None, greenDAO caches no entities, so every load and query builds
        // new objects from the rows.
        session = new DaoMaster(db).newSession(IdentityScopeType.None);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * SQLite and Android create sqlite_sequence and android_metadata themselves, so those two are
     * excluded. What remains is the count of tables the DAOs created.
     */
    private int tableCount() {
        // The cursor is closed before returning, and the count is read from its single row.
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void everyRegisteredDao_hasItsTable_andAnUpgradeRecreatesThem() {
        // There must be one table per registered DAO (50 of each), and every table must start
        // empty.
        assertEquals(50, session.getAllDaos().size());
        assertEquals(50, tableCount());
        for (AbstractDao<?, ?> dao : session.getAllDaos())
            assertEquals(dao.getTablename(), 0, dao.count());

        // A row inserted with raw SQL must disappear after onUpgrade from schema 15 to the current
        // version. The table count must stay 50, which shows the tables were dropped and created
        // again rather than kept.
        db.execSQL("INSERT INTO SYS_MSG (MSG_ID, UID, CMD_TYPE, TYPE) VALUES (1, 2, 0, 0)");
        new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db").onUpgrade(db, 15, DaoMaster.SCHEMA_VERSION);
        assertEquals(50, tableCount());
        assertEquals(0, session.getSysMsgDao().count());
    }

    @Test
    public void contactRows_areFoundByTheirIds() {
        // The school is a level-1 group. The class is a level-2 group whose PGID points to the
        // school, and GroupsBiz.isClass must accept it.
        Groups school = new Groups();
        school.setGID(10);
        school.setName("一中");
        school.setLevel((short) 1);
        school.setGTypeID(11);
        Groups cls = new Groups();
        cls.setGID(11);
        cls.setPGID(10);
        cls.setName("一班");
        cls.setLevel((short) 2);
        cls.setGTypeID(112);
        session.getGroupsDao().insertOrReplaceInTx(school, cls);

        List<Groups> found = session.getGroupsDao().queryBuilder().where(GroupsDao.Properties.GID.eq(11)).list();
        assertEquals("一班", found.get(0).getName());
        assertEquals(10, found.get(0).getPGID());
        assertTrue(GroupsBiz.isClass(found.get(0)));

        // The constructors are positional, and a null first argument leaves the id to the
        // database. After the insert the second member reads back id 2.
        Member teacher = new Member(null, 1, 11, (short) 11, "教师", "王老师", null, null, null, null, 0, 500, "u500",
                "王", "13800000000", null, "W", 0, 0, false, true, null, false);
        Member parent = new Member(null, 2, 11, (short) 12, "家长", "李妈妈", null, null, null, null, 3, 501, "u501",
                "李", null, null, "L", 0, 0, false, false, null, true);
        session.getMemberDao().insertInTx(teacher, parent);
        assertEquals(Long.valueOf(2), parent.getId());
        // ContactsBiz.onlyHasStudentOrParent: members of the groups who are neither parent nor student
        List<Member> staff = session.getMemberDao().queryBuilder().where(MemberDao.Properties.UID.eq(501),
                MemberDao.Properties.MTypeID.notEq((short) 12), MemberDao.Properties.MTypeID.notEq((short) 13),
                MemberDao.Properties.GID.in(Arrays.asList(10L, 11L))).list();
        // The parent has UID 501 and MTypeID 12, so the filter that excludes types 12 and 13
        // within groups 10 and 11 must return nothing.
        assertTrue(staff.isEmpty());
        // unique() expects at most one row for UID 500; the teacher is the only such member.
        Member read = session.getMemberDao().queryBuilder().where(MemberDao.Properties.UID.eq(500)).unique();
        assertEquals("王老师", read.getName());
        assertTrue(read.getAllowSendInfo());
        assertFalse(read.getMParent());

        UserFriend friend = new UserFriend();
        friend.setFID(7);
        friend.setFUID(600);
        friend.setFName("张三");
        friend.setRemark("老张");
        session.getUserFriendDao().insertOrReplace(friend);
        UserFriend f = session.getUserFriendDao().queryBuilder().where(UserFriendDao.Properties.FUID.eq(600)).list().get(0);
        assertEquals("老张", f.getRemark());
    }

    @Test
    public void sessionInfoAndTopicRows_readBackWhole() {
        // The fixed Date must read back equal, so millisecond precision survives storage.
        Date date = new Date(1700000000000L);
        AppSD sd = new AppSD();
        sd.setSDID(3);
        sd.setSDType(1);
        sd.setBID(11);
        sd.setTitle("一班");
        sd.setDesc("明天春游");
        sd.setDate(date);
        sd.setUnReadCnt(2);
        session.getAppSDDao().insertOrReplace(sd);
        // load(3L) finds the row by the SDID set above, which makes SDID the key.
        AppSD sdRead = session.getAppSDDao().load(3L);
        assertEquals("明天春游", sdRead.getDesc());
        assertEquals(date, sdRead.getDate());
        assertEquals(2, sdRead.getUnReadCnt());
        // A field that was never set, here CusDate, reads back as null.
        assertNull(sdRead.getCusDate());

        Info info = new Info();
        info.setInfoID(900);
        info.setGID(11);
        info.setUID(500);
        info.setDesc("作业：练习册第3页");
        info.setDate(date);
        info.setAllowComm(true);
        info.setSendSms(true);
        session.getInfoDao().insertOrReplace(info);
        Info infoRead = session.getInfoDao().load(900L);
        assertEquals("作业：练习册第3页", infoRead.getDesc());
        assertEquals(11, infoRead.getGID());
        assertTrue(infoRead.getSendSms());

        Topic topic = new Topic();
        topic.setTopicID(77);
        topic.setRoomID(5);
        topic.setUID(500);
        topic.setCont("{\"Text\":\"hi\"}");
        topic.setDate(date);
        topic.setIsTop(true);
        topic.setPraiseCnt(4);
        session.getTopicDao().insertOrReplace(topic);
        Topic topicRead = session.getTopicDao().load(77L);
        assertEquals(5, topicRead.getRoomID());
        assertEquals(4, topicRead.getPraiseCnt());
        assertTrue(topicRead.getIsTop());
    }

    @Test
    public void draftsPushMessagesAndDownloads_areQueriedAsTheirBizClassesDo() {
        // TypeKey is stored as the string "11", so the queries compare strings ("11" and "12").
        // The count is 1 for the draft's group and 0 for any other.
        DraftBox draft = new DraftBox();
        draft.setTypeID(1);
        draft.setTypeKey("11");
        draft.setStatus(2);
        draft.setCreateDate(new Date());
        session.getDraftBoxDao().insert(draft);
        // DraftBoxBiz.hasInfoDraft(gid)
        assertEquals(1, session.getDraftBoxDao().queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(1),
                DraftBoxDao.Properties.Status.eq(2), DraftBoxDao.Properties.TypeKey.eq(11 + "")).count());
        assertEquals(0, session.getDraftBoxDao().queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(1),
                DraftBoxDao.Properties.Status.eq(2), DraftBoxDao.Properties.TypeKey.eq(12 + "")).count());

        BasePushMsgDao pushDao = session.getBasePushMsgDao();
        // The four messages have PIDs 3, 2, 1 and 4. PID 1 is excluded because it has five errors,
        // and PID 4 because it succeeded. That leaves PID 2 (pending) and PID 3 (failed once),
        // returned in PID order as 2, 3.
        pushDao.insertInTx(
                new BasePushMsg(null, 3, 500, PushCmd.GetRoomMainTopic.getValue(), "5", null, SendState.Fail.getValue(), 0, 1, null),
                new BasePushMsg(null, 2, 500, PushCmd.GetRoomMainTopic.getValue(), "5", null, SendState.Pending.getValue(), 0, 0, null),
                new BasePushMsg(null, 1, 500, PushCmd.GetRoomMainTopic.getValue(), "5", null, SendState.Fail.getValue(), 0, 5, null),
                new BasePushMsg(null, 4, 500, PushCmd.GetRoomMainTopic.getValue(), "5", null, SendState.Success.getValue(), 0, 0, null));
        // BasePushMsgBiz.getFBlogMainTopicPushMsgs: fewer than five failures, not yet done, oldest first
        List<BasePushMsg> retry = pushDao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(5), BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetRoomMainTopic.getValue()))
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID).list();
        assertEquals(2, retry.size());
        assertEquals(2, retry.get(0).getPID());
        assertEquals(3, retry.get(1).getPID());

        // DownFile rows are keyed by Url, so load and deleteByKey below use the URL.
        DownFile file = new DownFile();
        file.setUrl("http://127.0.0.1/f/a.doc");
        file.setLocalUrl("/sdcard/a.doc");
        file.setSize(2048);
        file.setProgress(0.5);
        session.getDownFileDao().insertOrReplace(file);
        // The two blocks cover bytes 0–1023 and 1024–2047 of the 2048-byte file.
        session.getDownFileBlockDao().insertOrReplaceInTx(new DownFileBlock(file.getUrl(), 0, 1023, 1024),
                new DownFileBlock(file.getUrl(), 1024, 2047, 0));
        // Saving the same file again with progress 0.75 must replace its row, not add a second
        // one.
        file.setProgress(0.75);
        session.getDownFileDao().insertOrReplace(file);
        List<DownFile> files = session.getDownFileDao().queryBuilder().where(DownFileDao.Properties.Url.eq(file.getUrl())).list();
        assertEquals(1, files.size());
        assertEquals(0.75, files.get(0).getProgress(), 0);
        assertEquals(2, session.getDownFileBlockDao().queryBuilder().where(DownFileBlockDao.Properties.Url.eq(file.getUrl())).count());
        // Only the file row is deleted; the block rows are not checked afterwards.
        session.getDownFileDao().deleteByKey(file.getUrl());
        assertNull(session.getDownFileDao().load(file.getUrl()));
    }
}
