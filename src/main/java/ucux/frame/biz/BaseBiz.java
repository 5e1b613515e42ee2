/*
 * Replaces the whole stored value list: the table is cleared, then the given rows go in within one
 * transaction.
 */
package ucux.frame.biz;

import easy.utils.ListUtil;

import java.util.List;

import ucux.entity.common.ValueListApiModel;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.mgr.db.DBManager;

public class BaseBiz {

    public static void saveValueListWithClear(List<ValueListApiModel> values) {
        ValueListApiModelDao dao = DBManager.instance().getDaoSession().getValueListApiModelDao();
        // Clearing runs even for null or empty input, which leaves the table empty.
        dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(values))
            dao.insertInTx(values);
    }
}
