/*
 * Maps UserAppSetting objects to the two-column USER_APP_SETTING table: a numeric UserID key and a
 * Content text column. bindValues writes UserID to slot 1 and Content to slot 2, and readEntity
 * reads them back from cursor offsets 0 and 1. The ordinals in Properties, the column order in
 * createTable, the bind indexes and the cursor offsets must stay aligned.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.user.UserAppSetting;

/**
 * DAO for table "USER_APP_SETTING".
 */
public class UserAppSettingDao extends AbstractDao<UserAppSetting, Long> {

    public static final String TABLENAME = "USER_APP_SETTING";

    /**
     * Properties of entity UserAppSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UserID has ordinal 0 and the primary-key flag, so it is bound at index 1 and read at
         * offset + 0; Content, at ordinal 1, is bound at 2 and read at offset + 1.
         */
        public final static Property UserID = new Property(0, long.class, "UserID", true, "USER_ID");
        public final static Property Content = new Property(1, String.class, "Content", false, "CONTENT");
    }


    public UserAppSettingDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with the owning session attached.
     */
    public UserAppSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT has no NOT NULL constraint, so a setting row can be stored with no content at
        // all.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_APP_SETTING\" (" +
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: UserID
                "\"CONTENT\" TEXT);"); // 1: Content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_APP_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAppSetting entity) {
        // Clearing first matters because statements are reused; without it, an entity with null
        // Content would inherit the previous entity's Content.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserID());
 
        String Content = entity.getContent();
        // A null Content is left unbound, so the row stores NULL.
        if (Content != null) {
            stmt.bindString(2, Content);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot, for Android's native statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAppSetting entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserID());
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(2, Content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserAppSetting readEntity(Cursor cursor, int offset) {
        // Content goes through isNull so that a stored NULL becomes null rather than a string.
        UserAppSetting entity = new UserAppSetting( //
            cursor.getLong(offset + 0), // UserID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserAppSetting entity, int offset) {
        entity.setUserID(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserAppSetting entity, long rowId) {
        // USER_ID is an INTEGER PRIMARY KEY and therefore SQLite's row id, so rowId equals the
        // bound UserID and is written back unchanged.
        entity.setUserID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAppSetting entity) {
        if(entity != null) {
            return entity.getUserID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UserAppSetting entity) {
        // Every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
