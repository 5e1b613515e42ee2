/*
 * Maps MPApiMenu objects to the two-column MPAPI_MENU table, keyed by a primitive long MenuID with
 * a nullable Name. The Properties ordinals, the createTable columns, the bind indexes (ordinal +
 * 1) and the cursor offsets all follow the same order, so the bindValues writes and the readEntity
 * reads must change together.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.mp.MPApiMenu;

/**
 * DAO for table "MPAPI_MENU".
 */
public class MPApiMenuDao extends AbstractDao<MPApiMenu, Long> {

    public static final String TABLENAME = "MPAPI_MENU";

    /**
     * Properties of entity MPApiMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MenuID = new Property(0, long.class, "MenuID", true, "MENU_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
    }


    public MPApiMenuDao(DaoConfig config) {
        super(config);
    }

    public MPApiMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MENU_ID is an INTEGER PRIMARY KEY that always takes its value from the entity, so the
        // caller supplies the menu id; NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MPAPI_MENU\" (" +
                "\"MENU_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: MenuID
                "\"NAME\" TEXT);"); // 1: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MPAPI_MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MPApiMenu entity) {
        // Clearing first matters because Name is skipped when it is null; without the clear, a
        // reused statement would keep the previous menu's name at parameter 2.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MPApiMenu entity) {
        stmt.clearBindings();
        // Mirrors the DatabaseStatement overload index for index, so any change there must be
        // repeated here.
        stmt.bindLong(1, entity.getMenuID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // MenuID is read without a null check, which matches the NOT NULL key column.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MPApiMenu readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order: MenuID first, then Name, with a NULL name
        // kept as null.
        MPApiMenu entity = new MPApiMenu( //
            cursor.getLong(offset + 0), // MenuID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MPApiMenu entity, int offset) {
        // Overwrites both fields of an existing menu object, key included.
        entity.setMenuID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MPApiMenu entity, long rowId) {
        // rowId equals the bound MenuID because the key is the row id, so this rewrites the same
        // value; for example, 7 stays 7.
        entity.setMenuID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MPApiMenu entity) {
        if(entity != null) {
            return entity.getMenuID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MPApiMenu entity) {
        // Every call throws, so hasKey is not available for menus.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh existing MPApiMenu objects through the in-place readEntity.
        return true;
    }
    
}
