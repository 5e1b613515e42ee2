/*
 * Stores MessageQueContainer objects in MESSAGE_QUE_CONTAINER through greenDAO's AbstractDao; each
 * row holds an optional Long key and a nullable Message string. bindValues writes the two fields
 * at bind indexes 1 and 2. readEntity reads them back from cursor columns offset and offset + 1.
 * After an insert, updateKeyAfterInsert copies SQLite's row id into the entity. Both fields are
 * nullable, so an entity with neither set still inserts, as a row with a generated id and a NULL
 * message.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.MessageQueContainer;

/**
 * DAO for table "MESSAGE_QUE_CONTAINER".
 */
public class MessageQueContainerDao extends AbstractDao<MessageQueContainer, Long> {

    public static final String TABLENAME = "MESSAGE_QUE_CONTAINER";

    /**
     * Properties of entity MessageQueContainer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property name is "Id" with a capital I, while the column is _id; queries built from
         * this Property target the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Message = new Property(1, String.class, "Message", false, "MESSAGE");
    }


    public MessageQueContainerDao(DaoConfig config) {
        super(config);
    }

    public MessageQueContainerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it whenever the id parameter
        // is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_QUE_CONTAINER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"MESSAGE\" TEXT);"); // 1: Message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_QUE_CONTAINER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageQueContainer entity) {
        // Clearing is required because null fields are not bound; without it, a reused statement
        // would keep the previous entity's Id or Message.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(2, Message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageQueContainer entity) {
        // Holds the same two bindings as the DatabaseStatement overload; the two must change
        // together.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(2, Message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageQueContainer readEntity(Cursor cursor, int offset) {
        // Column offset + 0 holds the key and offset + 1 holds the message; with offset 4 they
        // come from columns 4 and 5.
        MessageQueContainer entity = new MessageQueContainer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Message
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageQueContainer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageQueContainer entity, long rowId) {
        // The row id returned by the insert is the AUTOINCREMENT key, so it is written back; for
        // example, rowId 12 sets Id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageQueContainer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MessageQueContainer entity) {
        // Returns false only while Id is null; unlike getKey, a null entity is not checked here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
