/*
 * Keeps the current user's shipping addresses: it builds the server URLs for adding, updating,
 * deleting and listing addresses, and mirrors the address rows in a local greenDAO table. A policy
 * check says whether the current user's addresses need refreshing.
 */
package ucux.app.biz;

import java.util.List;

import ucux.app.managers.PolicyManger;
import ucux.entity.dao.UserAddressDao;
import ucux.entity.relation.user.UserAddress;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class UserAddressBiz {

    //添加地址
    public static String getAddressAddUrl() {
        String url = PBBiz.getBaseCompleteUrl("/User/AddUserAddress", true);
        return url;

    }

    //更新地址
    public static String getAddressUpdateUrl() {
        String url = PBBiz.getBaseCompleteUrl("/User/UpdateUserAddress", true);
        return url;

    }

    //删除地址
    public static String getAddressDeleteUrl(long addrID) {
        // The id goes into the query string through %d before the base URL is applied.
        String url = PBBiz.getBaseCompleteUrl(String.format("/User/DeleteUserAddress?addrID=%d", addrID), true);
        return url;

    }

    //    /User/GetUserAddressList
    public static String getAddressListUrl() {
        String url = PBBiz.getBaseCompleteUrl("/User/GetUserAddressList", true);
        return url;

    }

    /**
     * 是否更新收货地址
     */
    public static boolean doPolicy() {
        // Passes the current user's UID from AppDataCache to the policy check.
        return PolicyManger.isUpdateUserAddress(AppDataCache.instance().getUID());
    }

    //region DB

    public static List<UserAddress> getAddressesListLocal() {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        return addressDao.loadAll();
    }

    public static void saveAddress(UserAddress... datas) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        // Rows with the same key are replaced, others are added, and existing rows not in the call
        // stay.
        addressDao.insertOrReplaceInTx(datas);
    }

    public static void saveAddress(List<UserAddress> datas) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.insertOrReplaceInTx(datas);
    }

    /**
     * Clears the whole table first, so the stored set becomes exactly the given addresses.
     */
    public static void saveAddressByClear(UserAddress... datas) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        addressDao.insertOrReplaceInTx(datas);
    }

    /**
     * A null or empty list leaves the table empty. Non-empty lists use a plain insert, since the
     * table was just cleared.
     */
    public static void saveAddressByClear(List<UserAddress> datas) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        if (datas != null && datas.size() > 0) {
            addressDao.insertInTx(datas);
        }
    }

    public static void deleteAddress(UserAddress datas) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.delete(datas);
    }

    /**
     * Deletes by primary key; a key with no matching row removes nothing.
     */
    public static void deleteAddress(long key) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteByKey(key);
    }

    public static void updateAddress(UserAddress data) {
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.update(data);
    }

    //endregion
}
