/*
 * Keeps a single lazily created DBManager that owns the greenDAO DaoMaster and DaoSession for the
 * current database. connect reads the database name from AppDataCache and reopens only when the
 * name has changed or nothing is open, closing the old database first, while getDaoMaster and
 * getDaoSession open the database on demand. Sessions use no identity scope, so entities are not
 * cached between queries.
 */
package ucux.mgr.db;

import android.text.TextUtils;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import ucux.entity.dao.DaoMaster;
import ucux.entity.dao.DaoSession;
import ucux.lib.LibApp;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

public class DBManager {

    private static final String TAG = "DBManager";
    private String DBName = "";

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DBManager(){}

    /**
     * 静态内部类，加载时不初始化，只有执行到instance才会被初始化，这样从而达到了懒加载的目的
     */
    private static class SingleHolder{
        /**
         * The instance is created when the holder class is first loaded, which the JVM does once,
         * on the first instance() call.
         */
        private static DBManager instance = new DBManager();
    }

    public static DBManager instance(){
        return SingleHolder.instance;
    }

    /**
     * 清除会话中的实体缓存
     *
     */
    public void clearIdentityScope(){
        try{
            // Any exception is swallowed, including the one thrown when no session exists yet.
            instance().daoSession.clear();
        }
        catch (Exception ex){
        }
    }

    public void connect(){

        String envDbName = AppDataCache.instance().getDBName();
        if(TextUtils.isEmpty(envDbName)) {
            // An empty name aborts here, before any open database is closed.
            throw new IllegalArgumentException("参数错误，数据库名字不能为空");
        }

        if(!envDbName.equals(DBName) || daoMaster == null) {
            if(daoMaster != null){
                daoMaster.getDatabase().close();
                daoMaster = null;
            }

            DBName = envDbName;

            connectDB();
        }
    }

    private void connectDB(){
        DaoMaster.OpenHelper helper = new DBOpenHelper(LibApp.Companion.instance(), DBName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());

        QueryBuilder.LOG_SQL = AppConfig.isDebuggable;
        QueryBuilder.LOG_VALUES = AppConfig.isDebuggable;

        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }


    public String getDBName(){

        return DBName;
    }


    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            //尚无数据库名时从缓存中获取并连接
            if(TextUtils.isEmpty(DBName)) {
                // With no name yet, connect reads it from the cache and throws if it is empty;
                // otherwise the name already stored is reopened.
                connect();
            }
            else{
                connectDB();
            }
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession(IdentityScopeType.None);
        }

        return daoSession;
    }

}
