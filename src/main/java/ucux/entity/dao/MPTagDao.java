/*
 * Maps MPTag objects to the two-column MPTAG table, keyed by a caller-supplied primitive long
 * TagID with a nullable Name. Properties, createTable, the bindValues indexes and the readEntity
 * offsets share one column order, and both bindValues overloads must stay alike.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.mp.MPTag;

/**
 * DAO for table "MPTAG".
 */
public class MPTagDao extends AbstractDao<MPTag, Long> {

    public static final String TABLENAME = "MPTAG";

    /**
     * Properties of entity MPTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only key property; because it is primitive, it is always bound on insert.
         */
        public final static Property TagID = new Property(0, long.class, "TagID", true, "TAG_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
    }


    public MPTagDao(DaoConfig config) {
        super(config);
    }

    public MPTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring TAG_ID as INTEGER PRIMARY KEY makes it SQLite's row id, so a second plain
        // insert with the same TagID fails on the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MPTAG\" (" +
                "\"TAG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: TagID
                "\"NAME\" TEXT);"); // 1: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MPTAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MPTag entity) {
        // Name is skipped when it is null, so clearing the bindings first prevents a previous
        // tag's name from being stored.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTagID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MPTag entity) {
        stmt.clearBindings();
        // Repeats the DatabaseStatement overload for SQLiteStatement; the indexes must match.
        stmt.bindLong(1, entity.getTagID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made, since TAG_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MPTag readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: TagID first, then Name.
        MPTag entity = new MPTag( //
            cursor.getLong(offset + 0), // TagID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MPTag entity, int offset) {
        entity.setTagID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MPTag entity, long rowId) {
        // rowId is the bound TagID; for example, tag 5 gets rowId 5, so this leaves the value
        // unchanged.
        entity.setTagID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MPTag entity) {
        if(entity != null) {
            return entity.getTagID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MPTag entity) {
        // Every call throws, so hasKey cannot be used with tags.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh existing MPTag objects through the in-place readEntity.
        return true;
    }
    
}
