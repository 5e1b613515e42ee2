/*
 * Maps AlbumImageItem objects to the ALBUM_IMAGE_ITEM table through greenDAO's AbstractDao.
 * createTable fixes the four columns, the Properties ordinals name their positions, bindValues
 * writes an entity into a statement at ordinal + 1, and readEntity reads a cursor row at offset +
 * ordinal, so all of them must list the columns in the same order. The Long key is generated by
 * SQLite on insert and copied back to the entity by updateKeyAfterInsert.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.AlbumImageItem;

/**
 * DAO for table "ALBUM_IMAGE_ITEM".
 */
public class AlbumImageItemDao extends AbstractDao<AlbumImageItem, Long> {

    public static final String TABLENAME = "ALBUM_IMAGE_ITEM";

    /**
     * Properties of entity AlbumImageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; the Java property Id lives in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property AlbumId = new Property(1, long.class, "AlbumId", false, "ALBUM_ID");
        public final static Property LocalPath = new Property(2, String.class, "LocalPath", false, "LOCAL_PATH");
        public final static Property State = new Property(3, int.class, "State", false, "STATE");
    }


    public AlbumImageItemDao(DaoConfig config) {
        super(config);
    }

    public AlbumImageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so a row inserted with a null Id gets a new rowid, which then
        // becomes the entity's key.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_IMAGE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 1: AlbumId
                "\"LOCAL_PATH\" TEXT," + // 2: LocalPath
                "\"STATE\" INTEGER NOT NULL );"); // 3: State
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_IMAGE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumImageItem entity) {
        // Statements are reused between entities, so bindings are cleared first; otherwise a null
        // Id or LocalPath would keep the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            // Bind indices are 1-based: ordinal 0 (Id) goes to index 1, ordinal 3 (State) to index
            // 4.
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getAlbumId());
 
        String LocalPath = entity.getLocalPath();
        if (LocalPath != null) {
            stmt.bindString(3, LocalPath);
        }
        stmt.bindLong(4, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumImageItem entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step when a column
        // changes.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getAlbumId());
 
        String LocalPath = entity.getLocalPath();
        if (LocalPath != null) {
            stmt.bindString(3, LocalPath);
        }
        stmt.bindLong(4, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checked with isNull first because the key type is a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlbumImageItem readEntity(Cursor cursor, int offset) {
        AlbumImageItem entity = new AlbumImageItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // AlbumId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // LocalPath
            cursor.getInt(offset + 3) // State
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlbumImageItem entity, int offset) {
        // Refills an existing entity in place, with the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.getLong(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlbumImageItem entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so it can be updated or deleted
        // by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlbumImageItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(AlbumImageItem entity) {
        // An entity without an Id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
