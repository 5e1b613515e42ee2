/*
 * Reads, saves and clears system messages in the local database through the session's SysMsg DAO.
 * Reads come back newest first by Date.
 */
package ucux.biz;

import java.util.List;

import ucux.entity.base.SysMsg;
import ucux.entity.dao.SysMsgDao;
import ucux.mgr.db.DBManager;

public class SysMsgBiz {

    public static List<SysMsg> getSysMsgListDB(){
        SysMsgDao dao = DBManager.instance().getDaoSession().getSysMsgDao();
        return dao.queryBuilder().orderDesc(SysMsgDao.Properties.Date).list();
    }

    public static void saveSysMsgListDB(List<SysMsg> values){
        // A null or empty list returns without opening the DAO.
        if (values == null || values.size() == 0)
            return ;

        SysMsgDao dao = DBManager.instance().getDaoSession().getSysMsgDao();
        // One transaction for the whole list; rows whose key already exists are replaced.
        dao.insertOrReplaceInTx(values);
    }

    public static void deleteAllDB(){
        SysMsgDao dao = DBManager.instance().getDaoSession().getSysMsgDao();
        dao.deleteAll();
    }

}
