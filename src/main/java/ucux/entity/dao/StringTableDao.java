/*
 * Stores StringTable rows, each an integer Type paired with a text Val, in STRING_TABLE through
 * greenDAO's AbstractDao. The key is a nullable Long in column _id, and SQLite generates it when
 * it is left null. updateKeyAfterInsert copies the generated key back, and hasKey reports whether
 * that has happened. Binding and reading both follow the Property ordinals, with bind indices one
 * higher than cursor offsets.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.StringTable;

/**
 * DAO for table "STRING_TABLE".
 */
public class StringTableDao extends AbstractDao<StringTable, Long> {

    public static final String TABLENAME = "STRING_TABLE";

    /**
     * Properties of entity StringTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is Long rather than long so that an unsaved entity can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        /**
         * Type is a primitive int, so it is bound on every write and its column is NOT NULL.
         */
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property Val = new Property(2, String.class, "Val", false, "VAL");
    }


    public StringTableDao(DaoConfig config) {
        super(config);
    }

    public StringTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise, creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STRING_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: Type
                "\"VAL\" TEXT);"); // 2: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true makes dropping an absent table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRING_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StringTable entity) {
        // Resetting the bindings first keeps values from an earlier entity out of this row when Id
        // or Val is null.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // Leaving Id unbound inserts NULL into the INTEGER PRIMARY KEY, so SQLite chooses the key.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getType());
 
        String Val = entity.getVal();
        // A null Val stays NULL in the column and reads back as null.
        if (Val != null) {
            stmt.bindString(3, Val);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StringTable entity) {
        // This overload binds exactly as the DatabaseStatement one does, but for raw Android
        // statements; change both together.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getType());
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(3, Val);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StringTable readEntity(Cursor cursor, int offset) {
        // The arguments are in the constructor order Id, Type, Val.
        StringTable entity = new StringTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // Type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Val
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StringTable entity, int offset) {
        // Overwrites every field of an existing instance with the cursor's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StringTable entity, long rowId) {
        // Writes the row ID from the insert into Id, so the same object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StringTable entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(StringTable entity) {
        // Returns false for an entity that has not yet been inserted and carries no Id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
