/*
 * Helpers for the contact book. They build request URLs for friend and address-book endpoints,
 * assemble the contact lists shown at each level, and read and write friends through the local
 * database session. They also answer permission questions from locally stored Groups, Member and
 * GroupPermission rows, comparing them with the current user's UID from AppDataCache. Every query
 * method reads the current DaoSession from DBManager, so results reflect only what has been synced
 * locally. The permission checks build on each other: canSendInfoInGroup calls isGroupManager,
 * canSendAllTeacherInGroup and canSendOtherGroup, and getAllGroupId supplies the group family used
 * by the member-visibility checks.
 */
package ucux.app.biz;

import android.text.TextUtils;

import easy.utils.ListUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.tool.StringUtil;

import ucux.app.R;
import ucux.app.entity.ContactLocalModel;
import ucux.biz.GroupsBiz;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.enums.AdminLevel;
import ucux.enums.GroupPer;
import ucux.impl.IContactBook;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class ContactsBiz
{
    public static String getSetRemarkNameUrl(long uid,String remarkName) throws UnsupportedEncodingException
    {
        // URLEncoder.encode turns the remark into form encoding, so a remark such as "Ann B" is
        // sent as "Ann+B". The uid goes in unencoded through %d.
        String relateUrl = String.format("/User/SetRemarkName?fuid=%d&remark=%s",uid, URLEncoder.encode(remarkName, "utf-8"));
        // Passes true for the same flag that getAllFriendsUrl exposes to callers as addToken.
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }


    public static String getAllFriendsUrl(boolean addToken)
    {
        return PBBiz.getBaseCompleteUrl("/User/GetAllUserFriends", addToken);
    }

    public static String getUserFriendUrl(long fuid)
    {
        String relateUrl = String.format("/User/GetUserFriend?fuid=%d", fuid);
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }
    /**
     *通讯录列表
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static String GetUserAddressBookUrl(int pageSize, int pageIndex)
    {
        // Unlike the friend URLs, this one is resolved against the Sns base rather than the
        // general base URL.
        String relateUrl = String.format("/Sns/GetUserAddressBook?pageSize=%d&pageIndex=%d", pageSize, pageIndex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * 第一层好友
     *
     * @return
     */
    public static List<IContactBook> getLevel1List()
    {
        // Order matters to the list consumer: home groups come first, then every locally stored
        // friend.
        List<IContactBook> datas = new ArrayList<IContactBook>();

        List<Groups> orgs = GroupBiz.getHomeGroups();
        if (orgs != null && orgs.size() > 0)
            datas.addAll(orgs);
        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0)
            datas.addAll(friends);
        return datas;
    }

    /**
     * 第一层好友（带本地项）
     *
     * @return
     */
    public static List<IContactBook> getLevel1ListWithLocal()
    {
        List<IContactBook> datas = new ArrayList<IContactBook>();
        List<Groups> orgs = GroupBiz.getHomeGroups();
        if (orgs != null && orgs.size() > 0)
            datas.addAll(orgs);
        // Local entries use fixed ids 1 to 4, which callers can use to tell them apart from groups
        // and friends in the mixed list.
        ContactLocalModel newFriend = new ContactLocalModel(1, "新好友",
                R.drawable.skin_contact_newfriend);
        boolean existNew = BasePushMsgBiz.hasNewFriendNotifyMsg();
        // The new-friend entry gets an unread count of 1 and tip level 0 only when a new-friend
        // notification message exists. Otherwise it keeps the constructor defaults.
        if (existNew) {
            newFriend.setUnreadCnt(1);
            newFriend.setTipLevel(0);
        }
        ContactLocalModel groupChat = new ContactLocalModel(2, "群聊",
                R.drawable.skin_contact_groupchat);
        ContactLocalModel groupMP = new ContactLocalModel(3, "订阅号",
                R.drawable.skin_contact_subscribe);
        datas.add(newFriend);
        datas.add(groupChat);
        datas.add(groupMP);
        boolean isStudentOrParent=MemberBiz.isStudentOrParent();
        // The family entry (id 4) is added only for users MemberBiz reports as student or parent,
        // so the list has either three or four local entries.
        if (isStudentOrParent){
            ContactLocalModel myFamily = new ContactLocalModel(4, "我的家属",
                    R.drawable.skin_contact_family);
            datas.add(myFamily);
        }

        // Friends are appended after the local entries, giving the order: home groups, local
        // entries, friends.
        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0)
            datas.addAll(friends);
        return datas;
    }

    /**
     * 第一层好友(过滤部分群组)
     */
    public static List<IContactBook> getLeve1List(
            List<Long> filterGids)
    {
        List<IContactBook> datas = new ArrayList<IContactBook>();

        List<Groups> orgs = GroupBiz.getHomeGroups();
        if (orgs != null && orgs.size() > 0)
        {
            // Removes matching groups through the iterator rather than the list, so the loop does
            // not throw ConcurrentModificationException. filterGids must be non-null because it is
            // iterated for each group. Example: home groups 5, 7, 9 with filter [7] leave 5 and 9.
            Iterator<Groups> iterator = orgs.iterator();
            while (iterator.hasNext()) {
                Groups next = iterator.next();
                for (Long gid : filterGids) {
                    if (next.getGID() == gid) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // The list can become empty after filtering, so it is checked again before being
            // added.
            if (orgs != null && orgs.size() > 0)
                datas.addAll(orgs);
        }
        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0)
            datas.addAll(friends);
        return datas;
    }

    public static List<IContactBook> getLevel2List(long pgid)
    {
        // Always returns a new, non-null list: a copy of the sub-groups, or an empty list when
        // there are none.
        List<Groups> orgs = GroupBiz.getSubGroups(pgid);
        if (orgs != null && orgs.size() > 0)
            return new ArrayList<IContactBook>(orgs);
        else
            return new ArrayList<IContactBook>();
    }

    public static List<UserFriend> getMyUserFriends()
    {
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        // Returns every stored friend row with no filtering or ordering applied.
        return usDao.loadAll();
    }

    public static void saveUserFriend(UserFriend uf) {
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        // insertOrReplace overwrites an existing row with the same key, so calling this again for
        // a friend updates it instead of adding a second row.
        usDao.insertOrReplace(uf);
    }

    public static void deleteUserFriend(UserFriend uf) {
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        usDao.delete(uf);
    }

    public static UserFriend getUserFriend(long fuid) {
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        // Matches on FUID. If several rows share it, the first returned row wins, and null means
        // the user is not stored as a friend.
        List<UserFriend> temp = usDao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(fuid))
                .list();
        if (temp == null || temp.size() == 0)
            return null;
        return temp.get(0);
    }

    /**
     * 判断用户是否是好友
     *
     * @param uid
     * @return false-陌生人
     */
    public static boolean isUserFriend(long uid) {
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        // Counts rows instead of loading them. Any user without a stored friend row counts as a
        // stranger.
        return usDao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(uid))
                .count() > 0;
    }

    /**
     * 获取用户名
     *
     * @param uid
     * @param defUname
     * @return
     */
    public static String getUserFriendName(long uid, String defUname) {
        UserFriend fd = getUserFriendByUid(uid);
        if (fd != null) {
            // The remark takes priority over the friend's name. Example: remark "Teacher Li" wins
            // over FName "Li". An empty remark falls back to FName, and a non-friend keeps
            // defUname.
            if (TextUtils.isEmpty(fd.getRemark()))
                defUname = fd.getFName();
            else
                defUname = fd.getRemark();
        }
        return defUname;
    }

    /**
     * 根据uid获取好友
     *
     * @param uid
     * @return
     */
    public static UserFriend getUserFriendByUid(long uid) {
        // Same FUID lookup as getUserFriend: the first matching row, or null.
        UserFriendDao usDao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        List<UserFriend> temp = usDao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(uid))
                .list();
        if (temp == null || temp.size() == 0)
            return null;
        return temp.get(0);
    }

    /**
     * 是否与自己是同一孩子
     */
    public static boolean hasSameChild(Member mb) {
        // Only a member of type 12 with a positive ChildMID qualifies. Anything else, including
        // null, returns false without a query.
        boolean isChild = mb != null && mb.getMTypeID() == 12
                && mb.getChildMID() > 0;
        if (isChild) {
            MemberDao mDao = DBManager.instance().getDaoSession()
                    .getMemberDao();
            // Looks for a row of the current user in the same group, with the same type and the
            // same ChildMID. Example: mb in group 30 with ChildMID 55 matches if the user also has
            // a type-12 row in group 30 with ChildMID 55.
            List<Member> temp = mDao
                    .queryBuilder()
                    .where(MemberDao.Properties.GID.eq(mb.getGID()),
                            MemberDao.Properties.MTypeID.eq(mb.getMTypeID()),
                            MemberDao.Properties.ChildMID.eq(mb.getChildMID()),
                            MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()))
                    .list();
            return temp != null && temp.size() > 0;
        }
        return false;
    }

    public static boolean isMemberParent(Member mb) {
        // Only a member of type 13 whose ChildMID is 0 is checked. Null or any other member
        // returns false.
        boolean isParent = mb != null && mb.getMTypeID() == 13 && mb.getChildMID() == 0;
        if (isParent) {
            MemberDao mDao = DBManager.instance().getDaoSession()
                    .getMemberDao();
            // True when the current user has a type-12 row in the same group whose ChildMID points
            // at this member's MID.
            List<Member> temp = mDao
                    .queryBuilder()
                    .where(MemberDao.Properties.GID.eq(mb.getGID()),
                            MemberDao.Properties.MTypeID.eq((short) 12),
                            MemberDao.Properties.ChildMID.eq(mb.getMID()),
                            MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()))
                    .list();
            return temp != null && temp.size() > 0;
        }
        return false;
    }

    /**
     * 是否具有群发所有老师权限
     */
    public static boolean canSendAllTeacherInGroup(long gid) {
        GroupPermissionDao gpDao = DBManager.instance().getDaoSession()
                .getGroupPermissionDao();
        // Checks for a type-11 permission row with the GroupStaff permission value on the given
        // group. This is not tied to the current user; it depends only on which permission rows
        // are stored.
        long count = gpDao
                .queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gid),
                        GroupPermissionDao.Properties.MTypeID.eq(11),
                        GroupPermissionDao.Properties.Per.eq(GroupPer.GroupStaff.getValue()))
                .count();
        return count > 0;
    }

    /**
     * 指定群是否具有向某群群发通知-权限
     */
    public static boolean canSendOtherGroup(long pgid, long otherGid) {
        GroupPermissionDao gpDao = DBManager.instance().getDaoSession()
                .getGroupPermissionDao();
        // unique() expects at most one OtherGroup permission row for the group; null means no such
        // permission.
        GroupPermission gp = gpDao
                .queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(pgid),
                        GroupPermissionDao.Properties.Per.eq(GroupPer.OtherGroup.getValue()))
                .unique();
        if (gp == null || StringUtil.isNullOrEmpty(gp.getOtherGIDs()))
            return false;
        else {
            // OtherGIDs holds a JSON array of group ids. Example: "[3,8]" with otherGid 8 returns
            // true. Non-positive entries are skipped, so otherGid 0 never matches.
            List<Long> gids = JsonUtil.parseArray(gp.getOtherGIDs(),
                    Long.class);
            for (Long gid : gids) {
                if (gid > 0 && gid == otherGid)
                    return true;
            }
        }
        return false;
    }

    /***
     * 是否具有群发通知权限
     *
     * @param infoType 通知类型
     *
     */
    public static boolean canSendInfoInGroup(long gid, int infoType) {
        boolean canSendInfo = false;
        // Three cases follow: a level-1 group, a group with a parent (PGID > 0), and any other
        // group. A group missing from local storage is always denied.
        Groups org = GroupsBiz.queryGroups(gid);
        if (org == null)
            return false;
        else if (org.getLevel() == 1)
        { // 顶级群
            // In a level-1 group, infoType 11 is refused outright, before any manager check.
            if (infoType == 11)
                return false;
            else {
                if (isGroupManager(org))// 是群主
                    canSendInfo = true;
                else {
                    // 是否具有群发所有老师权限
                    boolean hasAllTeacher = canSendAllTeacherInGroup(org
                            .getGID());
                    if (hasAllTeacher)
                        canSendInfo = true;
                    else {
                        // 是否具有向本群群发的权限
                        boolean isTeacherInSubGroup = canSendOtherGroup(
                                org.getPGID(), org.getGID());
                        if (isTeacherInSubGroup)
                            canSendInfo = true;
                        else {
                            GroupsDao gDao = DBManager.instance()
                                    .getDaoSession().getGroupsDao();
                            // Last resort for a level-1 group: collect the ids of its direct
                            // sub-groups and see whether the user holds a qualifying membership in
                            // any of them.
                            List<Groups> subList = gDao
                                    .queryBuilder()
                                    .where(GroupsDao.Properties.PGID.eq(org
                                            .getGID())).list();
                            if (subList == null || subList.size() == 0)
                                canSendInfo = false;
                            else {
                                ArrayList<Long> gids = new ArrayList<Long>(
                                        subList.size());
                                for (int i = 0; i < subList.size(); i++) {
                                    gids.add(subList.get(i).getGID());
                                }

                                MemberDao mDao = DBManager.instance()
                                        .getDaoSession().getMemberDao();
                                // The where conditions and the whereOr group are combined with
                                // AND: the user's row must be in one of the sub-groups and have a
                                // manager-type admin level or AllowSendInfo set.
                                List<Member> temp = mDao
                                        .queryBuilder()
                                        .where(MemberDao.Properties.UID
                                                .eq(AppDataCache
                                                        .instance().getUID()),
                                                MemberDao.Properties.GID
                                                        .in(gids))
                                        .whereOr(
                                                MemberDao.Properties.AdmLevel
                                                        .eq(AdminLevel.Manager
                                                                .getValue()),
                                                MemberDao.Properties.AdmLevel
                                                        .eq(AdminLevel.ClassManager
                                                                .getValue()),
                                                MemberDao.Properties.AdmLevel
                                                        .eq(AdminLevel.Master
                                                                .getValue()),
                                                MemberDao.Properties.AllowSendInfo
                                                        .eq(true))
                                        .list();
                                canSendInfo = temp != null && temp.size() > 0;
                            }
                        }
                    }
                }
            }
        } else if (org.getPGID() > 0) {
            // In a child group, infoType 11 is allowed only when the group type is 112.
            if (org.getGTypeID() != 112 && infoType == 11)
                return false;
            else {
                // Type 112 groups decide only from the user's own row in this group. Parent
                // permissions and isGroupManager are not consulted.
                if (org.getGTypeID() == 112) {
                    MemberDao mDao = DBManager.instance().getDaoSession()
                            .getMemberDao();
                    List<Member> temp = mDao
                            .queryBuilder()
                            .where(MemberDao.Properties.UID
                                            .eq(AppDataCache.instance().getUID()),
                                    MemberDao.Properties.GID.eq(org.getGID()))
                            .whereOr(
                                    MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                            .getValue()),
                                    MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                            .getValue()),
                                    MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                            .getValue()),
                                    MemberDao.Properties.AllowSendInfo
                                            .eq(true)).list();
                    canSendInfo = temp != null && temp.size() > 0;
                } else {
                    // Other child groups check, in order, the parent's staff permission, the
                    // parent's OtherGroup permission for this group, the user's row here, and
                    // finally isGroupManager. The first true result wins.
                    boolean hasAllTeacher = canSendAllTeacherInGroup(org
                            .getPGID());
                    if (hasAllTeacher)
                        canSendInfo = true;
                    else {
                        // 是否具有向本群群发的权限
                        boolean isTeacherInSubGroup = canSendOtherGroup(
                                org.getPGID(), org.getGID());
                        if (isTeacherInSubGroup)
                            canSendInfo = true;
                        else {
                            MemberDao mDao = DBManager.instance()
                                    .getDaoSession().getMemberDao();
                            List<Member> temp = mDao
                                    .queryBuilder()
                                    .where(MemberDao.Properties.UID
                                                    .eq(AppDataCache.instance()
                                                            .getUID()),
                                            MemberDao.Properties.GID.eq(org
                                                    .getGID()))
                                    .whereOr(
                                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                                    .getValue()),
                                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                                    .getValue()),
                                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                                    .getValue()),
                                            MemberDao.Properties.AllowSendInfo
                                                    .eq(true)).list();
                            if (temp != null && temp.size() > 0)
                                canSendInfo = true;
                            else {
                                canSendInfo = isGroupManager(org.getGID());
                            }
                        }
                    }
                }
            }
        } else {
            // Unlike the other branches, this member check ignores AllowSendInfo and accepts only
            // the three admin levels before falling back to isGroupManager.
            MemberDao mDao = DBManager.instance().getDaoSession()
                    .getMemberDao();
            List<Member> temp = mDao
                    .queryBuilder()
                    .where(MemberDao.Properties.UID
                                    .eq(AppDataCache.instance().getUID()),
                            MemberDao.Properties.GID.eq(org.getGID()))
                    .whereOr(
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                    .getValue())).list();
            if (temp != null && temp.size() > 0)
                canSendInfo = true;
            else
                canSendInfo = isGroupManager(org.getGID());
        }
        return canSendInfo;
    }

    /**
     * 是否属于学校群
     */
    public static boolean isInSchoolGroup() {
        GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
        // Counts stored level-1 groups of type 11. Membership is not checked; having such a group
        // synced locally is enough.
        long schoolCnt = gDao
                .queryBuilder()
                .where(GroupsDao.Properties.GTypeID.eq(11),
                        GroupsDao.Properties.Level.eq(1)).count();
        return schoolCnt > 0;
    }

    public static boolean isOrganManager(long gid) {
        boolean isManager = false;
        Groups group = GroupsBiz.queryGroups(gid);
        if (group != null) {
            // Resolves to the parent when there is one. Example: group 20 with PGID 5 checks the
            // user's admin level in group 5 only, not in group 20.
            long pgid = group.getGID();
            if (group.getPGID() > 0) {
                pgid = group.getPGID();
            }
            MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
            List<Member> temp = mDao
                    .queryBuilder()
                    .where(MemberDao.Properties.UID.eq(AppDataCache
                            .instance().getUID()), MemberDao.Properties.GID
                            .eq(pgid))
                    .whereOr(
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                    .getValue())).list();
            isManager = temp != null && temp.size() > 0;
        }
        return isManager;
    }

    public static boolean isGroupManager(long gid) {
        Groups gp = GroupsBiz.queryGroups(gid);
        // Returns false for groups not stored locally, which also keeps null away from the
        // overload below.
        if (gp == null)
            return false;
        return isGroupManager(gp);
    }

    /**
     * org must be non-null; getGID is called on it directly.
     */
    public static boolean isGroupManager(Groups org) {
        boolean isManager = false;
        long pgid = org.getGID();
        if (org.getPGID() > 0) {
            pgid = org.getPGID();
        }
        MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
        // Accepts a manager-type admin level in either the group itself or its parent. For a top
        // group both GID conditions name the same id.
        List<Member> temp = mDao
                .queryBuilder()
                .where(MemberDao.Properties.UID.eq(AppDataCache
                        .instance().getUID()))
                .whereOr(MemberDao.Properties.GID.eq(org.getGID()),
                        MemberDao.Properties.GID.eq(pgid))
                .whereOr(
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                .getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                .getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                .getValue())).list();
        isManager = temp != null && temp.size() > 0;
        return isManager;
    }

    /**
     * 是否是管理员
     */
    public static boolean isSchoolManager() {
        GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> groups = gDao
                .queryBuilder()
                .where(GroupsDao.Properties.GTypeID.eq(11),
                        GroupsDao.Properties.Level.eq(1))
                .list();
        if (groups == null || groups.size() == 0)
            return false;
        else {
            // Any manager-type admin level in any stored level-1 type-11 group makes the user a
            // school manager.
            ArrayList<Long> gids = new ArrayList<Long>(groups.size());
            for (Groups group : groups) {
                gids.add(group.getGID());
            }
            MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
            List<Member> temp = mDao
                    .queryBuilder()
                    .where(MemberDao.Properties.UID.eq(AppDataCache
                            .instance().getUID()), MemberDao.Properties.GID
                            .in(gids))
                    .whereOr(
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager
                                    .getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master
                                    .getValue())).list();
            return temp != null && temp.size() > 0;
        }
    }

    /**
     * 退出其他社会群
     */
    public static void exitSocialGroup(long gid){
        // Removes the group first, then its session data, both with the flag set to true.
        GroupBiz.deleteGroups(gid,true);
        SessionBiz.deleteInfoSd(gid,true);
    }

    /**
     * 获取父群及其所有子群的id
     * @param gid
     * @return
     */
    public static List<Long> getAllGroupId(long gid){
        Groups groups = GroupsBiz.queryGroups(gid);
        List<Long> idList;
        if (groups == null)
        {
            // An unknown group still yields a one-element list with its own id, so callers never
            // receive an empty list from this branch.
            idList = new ArrayList<>();
            idList.add(gid);
        }else{
            long pgid = groups.getGID();
            if (groups.getPGID() > 0) {
                pgid = groups.getPGID();
            }
            GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
            // Fetches the root and all groups directly under it. Example: gid 20 with PGID 5,
            // where 20 and 21 sit under 5, gives 5, 20 and 21 in database order. Only one level
            // below the root is included.
            List<Groups> groupses=gDao.queryBuilder().whereOr(GroupsDao.Properties.GID.eq(pgid),
                    GroupsDao.Properties.PGID.eq(pgid)).list();
            idList=new ArrayList<>(groupses.size());
            for (Groups item:groupses){
                idList.add(item.getGID());
            }
        }
        return idList;
    }

    /**
     * 是否在父群或其子群中具有教师身份
     * @param gid
     * @return
     */
    public static boolean isGroupManagerOrTeacher(long gid){
        boolean isGroupManagerOrTeacher=true;
        List<Long> idList=getAllGroupId(gid);
        // Guards against an empty family before running the IN query; an empty list returns false.
        if (idList==null || idList.size()==0){
            isGroupManagerOrTeacher=false;
        }else{
            MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
            // True when the current user has at least one type-11 membership anywhere in the group
            // family of gid.
            long count=mDao.queryBuilder().where(MemberDao.Properties.UID
                    .eq(AppDataCache.instance().getUID())
                    ,MemberDao.Properties.GID.in(idList)
                    ,MemberDao.Properties.MTypeID.eq((short)11)).count();
            isGroupManagerOrTeacher=count>0;
        }
        return isGroupManagerOrTeacher;
    }

    /**
     * 判断是否要进入联系人详情
     * @param uid
     * @param gid 当前群id
     * @return
     */
    public static boolean canSeeUserDetail(long uid,long gid){
        //如果该用户是好友或者包含教师等其他角色，则进入详情
        boolean canSee=true;
        // Any membership of a type other than 12 or 13 in the group family is enough to allow the
        // detail view. Otherwise the user must be a friend or a member of the family.
        boolean hasOtherMType=!onlyHasStudentOrParent(uid,gid);
        if (!hasOtherMType){
            return isUserInContactList(uid,gid);
        }
        return canSee;
    }

    /**
     * 判断用户是否在通讯录中（包括本群和父群）
     * @param uid
     * @param gid
     * @return
     */
    public static boolean isUserInContactList(long uid,long gid){
        MemberDao mDao = DBManager.instance().getDaoSession()
                .getMemberDao();
        //用户信息不为空，代表是好友
        boolean isContactListUser=true;
        // A stored friend row short-circuits the check, so no member query is run for friends.
        UserFriend fUser=getUserFriendByUid(uid);
        if (fUser==null){
            List<Long> idList=getAllGroupId(gid);
            // Otherwise looks for any of the user's rows in the group family of gid, whatever
            // their type.
            List<Member> members = mDao.queryBuilder()
                    .where(MemberDao.Properties.UID.eq(uid),
                            MemberDao.Properties.GID.in(idList))
                    .list();
            if (ListUtil.isNullOrEmpty(members)){
                isContactListUser=false;
            }
        }
        return isContactListUser;
    }

    /**
     * 判断用户是否都是仅具有学生或家长角色
     * @param uid
     * @param gid
     * @return
     */
    public static boolean onlyHasStudentOrParent(long uid,long gid){
        boolean onlyHasStudentOrParent;
        List<Long> idList=getAllGroupId(gid);
        MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
        // Loads the user's rows in the group family whose type is neither 12 nor 13. Having no
        // rows at all also yields true, so a user absent from the family counts as only student or
        // parent here.
        List<Member> members = mDao.queryBuilder()
                .where(MemberDao.Properties.UID.eq(uid),
                        MemberDao.Properties.MTypeID.notEq((short) 12),
                        MemberDao.Properties.MTypeID.notEq((short) 13),
                        MemberDao.Properties.GID.in(idList))
                .list();
        onlyHasStudentOrParent=ListUtil.isNullOrEmpty(members);
        return onlyHasStudentOrParent;
    }
}
