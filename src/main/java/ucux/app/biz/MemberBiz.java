/*
 * Reads and writes the local Member table and builds two Sns member URLs. Lists and counts filter
 * by group and often by member type, and the current user is matched by the UID in AppDataCache
 * through getMyMember. saveMember keeps one row per GID and MID pair, because the table's own key
 * is a separate Id. Deletes run as direct queries and then clear the DAO session so cached Member
 * objects are not served afterwards.
 */
package ucux.app.biz;

import android.text.TextUtils;

import java.util.List;

import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.user.User;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * Group members: the Member table and the Sns URLs about members.
 * Member types: 11 teacher, 12 parent (ChildMID is the child), 13 student.
 */
public class MemberBiz {

    public static String getMemberUrl(long gid, long mid) {
        // gid 4 and mid 10 give /Sns/GetMember?gid=4&mid=10 before completion.
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/GetMember?gid=%d&mid=%d", gid, mid), true);
    }

    public static String getMembersUrl(long gid, int pageSize, int pageIndex, boolean containOtherGroups) {
        // containOtherGroups is sent as true or false.
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/GetGroupMembers?gid=%d&pageSize=%d&pageIndex=%d&containOtherGroups=%b",
                gid, pageSize, pageIndex, containOtherGroups), true);
    }

    public static List<Member> getMembers(Groups group) {
        // group must not be null. Members are sorted by PY.
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(group.getGID()))
                .orderAsc(MemberDao.Properties.PY).list();
    }

    public static List<Member> getMembers(Groups group, long mtypeId) {
        return getDao().queryBuilder()
                .where(MemberDao.Properties.GID.eq(group.getGID()), MemberDao.Properties.MTypeID.eq(mtypeId))
                .orderAsc(MemberDao.Properties.PY).list();
    }

    /**
     * For example, mtypeId 11 counts the group's teachers.
     */
    public static long getMembersCount(Groups group, short mtypeId) {
        return getDao().queryBuilder()
                .where(MemberDao.Properties.GID.eq(group.getGID()), MemberDao.Properties.MTypeID.eq(mtypeId)).count();
    }

    public static long getGroupMembersCnt(long gid) {
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid)).count();
    }

    public static long getGroupAdminMembersCnt(long gid) {
        // Only members with AdmLevel above 0 count as admins.
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.AdmLevel.gt(0)).count();
    }

    /**
     * Members without an account (UID 0).
     */
    public static long getGroupUnrelateMemebersCnt(long gid) {
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(0)).count();
    }

    public static long getGroupCanSendInfoMemebersCnt(long gid) {
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.AllowSendInfo.eq(true)).count();
    }

    /**
     * The parents (type 12) of the student childMid in the group.
     */
    public static List<Member> getParentMembers(long gid, long childMid) {
        // Only type-12 rows linked to this child through ChildMID match.
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid),
                MemberDao.Properties.MTypeID.eq(12), MemberDao.Properties.ChildMID.eq(childMid)).list();
    }

    public static boolean isInGroup(long gid, long uid) {
        // Any matching row counts, even if the user has several in the group.
        return getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(uid)).count() > 0;
    }

    /**
     * Whether one of the current user's members is a parent or a student.
     */
    public static boolean isStudentOrParent() {
        long uid = AppDataCache.instance().getUID();
        // Looks across every group, not a single one.
        return getDao().queryBuilder().where(MemberDao.Properties.UID.eq(uid),
                MemberDao.Properties.MTypeID.in(12, 13)).count() > 0;
    }

    /**
     * The current user's name in the group, or the user's name when not a member.
     */
    public static String getMyGroupName(long gid) {
        Member member = getMyMember(gid);
        // Falls back when the user has no member row or the member's name is empty. Returns ""
        // when no user is cached.
        if (member != null && !TextUtils.isEmpty(member.getName())) return member.getName();
        User user = AppDataCache.instance().getUser();
        return user == null ? "" : user.getName();
    }

    /**
     * The default sender of a notice in the group: the member's name and title.
     */
    public static String getDefaultSendName(long gid) {
        Member member = getMyMember(gid);
        if (member != null && !TextUtils.isEmpty(member.getName())) {
            // Name and title are joined with no separator: name "N" with title "T" gives "NT".
            return TextUtils.isEmpty(member.getTitle()) ? member.getName() : member.getName() + member.getTitle();
        }
        // Without a usable member name, getMyGroupName repeats the lookup and ends at the user's
        // name.
        return getMyGroupName(gid);
    }

    public static Member getJoinPostMember(short mtypeId, String name, String title) {
        // An unsaved member for a join request. Only type, name, title and the current UID are
        // set.
        Member member = new Member();
        member.setMTypeID(mtypeId);
        member.setName(name);
        member.setTitle(title);
        member.setUID(AppDataCache.instance().getUID());
        return member;
    }

    /**
     * Inserts the member or replaces the stored row with the same GID and MID.
     */
    public static void saveMember(Member member) {
        if (member == null) return;
        MemberDao dao = getDao();
        List<Member> olds = dao.queryBuilder().where(MemberDao.Properties.GID.eq(member.getGID()),
                MemberDao.Properties.MID.eq(member.getMID())).list();
        if (!olds.isEmpty()) {
            // Reuses the first row's Id so insertOrReplace overwrites that row, and deletes any
            // further duplicates. Rows with Ids 4, 7 and 9 leave the member at Id 4, with 7 and 9
            // removed.
            member.setId(olds.get(0).getId());
            for (int i = 1; i < olds.size(); i++) dao.delete(olds.get(i));
        } else {
            // With no stored row, the Id is cleared so a new row with a new key is inserted.
            member.setId(null);
        }
        dao.insertOrReplace(member);
    }

    public static void saveMembersOneByOne(List<Member> members) {
        if (members == null) return;
        // Each member runs its own query and write, with no shared transaction.
        for (Member member : members) saveMember(member);
    }

    public static void deleteMember(Member member) {
        // Matches by GID and MID, not by the row Id.
        deleteMember(member.getGID(), member.getMID());
    }

    public static void deleteMembers(List<Member> members) {
        // members must not be null. Each delete also clears the session.
        for (Member member : members) deleteMember(member);
    }

    /**
     * Removes all members of the group.
     */
    public static void deleteMember(long gid) {
        getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        // Clearing the session stops later loads from returning cached objects for the deleted
        // rows.
        DBManager.instance().getDaoSession().clear();
    }

    public static void deleteMember(long gid, long mid) {
        getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.MID.eq(mid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        DBManager.instance().getDaoSession().clear();
    }

    private static Member getMyMember(long gid) {
        // limit(1) returns one row even when the user has several in the group, with no sort order
        // set.
        List<Member> list = getDao().queryBuilder().where(MemberDao.Properties.GID.eq(gid),
                MemberDao.Properties.UID.eq(AppDataCache.instance().getUID())).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private static MemberDao getDao() {
        return DBManager.instance().getDaoSession().getMemberDao();
    }
}
