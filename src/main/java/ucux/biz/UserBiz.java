package ucux.biz;

import ucux.entity.dao.UserDao;
import ucux.entity.relation.user.User;
import ucux.mgr.db.DBManager;

/**
 * Reads the signed-in user's record from the local database.
 */
public class UserBiz {

    public static User getUserDB(long uid) {
        UserDao dao = DBManager.instance().getDaoSession().getUserDao();
        // Returns null when no row has this UID. limit(1) keeps unique() to one row even if the
        // UID appears more than once.
        return dao.queryBuilder().where(UserDao.Properties.UID.eq(uid)).limit(1).unique();
    }

}
