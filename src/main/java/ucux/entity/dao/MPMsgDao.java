/*
 * Maps MPMsg objects to the MPMSG table, which has an autoincrement _id key plus a content type,
 * nullable content text and a status. A new message carries a null Id, so its insert leaves
 * parameter 1 NULL and SQLite generates one, and updateKeyAfterInsert writes that value back.
 * hasKey tells new messages apart from stored ones. The same column order runs through Properties,
 * createTable, bindValues and readEntity.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.mp.MPMsg;

/**
 * DAO for table "MPMSG".
 */
public class MPMsgDao extends AbstractDao<MPMsg, Long> {

    public static final String TABLENAME = "MPMSG";

    /**
     * Properties of entity MPMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as a boxed Long so that null can mark a message that has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property ContType = new Property(1, int.class, "ContType", false, "CONT_TYPE");
        public final static Property Cont = new Property(2, String.class, "Cont", false, "CONT");
        /**
         * Status is a primitive int, so its NOT NULL column always gets a value on insert.
         */
        public final static Property Status = new Property(3, int.class, "Status", false, "STATUS");
    }


    public MPMsgDao(DaoConfig config) {
        super(config);
    }

    public MPMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so removed ids are not handed out again. CONT is the only
        // nullable column apart from the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MPMSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"CONT_TYPE\" INTEGER NOT NULL ," + // 1: ContType
                "\"CONT\" TEXT," + // 2: Cont
                "\"STATUS\" INTEGER NOT NULL );"); // 3: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MPMSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MPMsg entity) {
        // Id and Cont are skipped when null, so the bindings from an earlier message are cleared
        // first to make those parameters NULL.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // ContType is a primitive and is always bound to parameter 2.
        stmt.bindLong(2, entity.getContType());
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(3, Cont);
        }
        // Status goes last at index 4, matching its ordinal 3.
        stmt.bindLong(4, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MPMsg entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getContType());
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(3, Cont);
        }
        stmt.bindLong(4, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MPMsg readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must follow the columns: Id, ContType, Cont, Status.
        MPMsg entity = new MPMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // ContType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Cont
            cursor.getInt(offset + 3) // Status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MPMsg entity, int offset) {
        // Refreshes every field of an existing message from the row, including a null Id if _id is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContType(cursor.getInt(offset + 1));
        entity.setCont(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MPMsg entity, long rowId) {
        // Stores the generated row id, so the object can be updated or deleted later; for example,
        // the first message in a fresh table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MPMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MPMsg entity) {
        // A null Id means the message has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO reuse the in-place readEntity to refresh message objects.
        return true;
    }
    
}
