/*
 * Upgrades an existing greenDAO database schema one step at a time, starting from its stored
 * version and running through the last step. onUpdate enters a switch at the old version, and
 * because the cases fall through, it runs every later step in order until the final one breaks.
 * Each step either adds columns through addColumn, which first checks sqlite_master so that a
 * column already present is skipped, or drops and recreates tables, which discards their rows. Old
 * versions outside 1 to 15 run nothing, and newVersion is passed along but never read.
 */
package ucux.mgr.db;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import ucux.entity.dao.AlbumImageItemDao;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.entity.dao.ExtPluginDao;
import ucux.entity.dao.FileEntityDao;
import ucux.entity.dao.FuncControlDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.InfoDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.dao.PlugScenseDao;
import ucux.entity.dao.RoomDao;
import ucux.entity.dao.SkinPackDao;
import ucux.entity.dao.StringTableDao;
import ucux.entity.dao.SubAppCategoryDao;
import ucux.entity.dao.SubAppDao;
import ucux.entity.dao.SubAppDetailDao;
import ucux.entity.dao.SysMsgDao;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.dao.UserBookDao;
import ucux.entity.dao.UserDao;
import ucux.entity.dao.ValueListApiModelDao;

/***
 * 数据库版本更新处理操作
 *
 */
public class DBUpdater {

    public static void onUpdate(Database db, int oldVersion, int newVersion){

        // 从旧版本起依次执行后续所有版本的升级
        switch (oldVersion){
            case 1:
                version1To2(db, oldVersion, newVersion);
            case 2:
                version2To3(db, oldVersion, newVersion);
            case 3:
                version3To4(db, oldVersion, newVersion);
            case 4:
                version4To5(db, oldVersion, newVersion);
            case 5:
                version5To6(db, oldVersion, newVersion);
            case 6:
                version6To7(db, oldVersion, newVersion);
            case 7:
                version7To8(db, oldVersion, newVersion);
            case 8:
                version8To9(db, oldVersion, newVersion);
            case 9:
                version9To10(db, oldVersion, newVersion);
            case 10:
                version10To11(db, oldVersion, newVersion);
            case 11:
                version11To12(db, oldVersion, newVersion);
            case 12:
                version12To13(db, oldVersion, newVersion);
            case 13:
                version13To14(db, oldVersion, newVersion);
            case 14:
                version14To15(db, oldVersion, newVersion);
            case 15:
                version15To16(db, oldVersion, newVersion);
                break;
            default:
                break;
        }
    }

    private static void version15To16(Database db, int oldVersion, int newVersion){
        // Reruns the two earlier steps: their addColumn calls are skipped for columns already
        // present, while version14To15 drops and recreates its tables again.
        version13To14(db, oldVersion, newVersion);
        version14To15(db, oldVersion, newVersion);
    }

    private static void version14To15(Database db, int oldVersion, int newVersion){
        // dropTable with true drops the table only if it exists, and createTable with false issues
        // a plain CREATE, which cannot collide right after the drop.
        SkinPackDao.dropTable(db, true);
        SkinPackDao.createTable(db, false);

        ValueListApiModelDao.dropTable(db, true);
        ValueListApiModelDao.createTable(db, false);
        StringTableDao.dropTable(db, true);
        StringTableDao.createTable(db, false);

        // The category and detail tables are created only if missing, so their rows are kept,
        // while the SubAppDao table is always dropped and rebuilt.
        SubAppCategoryDao.createTable(db, true);
        SubAppDao.dropTable(db, true);
        SubAppDao.createTable(db, true);
        SubAppDetailDao.createTable(db, true);
    }

    private static void version13To14(Database db, int oldVersion, int newVersion){
        // NOT NULL columns need a DEFAULT because SQLite must fill that column in rows that
        // already exist.
        addColumn(db, "SYS_MSG", SysMsgDao.Properties.Type.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "SYS_MSG", SysMsgDao.Properties.Cont.columnName, "TEXT");
        addColumn(db, "USER", UserDao.Properties.Email.columnName, "TEXT");
    }

    private static void version12To13(Database db, int oldVersion, int newVersion){
        // OtherGIDs is also added by version11To12, and the existence check turns the second add
        // into a no-op on databases that ran both steps.
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.OtherGIDs.columnName, "TEXT");
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.IsHide.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version11To12(Database db, int oldVersion, int newVersion){
        addColumn(db, "PLUG_SCENSE", PlugScenseDao.Properties.Props.columnName, "TEXT");
        addColumn(db, "GROUP_PERMISSION", GroupPermissionDao.Properties.OtherGIDs.columnName, "TEXT");
    }

