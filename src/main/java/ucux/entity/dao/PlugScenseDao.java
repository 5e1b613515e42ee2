/*
 * Saves PlugScense objects in PLUG_SCENSE, keyed by the text ScenseID, through greenDAO's
 * AbstractDao. All four fields are Strings. bindValues binds each non-null field at indexes 1 to
 * 4, and readEntity reads columns offset through offset + 3, turning NULL into null. Because the
 * key is text, SQLite's row id is not the key, so updateKeyAfterInsert returns the entity's own
 * ScenseID, and the key must already be set before insert.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.PlugScense;

/**
 * DAO for table "PLUG_SCENSE".
 */
public class PlugScenseDao extends AbstractDao<PlugScense, String> {

    public static final String TABLENAME = "PLUG_SCENSE";

    /**
     * Properties of entity PlugScense.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a String, so this DAO's key type is String rather than Long, and this
         * ordinal-0 column is not the SQLite row id.
         */
        public final static Property ScenseID = new Property(0, String.class, "ScenseID", true, "SCENSE_ID");
        public final static Property PItems = new Property(1, String.class, "PItems", false, "PITEMS");
        public final static Property MItems = new Property(2, String.class, "MItems", false, "MITEMS");
        public final static Property Props = new Property(3, String.class, "Props", false, "PROPS");
    }


    public PlugScenseDao(DaoConfig config) {
        super(config);
    }

    public PlugScenseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SCENSE_ID is TEXT PRIMARY KEY NOT NULL, so each id can appear only once and can never be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLUG_SCENSE\" (" +
                "\"SCENSE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ScenseID
                "\"PITEMS\" TEXT," + // 1: PItems
                "\"MITEMS\" TEXT," + // 2: MItems
                "\"PROPS\" TEXT);"); // 3: Props
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUG_SCENSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlugScense entity) {
        // Every field is skipped when null, so clearing first is what makes missing fields NULL
        // instead of values left over from an earlier entity.
        stmt.clearBindings();
 
        String ScenseID = entity.getScenseID();
        if (ScenseID != null) {
            // A null ScenseID leaves index 1 unbound, so the row would carry NULL in a NOT NULL
            // key column and the insert fails.
            stmt.bindString(1, ScenseID);
        }
 
        String PItems = entity.getPItems();
        if (PItems != null) {
            stmt.bindString(2, PItems);
        }
 
        String MItems = entity.getMItems();
        if (MItems != null) {
            stmt.bindString(3, MItems);
        }
 
        String Props = entity.getProps();
        if (Props != null) {
            stmt.bindString(4, Props);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlugScense entity) {
        // Must bind the same four fields at the same indexes as the DatabaseStatement overload.
        stmt.clearBindings();
 
        String ScenseID = entity.getScenseID();
        if (ScenseID != null) {
            stmt.bindString(1, ScenseID);
        }
 
        String PItems = entity.getPItems();
        if (PItems != null) {
            stmt.bindString(2, PItems);
        }
 
        String MItems = entity.getMItems();
        if (MItems != null) {
            stmt.bindString(3, MItems);
        }
 
        String Props = entity.getProps();
        if (Props != null) {
            stmt.bindString(4, Props);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String, and a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PlugScense readEntity(Cursor cursor, int offset) {
        // With offset 1, ScenseID is read from column 1 and Props from column 4; every column is
        // nullable, so each one is tested with isNull.
        PlugScense entity = new PlugScense( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ScenseID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PItems
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // MItems
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Props
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlugScense entity, int offset) {
        entity.setScenseID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPItems(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMItems(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProps(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PlugScense entity, long rowId) {
        // rowId is ignored because, for a TEXT primary key, SQLite's row id is a separate number.
        // For example, an insert with rowId 3 and ScenseID "a" returns "a".
        return entity.getScenseID();
    }
    
    @Override
    public String getKey(PlugScense entity) {
        if(entity != null) {
            return entity.getScenseID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(PlugScense entity) {
        // True once ScenseID is non-null; unlike getKey, a null entity is not checked here.
        return entity.getScenseID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
