/*
 * Classifies Groups using only three values: level, parent id (PGID) and type id (GTypeID), plus
 * one query that loads a group by GID. Type 11 splits level-1 groups between isSchool and
 * isCompany. Type 112 separates isClass from isGroup at level 2. Several predicates overlap, so a
 * group can satisfy more than one.
 */
package ucux.biz;

import easy.utils.ListUtil;

import java.util.List;

import ucux.entity.dao.GroupsDao;
import ucux.entity.relation.contact.Groups;
import ucux.mgr.db.DBManager;

public class GroupsBiz {
    /**
     * First group with this GID, or null when none is stored.
     */
    public static Groups queryGroups(long gid) {
        GroupsDao groupsDao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> groups = groupsDao.queryBuilder().where(GroupsDao.Properties.GID.eq(gid)).list();
        return ListUtil.isNullOrEmpty(groups) ? null : groups.get(0);
    }

    // 是否联系人列表-学校-公司-圈子
    public static boolean isContactListHomeGroups(Groups group) {
        boolean result = false;
        // True for every level-1 group and for any group whose PGID is 0, whatever its level.
        result = group.getLevel() == 1 || group.getPGID() == 0;
        return result;
    }

    // 一级群组
    public static boolean isCompanyOrSchool(Groups group) {
        boolean result = false;
        result = group.getLevel() == 1;
        return result;
    }

    public static boolean isSchool(Groups group) {
        boolean result = false;
        result = group.getLevel() == 1 && group.getGTypeID() == 11;
        return result;
    }

    public static boolean isCompany(Groups group) {
        boolean result = false;
        // Any level-1 group whose type is not 11 matches, so isSchool and isCompany split level-1
        // groups with no overlap.
        result = group.getLevel() == 1 && group.getGTypeID() != 11;
        return result;
    }

    // 圈子
    public static boolean isSocialGroups(Groups group) {
        boolean result = false;
        // Needs both PGID 0 and level 2; a level-2 group with a parent fails.
        result = group.getPGID() == 0 && group.getLevel() == 2;
        return result;
    }

    public static boolean isGroup(Groups group) {
        boolean result = false;
        // Same test as isSocialGroups minus type 112, so a level-2, PGID 0 group of type 112 is
        // social and a class but not a group.
        result = group.getLevel() == 2 && group.getPGID() == 0 && group.getGTypeID() != 112;
        return result;
    }

    public static boolean isClass(Groups group) {
        boolean result = false;
        // Unlike isGroup, PGID is not checked.
        result = group.getLevel() == 2 && group.getGTypeID() == 112;
        return result;
    }
}
