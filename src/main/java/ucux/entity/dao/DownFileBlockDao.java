/*
 * Stores DownFileBlock records in a SQLite table through greenDAO's AbstractDao, which calls
 * bindValues on writes and readEntity on loads. The _id key is a nullable Long. A block with no Id
 * is inserted with that parameter left unbound, so SQLite assigns the key. updateKeyAfterInsert
 * then writes that key back onto the object, after which hasKey reports true. Each row also
 * carries a URL string and three long values.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.fileshare.DownFileBlock;

/**
 * DAO for table "DOWN_FILE_BLOCK".
 */
public class DownFileBlockDao extends AbstractDao<DownFileBlock, Long> {

    public static final String TABLENAME = "DOWN_FILE_BLOCK";

    /**
     * Properties of entity DownFileBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a boxed Long so that null can mark a block that has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Url = new Property(1, String.class, "Url", false, "URL");
        public final static Property Start = new Property(2, long.class, "Start", false, "START");
        public final static Property End = new Property(3, long.class, "End", false, "END");
        public final static Property BytesWritten = new Property(4, long.class, "BytesWritten", false, "BYTES_WRITTEN");
    }


    public DownFileBlockDao(DaoConfig config) {
        super(config);
    }

    public DownFileBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row; each new id is larger
        // than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_FILE_BLOCK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"URL\" TEXT," + // 1: Url
                "\"START\" INTEGER NOT NULL ," + // 2: Start
                "\"END\" INTEGER NOT NULL ," + // 3: End
                "\"BYTES_WRITTEN\" INTEGER NOT NULL );"); // 4: BytesWritten
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_FILE_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownFileBlock entity) {
        // Clearing keeps a null Id or Url from inheriting the previous entity's value in this
        // reused statement; a NULL _id lets SQLite pick the key.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(2, Url);
        }
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getEnd());
        stmt.bindLong(5, entity.getBytesWritten());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownFileBlock entity) {
        // Same bindings as the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(2, Url);
        }
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getEnd());
        stmt.bindLong(5, entity.getBytesWritten());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column can be NULL in a cursor, so it is checked before reading.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownFileBlock readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; only Id and Url can come back null.
        DownFileBlock entity = new DownFileBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Url
            cursor.getLong(offset + 2), // Start
            cursor.getLong(offset + 3), // End
            cursor.getLong(offset + 4) // BytesWritten
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownFileBlock entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart(cursor.getLong(offset + 2));
        entity.setEnd(cursor.getLong(offset + 3));
        entity.setBytesWritten(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownFileBlock entity, long rowId) {
        // _id aliases the rowid, so rowId is the new key; storing it lets later updates and
        // deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownFileBlock entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DownFileBlock entity) {
        // False for a block that has not been inserted and has no Id set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
