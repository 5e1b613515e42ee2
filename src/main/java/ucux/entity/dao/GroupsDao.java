/*
 * Maps Groups objects to rows of the GROUPS table through greenDAO's AbstractDao. The schema
 * methods create and drop the table. The bindValues overloads flatten an entity into 19 statement
 * parameters, and the readEntity overloads rebuild it from the same 19 cursor columns. The key GID
 * is a primitive long that is always bound, so rows keep the id the entity brings instead of
 * receiving one from SQLite. Booleans are stored as the integers 1 and 0, and the Date is stored
 * as epoch milliseconds. Nullable text columns round-trip null as SQL NULL. The Properties
 * ordinals, the column list, the bind indexes and the cursor offsets must stay aligned.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.Groups;

/**
 * DAO for table "GROUPS".
 */
public class GroupsDao extends AbstractDao<Groups, Long> {

    /**
     * Matches the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUPS";

    /**
     * Properties of entity Groups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * GID is both the primary key and a primitive long, so an entity always carries a key
         * value, even if that value is 0.
         */
        public final static Property GID = new Property(0, long.class, "GID", true, "GID");
        public final static Property PGID = new Property(1, long.class, "PGID", false, "PGID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property FName = new Property(3, String.class, "FName", false, "FNAME");
        public final static Property PGName = new Property(4, String.class, "PGName", false, "PGNAME");
        public final static Property Desc = new Property(5, String.class, "Desc", false, "DESC");
        public final static Property Pic = new Property(6, String.class, "Pic", false, "PIC");
        public final static Property PY = new Property(7, String.class, "PY", false, "PY");
        public final static Property RID = new Property(8, long.class, "RID", false, "RID");
        public final static Property RName = new Property(9, String.class, "RName", false, "RNAME");
        public final static Property GTypeID = new Property(10, long.class, "GTypeID", false, "GTYPE_ID");
        /**
         * Stored in an INTEGER column but typed short, so values outside the short range do not
         * survive a read with getShort.
         */
        public final static Property Level = new Property(11, short.class, "Level", false, "LEVEL");
        public final static Property CTypeSNO = new Property(12, int.class, "CTypeSNO", false, "CTYPE_SNO");
        public final static Property JMode = new Property(13, int.class, "JMode", false, "JMODE");
        public final static Property InCode = new Property(14, String.class, "InCode", false, "IN_CODE");
        public final static Property CardNo = new Property(15, long.class, "CardNo", false, "CARD_NO");
        /**
         * Declared boolean but kept in an INTEGER column as 1 or 0.
         */
        public final static Property Recommend = new Property(16, boolean.class, "Recommend", false, "RECOMMEND");
        public final static Property SendStudentInfo = new Property(17, boolean.class, "SendStudentInfo", false, "SEND_STUDENT_INFO");
        /**
         * Stored as milliseconds since the epoch in a nullable INTEGER column.
         */
        public final static Property Date = new Property(18, java.util.Date.class, "Date", false, "DATE");
    }


    public GroupsDao(DaoConfig config) {
        super(config);
    }