    private static void version10To11(Database db, int oldVersion, int newVersion){
        PlugScenseDao.dropTable(db, true);
        PlugScenseDao.createTable(db, false);
        addColumn(db, "INFO", InfoDao.Properties.BGuid.name, "TEXT");
        addColumn(db, "PMSESSION_RESULT", PMSessionResultDao.Properties.ScenceID.columnName, "TEXT");
    }

    private static void version9To10(Database db, int oldVersion, int newVersion){
        ExtPluginDao.dropTable(db, true);
        ExtPluginDao.createTable(db, false);
    }

    private static void version8To9(Database db, int oldVersion, int newVersion){
        // The SysMsg and FuncControl tables are created only if missing, while the two
        // address-book tables are dropped and recreated, which loses their stored rows.
        SysMsgDao.createTable(db, true);
        FuncControlDao.createTable(db, true);
        UserAddrBookMatchModelDao.dropTable(db, true);
        UserAddrBookMatchModelDao.createTable(db, true);
        UserBookDao.dropTable(db, true);
        UserBookDao.createTable(db, true);
    }

    private static void version7To8(Database db, int oldVersion, int newVersion){
        RoomDao.dropTable(db, true);
        RoomDao.createTable(db, true);
    }

    private static void version6To7(Database db, int oldVersion, int newVersion){

        // These steps only create new tables, each with IF NOT EXISTS, so a repeated run leaves
        // existing tables untouched.
        FileEntityDao.createTable(db, true);
        DownFileBlockDao.createTable(db, true);
        DownFileDao.createTable(db, true);
    }

    private static void version5To6(Database db, int oldVersion, int newVersion){

        addColumn(db, "Members", MemberDao.Properties.MParent.columnName, "INTEGER NOT NULL DEFAULT 0");
        AlbumImageItemDao.createTable(db, true);
    }

    private static void version4To5(Database db, int oldVersion, int newVersion){

        addColumn(db, "APP_SD", AppSDDao.Properties.TitleColor.columnName, "TEXT");
        addColumn(db, "APP_SD", AppSDDao.Properties.BgColor.columnName, "TEXT");
        addColumn(db, "APP_SD", AppSDDao.Properties.CmdType.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "APP_SD", AppSDDao.Properties.Url.columnName, "TEXT");
        // Nullable columns need no default, and existing rows get NULL.
        addColumn(db, "APP_SD", AppSDDao.Properties.CusDate.columnName, "INTEGER");
        addColumn(db, "APP_SD", AppSDDao.Properties.CusDesc.columnName, "TEXT");
    }

    private static void version3To4(Database db, int oldVersion, int newVersion){

        addColumn(db, "GROUPS", GroupsDao.Properties.SendStudentInfo.columnName, "INTEGER NOT NULL DEFAULT 0");
        addColumn(db, "PMSESSION_RESULT", PMSessionResultDao.Properties.GExtType.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version2To3(Database db, int oldVersion, int newVersion){

        addColumn(db, "INFO", InfoDao.Properties.SendSms.columnName, "INTEGER NOT NULL DEFAULT 0");
    }

    private static void version1To2(Database db, int oldVersion, int newVersion){

        addColumn(db, "ROOM", RoomDao.Properties.NewTopicDesc.columnName, "INTEGER");
        addColumn(db, "ROOM", RoomDao.Properties.NewTopicDate.columnName, "INTEGER");
    }

    /**
     * 添加一个没有存在的列字段
     * @param db
     * @param tableName
     * @param columnName
     * @param type
     */
    private static void addColumn(Database db, String tableName, String columnName, String type){

        // The table is altered only when the column is not found, so each addColumn call can run
        // more than once without a duplicate-column error.
        if( !isColumnExist(db, tableName, columnName)){
            // Names are formatted into the statement rather than bound, because SQLite cannot bind
            // identifiers as parameters.
            String sql = String.format("ALTER TABLE %s ADD %s %s;", tableName, columnName, type);
            db.execSQL(sql);
        }
    }

    private static boolean isColumnExist(Database db, String tableName, String columnName){

        boolean result = false ;
        if(tableName == null){
            return false ;
        }

        Cursor cursor = null ;
        try{
            // Counts table entries whose stored CREATE statement contains the column name as a
            // substring, and a single match is enough to report the column as present.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?" ;
            cursor = db.rawQuery(sql, new String[]{tableName.trim(), "%" + columnName.trim() + "%"});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true ;
                }
            }

        }catch(Exception e){
            // A failed query is logged and treated as a missing column, so addColumn then attempts
            // the ALTER.
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return result ;
    }

}
