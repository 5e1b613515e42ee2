/*
 * Maps UserAddrBookMatchModel objects to the SQLite table USER_ADDR_BOOK_MATCH_MODEL through
 * greenDAO, with bindValues writing rows and readEntity reading them. Seven columns keep one order
 * throughout, MCH_ID first and STATUS last, and only NAME and TEL may be NULL. The primitive key
 * MchID is always bound, and after an insert it is replaced by the SQLite row id.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.user.UserAddrBookMatchModel;

/**
 * DAO for table "USER_ADDR_BOOK_MATCH_MODEL".
 */
public class UserAddrBookMatchModelDao extends AbstractDao<UserAddrBookMatchModel, Long> {

    public static final String TABLENAME = "USER_ADDR_BOOK_MATCH_MODEL";

    /**
     * Properties of entity UserAddrBookMatchModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor position relative to offset, and ordinal plus one is the bind
         * index; for example, MchID at ordinal 0 is bound at index 1.
         */
        public final static Property MchID = new Property(0, long.class, "MchID", true, "MCH_ID");
        public final static Property FUID = new Property(1, long.class, "FUID", false, "FUID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Tel = new Property(3, String.class, "Tel", false, "TEL");
        public final static Property Act = new Property(4, int.class, "Act", false, "ACT");
        public final static Property Relation = new Property(5, int.class, "Relation", false, "RELATION");
        public final static Property Status = new Property(6, int.class, "Status", false, "STATUS");
    }


    public UserAddrBookMatchModelDao(DaoConfig config) {
        super(config);
    }

    public UserAddrBookMatchModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MCH_ID as INTEGER PRIMARY KEY is SQLite's row id. The four integer columns after it are
        // NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ADDR_BOOK_MATCH_MODEL\" (" +
                "\"MCH_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: MchID
                "\"FUID\" INTEGER NOT NULL ," + // 1: FUID
                "\"NAME\" TEXT," + // 2: Name
                "\"TEL\" TEXT," + // 3: Tel
                "\"ACT\" INTEGER NOT NULL ," + // 4: Act
                "\"RELATION\" INTEGER NOT NULL ," + // 5: Relation
                "\"STATUS\" INTEGER NOT NULL );"); // 6: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ADDR_BOOK_MATCH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAddrBookMatchModel entity) {
        // Clearing first lets a null Name or Tel, which is left unbound, become NULL instead of
        // carrying over a value bound for an earlier object.
        stmt.clearBindings();
        // The key is bound even when MchID is 0, so such an object is stored under key 0.
        stmt.bindLong(1, entity.getMchID());
        stmt.bindLong(2, entity.getFUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(4, Tel);
        }
        // Act, Relation and Status are primitive ints and always bound, so they are never stored
        // as NULL.
        stmt.bindLong(5, entity.getAct());
        stmt.bindLong(6, entity.getRelation());
        stmt.bindLong(7, entity.getStatus());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must keep the
     * same indexes and null checks.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAddrBookMatchModel entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMchID());
        stmt.bindLong(2, entity.getFUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(4, Tel);
        }
        stmt.bindLong(5, entity.getAct());
        stmt.bindLong(6, entity.getRelation());
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check because MCH_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserAddrBookMatchModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+6 in property order, testing isNull only for Name and
        // Tel. For example, with offset 2 Status comes from column 8.
        UserAddrBookMatchModel entity = new UserAddrBookMatchModel( //
            cursor.getLong(offset + 0), // MchID
            cursor.getLong(offset + 1), // FUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Tel
            cursor.getInt(offset + 4), // Act
            cursor.getInt(offset + 5), // Relation
            cursor.getInt(offset + 6) // Status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserAddrBookMatchModel entity, int offset) {
        // Refills an existing object in place with the same mapping; greenDAO may use this because
        // isEntityUpdateable returns true.
        entity.setMchID(cursor.getLong(offset + 0));
        entity.setFUID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAct(cursor.getInt(offset + 4));
        entity.setRelation(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserAddrBookMatchModel entity, long rowId) {
        // The row id equals MCH_ID in an INTEGER PRIMARY KEY table, so this copies the stored key
        // back into the object.
        entity.setMchID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAddrBookMatchModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMchID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UserAddrBookMatchModel entity) {
        // A primitive key is always present, so this check is refused with an exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
