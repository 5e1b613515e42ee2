/*
 * Maps the PMSMembers entity to the PMSMEMBERS table. Its key, PMSMID, sits at ordinal 1 rather
 * than first. It is a primitive long that the caller supplies and that bindValues binds on every
 * insert; the database does not assign it. Properties, createTable, both bindValues overloads and
 * both readEntity methods share one column order, using bind index ordinal plus one and cursor
 * position offset plus ordinal, so any column change must be made in all of them.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.pm.PMSMembers;

/**
 * DAO for table "PMSMEMBERS".
 */
public class PMSMembersDao extends AbstractDao<PMSMembers, Long> {

    public static final String TABLENAME = "PMSMEMBERS";

    /**
     * Properties of entity PMSMembers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property PMSID = new Property(0, long.class, "PMSID", false, "PMSID");
        /**
         * PMSMID is the primary key even though its ordinal is 1, which is why readKey reads
         * offset+1. Being a primitive, it can never be null.
         */
        public final static Property PMSMID = new Property(1, long.class, "PMSMID", true, "PMSMID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
        public final static Property Type = new Property(3, int.class, "Type", false, "TYPE");
        public final static Property UName = new Property(4, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(5, String.class, "UPic", false, "UPIC");
        public final static Property PY = new Property(6, String.class, "PY", false, "PY");
        public final static Property IsAdmin = new Property(7, boolean.class, "IsAdmin", false, "IS_ADMIN");
    }


    public PMSMembersDao(DaoConfig config) {
        super(config);
    }

    public PMSMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates only the table, with no extra indexes; ifNotExists adds IF NOT EXISTS so that
     * repeating the call on an existing table does nothing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As INTEGER PRIMARY KEY, PMSMID is an alias for SQLite's rowid, so the value bound for it
        // becomes the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"PMSMEMBERS\" (" +
                "\"PMSID\" INTEGER NOT NULL ," + // 0: PMSID
                "\"PMSMID\" INTEGER PRIMARY KEY NOT NULL ," + // 1: PMSMID
                "\"UID\" INTEGER NOT NULL ," + // 2: UID
                "\"TYPE\" INTEGER NOT NULL ," + // 3: Type
                "\"UNAME\" TEXT," + // 4: UName
                "\"UPIC\" TEXT," + // 5: UPic
                "\"PY\" TEXT," + // 6: PY
                "\"IS_ADMIN\" INTEGER NOT NULL );"); // 7: IsAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PMSMEMBERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PMSMembers entity) {
        // After clearBindings, all five numeric columns are bound every time. Only the three
        // String fields can be left NULL when they are null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getPMSMID());
        stmt.bindLong(3, entity.getUID());
        stmt.bindLong(4, entity.getType());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(7, PY);
        }
        // IsAdmin is stored as 1 or 0 and read back with != 0.
        stmt.bindLong(8, entity.getIsAdmin() ? 1L: 0L);
    }

    /**
     * Must mirror the DatabaseStatement overload index for index, so the row is the same whichever
     * statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PMSMembers entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPMSID());
        stmt.bindLong(2, entity.getPMSMID());
        stmt.bindLong(3, entity.getUID());
        stmt.bindLong(4, entity.getType());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(7, PY);
        }
        stmt.bindLong(8, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+1 because PMSID takes position 0; with offset 0 that is column 1.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public PMSMembers readEntity(Cursor cursor, int offset) {
        // Builds a new PMSMembers from columns offset through offset+7 in Properties order. Text
        // columns map NULL to null, and IsAdmin is true for any nonzero value.
        PMSMembers entity = new PMSMembers(
            cursor.getLong(offset + 0), // PMSID
            cursor.getLong(offset + 1), // PMSMID
            cursor.getLong(offset + 2), // UID
            cursor.getInt(offset + 3), // Type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // PY
            cursor.getShort(offset + 7) != 0 // IsAdmin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PMSMembers entity, int offset) {
        // Refreshes an existing instance from the row, at the same positions as the constructor
        // path.
        entity.setPMSID(cursor.getLong(offset + 0));
        entity.setPMSMID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPY(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAdmin(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PMSMembers entity, long rowId) {
        // Because PMSMID aliases the rowid, the rowId returned equals the bound PMSMID. For
        // example, inserting PMSMID 42 yields rowId 42, so this setter leaves the value unchanged.
        entity.setPMSMID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PMSMembers entity) {
        if(entity != null) {
            return entity.getPMSMID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PMSMembers entity) {
        // Every call throws, so code handling PMSMembers must not rely on hasKey to tell stored
        // from unstored entities.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
