/*
 * Maps MP objects to the MP table, whose key is a nullable Long Id stored in the _id column and
 * generated by SQLite when absent. A new MP with a null Id is inserted with parameter 1 left NULL,
 * SQLite assigns the next id, and updateKeyAfterInsert copies that id back into the object. hasKey
 * reports whether this has happened yet. Properties, createTable, bindValues and readEntity all
 * share one column order.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.mp.MP;

/**
 * DAO for table "MP".
 */
public class MPDao extends AbstractDao<MP, Long> {

    public static final String TABLENAME = "MP";

    /**
     * Properties of entity MP.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as a boxed Long rather than long, so null can stand for a row that has not been
         * stored yet.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property PMSID = new Property(1, long.class, "PMSID", false, "PMSID");
        public final static Property ChatType = new Property(2, int.class, "ChatType", false, "CHAT_TYPE");
        public final static Property Content = new Property(3, String.class, "Content", false, "CONTENT");
    }


    public MPDao(DaoConfig config) {
        super(config);
    }

    public MPDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"PMSID\" INTEGER NOT NULL ," + // 1: PMSID
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 2: ChatType
                "\"CONTENT\" TEXT);"); // 3: Content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MP entity) {
        stmt.clearBindings();
 
        // A null Id is left unbound, which after clearBindings is NULL, so SQLite generates the
        // key; a non-null Id is written as given.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // PMSID and ChatType are primitives, so they are always bound into their NOT NULL columns.
        stmt.bindLong(2, entity.getPMSID());
        stmt.bindLong(3, entity.getChatType());
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MP entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getPMSID());
        stmt.bindLong(3, entity.getChatType());
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull keeps a NULL _id as a null key instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MP readEntity(Cursor cursor, int offset) {
        MP entity = new MP( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // PMSID
            cursor.getInt(offset + 2), // ChatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MP entity, int offset) {
        // Uses the same null handling as readKey, so refreshing an object can set its Id back to
        // null if the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPMSID(cursor.getLong(offset + 1));
        entity.setChatType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MP entity, long rowId) {
        // Copies the generated id into the entity; for example, a fresh MP inserted as row 15 gets
        // Id 15, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MP entity) {
        if(entity != null) {
            // Returns the boxed Id as is, so an object that has not been inserted gives null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MP entity) {
        // Returns true once Id is set. Unlike getKey, which returns null for a null entity, this
        // dereferences the entity directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh existing MP objects in place through the second readEntity.
        return true;
    }
    
}
