/*
 * Maintains group permission, group type, member type and function-control tables in the local
 * database: each save clears its table and inserts new rows in one transaction, and two queries
 * read function-control rows for a group.
 */
package ucux.frame.biz;

import easy.utils.ListUtil;

import java.util.List;

import ucux.entity.common.FuncControl;
import ucux.entity.dao.FuncControlDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupTypeDao;
import ucux.entity.dao.MemberTypeDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.MemberType;
import ucux.mgr.db.DBManager;

public class SnsBiz {

    public static void saveGroupPermissionsWithClear(List<GroupPermission> gps) {
        GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        // The delete runs before the null check, so null or empty input leaves the table empty.
        dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(gps))
            dao.insertInTx(gps);
    }

    public static void saveGroupTypeWithClear(List<GroupType> gts) {
        GroupTypeDao dao = DBManager.instance().getDaoSession().getGroupTypeDao();
        dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(gts))
            dao.insertInTx(gts);
    }

    public static void saveMemberTypeWithClear(List<MemberType> mts) {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(mts))
            dao.insertInTx(mts);
    }

    public static void saveFuncControlWithClear(List<FuncControl> values) {
        FuncControlDao dao = DBManager.instance().getDaoSession().getFuncControlDao();
        dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(values))
            dao.insertInTx(values);
    }

    public final static FuncControl getFuncControlDb(long gid, long funcId) {
        FuncControlDao dao = DBManager.instance().getDaoSession().getFuncControlDao();
        // limit(1) means unique() returns the first matching row or null and cannot fail on
        // duplicate rows.
        return dao.queryBuilder().where(FuncControlDao.Properties.GID.eq(gid), FuncControlDao.Properties.FuncID.eq(funcId)).limit(1).build().unique();
    }

    // 群的圈子或讨论功能控制
    public final static FuncControl getFblogFuncControlDb(long gid) {
        FuncControlDao dao = DBManager.instance().getDaoSession().getFuncControlDao();
        // The group ID and either FuncID 7 or 9 must match together; if both rows exist, limit(1)
        // returns only one, chosen by database order.
        return dao.queryBuilder().where(FuncControlDao.Properties.GID.eq(gid))
                .whereOr(FuncControlDao.Properties.FuncID.eq(7), FuncControlDao.Properties.FuncID.eq(9))
                .limit(1).build().unique();
    }

}
