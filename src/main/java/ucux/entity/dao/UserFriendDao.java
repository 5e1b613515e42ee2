/*
 * Maps UserFriend objects to the USER_FRIEND table, keyed by the numeric FID and also holding the
 * numeric FUID and six nullable text fields. bindValues writes FID and FUID to slots 1 and 2 and
 * the text fields to slots 3 to 8, skipping any that are null. readEntity reads the same order
 * back from cursor offsets 0 to 7. After an insert, updateKeyAfterInsert copies SQLite's row id
 * into FID. Field positions must stay aligned across Properties, createTable, the bind indexes and
 * the cursor reads.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.UserFriend;

/**
 * DAO for table "USER_FRIEND".
 */
public class UserFriendDao extends AbstractDao<UserFriend, Long> {

    public static final String TABLENAME = "USER_FRIEND";

    /**
     * Properties of entity UserFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag: FID is bound at index 1 and read at offset + 0,
         * while FUID at ordinal 1 goes to index 2 and offset + 1.
         */
        public final static Property FID = new Property(0, long.class, "FID", true, "FID");
        public final static Property FUID = new Property(1, long.class, "FUID", false, "FUID");
        public final static Property FName = new Property(2, String.class, "FName", false, "FNAME");
        public final static Property Remark = new Property(3, String.class, "Remark", false, "REMARK");
        public final static Property Tel = new Property(4, String.class, "Tel", false, "TEL");
        public final static Property Pic = new Property(5, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        /**
         * PY is the last field, ordinal 7, so it is bound at index 8 and read at offset + 7.
         */
        public final static Property PY = new Property(7, String.class, "PY", false, "PY");
    }


    public UserFriendDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with the owning session attached.
     */
    public UserFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FID and FUID are NOT NULL, the two primitive fields; the six text columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_FRIEND\" (" +
                "\"FID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: FID
                "\"FUID\" INTEGER NOT NULL ," + // 1: FUID
                "\"FNAME\" TEXT," + // 2: FName
                "\"REMARK\" TEXT," + // 3: Remark
                "\"TEL\" TEXT," + // 4: Tel
                "\"PIC\" TEXT," + // 5: Pic
                "\"DESC\" TEXT," + // 6: Desc
                "\"PY\" TEXT);"); // 7: PY
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserFriend entity) {
        // Statements are reused across entities, so clearing first makes a null text field store
        // NULL instead of the value left from the previous friend.
        stmt.clearBindings();
        // FID and FUID are primitive longs and are always bound, satisfying their NOT NULL
        // columns.
        stmt.bindLong(1, entity.getFID());
        stmt.bindLong(2, entity.getFUID());
 
        String FName = entity.getFName();
        // A null FName is skipped, leaving slot 3 as NULL.
        if (FName != null) {
            stmt.bindString(3, FName);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(4, Remark);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(5, Tel);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(6, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            // PY goes to the final slot, 8.
            stmt.bindString(8, PY);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's native statement type; the two must
     * keep the same index order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserFriend entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFID());
        stmt.bindLong(2, entity.getFUID());
 
        String FName = entity.getFName();
        if (FName != null) {
            stmt.bindString(3, FName);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(4, Remark);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(5, Tel);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(6, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(8, PY);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // FID is read from the first column of the entity's block.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserFriend readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so that a stored NULL becomes null; FID and FUID
        // are read directly because their columns are NOT NULL.
        UserFriend entity = new UserFriend( //
            cursor.getLong(offset + 0), // FID
            cursor.getLong(offset + 1), // FUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Remark
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Tel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Pic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // PY
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserFriend entity, int offset) {
        // Overwrites every field of an existing instance, the key included, from the same offsets.
        entity.setFID(cursor.getLong(offset + 0));
        entity.setFUID(cursor.getLong(offset + 1));
        entity.setFName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPY(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserFriend entity, long rowId) {
        // FID is an INTEGER PRIMARY KEY and so aliases SQLite's row id; rowId therefore equals the
        // bound FID and is stored back on the entity.
        entity.setFID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserFriend entity) {
        // A null entity gives a null key; otherwise the primitive FID is boxed.
        if(entity != null) {
            return entity.getFID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UserFriend entity) {
        // Every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that UserFriend instances may be updated in place.
        return true;
    }
    
}