    public GroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "GROUPS" (...),
        // which is a no-op if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitives are NOT NULL, while text and DATE columns allow NULL, which
        // matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUPS\" (" +
                "\"GID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: GID
                "\"PGID\" INTEGER NOT NULL ," + // 1: PGID
                "\"NAME\" TEXT," + // 2: Name
                "\"FNAME\" TEXT," + // 3: FName
                "\"PGNAME\" TEXT," + // 4: PGName
                "\"DESC\" TEXT," + // 5: Desc
                "\"PIC\" TEXT," + // 6: Pic
                "\"PY\" TEXT," + // 7: PY
                "\"RID\" INTEGER NOT NULL ," + // 8: RID
                "\"RNAME\" TEXT," + // 9: RName
                "\"GTYPE_ID\" INTEGER NOT NULL ," + // 10: GTypeID
                "\"LEVEL\" INTEGER NOT NULL ," + // 11: Level
                "\"CTYPE_SNO\" INTEGER NOT NULL ," + // 12: CTypeSNO
                "\"JMODE\" INTEGER NOT NULL ," + // 13: JMode
                "\"IN_CODE\" TEXT," + // 14: InCode
                "\"CARD_NO\" INTEGER NOT NULL ," + // 15: CardNo
                "\"RECOMMEND\" INTEGER NOT NULL ," + // 16: Recommend
                "\"SEND_STUDENT_INFO\" INTEGER NOT NULL ," + // 17: SendStudentInfo
                "\"DATE\" INTEGER);"); // 18: Date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Prefixes IF EXISTS only when asked; without it, dropping a missing table raises an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Groups entity) {
        // Resets all parameters to NULL, so every nullable field skipped below ends up stored as
        // NULL.
        stmt.clearBindings();
        // Parameter n holds the column at ordinal n-1, so GID goes to 1 and Name, at ordinal 2,
        // goes to 3.
        stmt.bindLong(1, entity.getGID());
        stmt.bindLong(2, entity.getPGID());
 
        // A null Name is simply not bound, and the earlier clearBindings makes the NAME column
        // NULL.
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String FName = entity.getFName();
        if (FName != null) {
            stmt.bindString(4, FName);
        }
 
        String PGName = entity.getPGName();
        if (PGName != null) {
            stmt.bindString(5, PGName);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(7, Pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(8, PY);
        }
        // RID is a primitive and is always bound, which matches its NOT NULL column.
        stmt.bindLong(9, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(10, RName);
        }
        stmt.bindLong(11, entity.getGTypeID());
        // The short Level is widened to long for binding.
        stmt.bindLong(12, entity.getLevel());
        stmt.bindLong(13, entity.getCTypeSNO());
        stmt.bindLong(14, entity.getJMode());
 
        String InCode = entity.getInCode();
        if (InCode != null) {
            stmt.bindString(15, InCode);
        }
        stmt.bindLong(16, entity.getCardNo());
        // true binds 1L and false binds 0L, which readEntity turns back into a boolean by testing
        // for a nonzero value.
        stmt.bindLong(17, entity.getRecommend() ? 1L: 0L);
        stmt.bindLong(18, entity.getSendStudentInfo() ? 1L: 0L);
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // The Date is stored as epoch milliseconds; for example, a Date built from 1500 ms
            // binds 1500 and is read back as new Date(1500).
            stmt.bindLong(19, Date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Groups entity) {
        // Mirrors the DatabaseStatement overload for Android's native SQLiteStatement, so any
        // column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGID());
        stmt.bindLong(2, entity.getPGID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String FName = entity.getFName();
        if (FName != null) {
            stmt.bindString(4, FName);
        }
 
        String PGName = entity.getPGName();
        if (PGName != null) {
            stmt.bindString(5, PGName);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(7, Pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(8, PY);
        }
        stmt.bindLong(9, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(10, RName);
        }
        stmt.bindLong(11, entity.getGTypeID());
        stmt.bindLong(12, entity.getLevel());
        stmt.bindLong(13, entity.getCTypeSNO());
        stmt.bindLong(14, entity.getJMode());
 
        String InCode = entity.getInCode();
        if (InCode != null) {
            stmt.bindString(15, InCode);
        }
        stmt.bindLong(16, entity.getCardNo());
        stmt.bindLong(17, entity.getRecommend() ? 1L: 0L);
        stmt.bindLong(18, entity.getSendStudentInfo() ? 1L: 0L);
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(19, Date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the GID column as a boxed Long, with no NULL check because the column is NOT
        // NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Groups readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, turns SQL NULL in text or DATE columns
        // into null, and treats any nonzero flag value as true.
        Groups entity = new Groups( //
            cursor.getLong(offset + 0), // GID
            cursor.getLong(offset + 1), // PGID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // FName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // PGName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Pic
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PY
            cursor.getLong(offset + 8), // RID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // RName
            cursor.getLong(offset + 10), // GTypeID
            cursor.getShort(offset + 11), // Level
            cursor.getInt(offset + 12), // CTypeSNO
            cursor.getInt(offset + 13), // JMode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // InCode
            cursor.getLong(offset + 15), // CardNo
            cursor.getShort(offset + 16) != 0, // Recommend
            cursor.getShort(offset + 17) != 0, // SendStudentInfo
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)) // Date
        );
        // The returned instance is new on each call, and nothing here caches it.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Groups entity, int offset) {
        // Overwrites every field of the given instance from the cursor, including the key.
        entity.setGID(cursor.getLong(offset + 0));
        entity.setPGID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPGName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPY(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRID(cursor.getLong(offset + 8));
        entity.setRName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGTypeID(cursor.getLong(offset + 10));
        entity.setLevel(cursor.getShort(offset + 11));
        entity.setCTypeSNO(cursor.getInt(offset + 12));
        entity.setJMode(cursor.getInt(offset + 13));
        entity.setInCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCardNo(cursor.getLong(offset + 15));
        // Any nonzero stored value, not only 1, reads back as true.
        entity.setRecommend(cursor.getShort(offset + 16) != 0);
        entity.setSendStudentInfo(cursor.getShort(offset + 17) != 0);
        // A NULL DATE column sets the field to null rather than to the epoch.
        entity.setDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Groups entity, long rowId) {
        // Because GID is an INTEGER PRIMARY KEY, SQLite's row id equals the bound GID, so this
        // writes back the same value; for example, inserting GID 7 yields rowId 7.
        entity.setGID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Groups entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getGID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Groups entity) {
        // Always throws, whatever the entity, so callers of this DAO must not ask hasKey; the
        // primitive GID means a key is always present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to run updates against existing rows.
        return true;
    }
    
}
