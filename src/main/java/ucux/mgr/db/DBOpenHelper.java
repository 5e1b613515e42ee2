package ucux.mgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import ucux.entity.dao.DaoMaster;

/**
 * Opens the user's database: new installs get every table, older schemas are upgraded in place by
 * DBUpdater so local data is kept.
 */
public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion may be several versions behind newVersion, so DBUpdater must apply every step
        // between them.
        DBUpdater.onUpdate(db, oldVersion, newVersion);
    }
}
