/*
 * Maps Info objects to rows of the INFO table through greenDAO's AbstractDao. The table has 21
 * columns keyed by the primitive long InfoID. createTable and dropTable build and remove the
 * schema, bindValues writes an entity into numbered statement parameters, and readEntity rebuilds
 * it from a cursor row. The key is always bound from the entity, so an inserted row keeps the
 * caller's InfoID. Six boolean fields are stored as 1 or 0 and Date as epoch milliseconds, while
 * text and Date fields round-trip null as SQL NULL. The Properties ordinals, the CREATE TABLE
 * order, the 1-based bind indexes and the cursor offsets must all stay in step.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.sd.Info;

/**
 * DAO for table "INFO".
 */
public class InfoDao extends AbstractDao<Info, Long> {

    /**
     * Matches the quoted table name inside the SQL strings below.
     */
    public static final String TABLENAME = "INFO";

    /**
     * Properties of entity Info.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * InfoID is the primary key and a primitive long, so an entity never lacks a key value.
         */
        public final static Property InfoID = new Property(0, long.class, "InfoID", true, "INFO_ID");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
        public final static Property Author = new Property(3, String.class, "Author", false, "AUTHOR");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        /**
         * Unlike Groups, the Date sits in the middle of the columns, at ordinal 5, so its bind
         * index is 6.
         */
        public final static Property Date = new Property(5, java.util.Date.class, "Date", false, "DATE");
        public final static Property Desc = new Property(6, String.class, "Desc", false, "DESC");
        /**
         * Stored as INTEGER and read with getInt, so it keeps the full int range.
         */
        public final static Property InfoTypeID = new Property(7, int.class, "InfoTypeID", false, "INFO_TYPE_ID");
        public final static Property InfoTypeName = new Property(8, String.class, "InfoTypeName", false, "INFO_TYPE_NAME");
        public final static Property SubjectName = new Property(9, String.class, "SubjectName", false, "SUBJECT_NAME");
        public final static Property Cont = new Property(10, String.class, "Cont", false, "CONT");
        /**
         * This and the other boolean properties live in INTEGER columns holding 1 or 0.
         */
        public final static Property Sign = new Property(11, boolean.class, "Sign", false, "SIGN");
        public final static Property IsSign = new Property(12, boolean.class, "IsSign", false, "IS_SIGN");
        public final static Property AllowComm = new Property(13, boolean.class, "AllowComm", false, "ALLOW_COMM");
        public final static Property SendSms = new Property(14, boolean.class, "SendSms", false, "SEND_SMS");
        /**
         * Counts are plain ints bound with bindLong and read back with getInt.
         */
        public final static Property CommCnt = new Property(15, int.class, "CommCnt", false, "COMM_CNT");
        public final static Property PraiseCnt = new Property(16, int.class, "PraiseCnt", false, "PRAISE_CNT");
        public final static Property IsPraise = new Property(17, boolean.class, "IsPraise", false, "IS_PRAISE");
        public final static Property IsFav = new Property(18, boolean.class, "IsFav", false, "IS_FAV");
        public final static Property Rvs = new Property(19, String.class, "Rvs", false, "RVS");
        /**
         * Last ordinal 20, so the highest bind index is 21.
         */
        public final static Property BGuid = new Property(20, String.class, "BGuid", false, "BGUID");
    }


    /**
     * Builds the DAO from its configuration alone, without a session.
     */
    public InfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also links the DAO to the DaoSession it belongs to.
     */
    public InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix IF NOT EXISTS lets repeated calls skip an existing
        // table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL marks the columns backed by primitives, and the others accept NULL, matching
        // the null checks during binding.
        db.execSQL("CREATE TABLE " + constraint + "\"INFO\" (" +
                "\"INFO_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: InfoID
                "\"GID\" INTEGER NOT NULL ," + // 1: GID
                "\"UID\" INTEGER NOT NULL ," + // 2: UID
                "\"AUTHOR\" TEXT," + // 3: Author
                "\"PIC\" TEXT," + // 4: Pic
                "\"DATE\" INTEGER," + // 5: Date
                "\"DESC\" TEXT," + // 6: Desc
                "\"INFO_TYPE_ID\" INTEGER NOT NULL ," + // 7: InfoTypeID
                "\"INFO_TYPE_NAME\" TEXT," + // 8: InfoTypeName
                "\"SUBJECT_NAME\" TEXT," + // 9: SubjectName
                "\"CONT\" TEXT," + // 10: Cont
                "\"SIGN\" INTEGER NOT NULL ," + // 11: Sign
                "\"IS_SIGN\" INTEGER NOT NULL ," + // 12: IsSign
                "\"ALLOW_COMM\" INTEGER NOT NULL ," + // 13: AllowComm
                "\"SEND_SMS\" INTEGER NOT NULL ," + // 14: SendSms
                "\"COMM_CNT\" INTEGER NOT NULL ," + // 15: CommCnt
                "\"PRAISE_CNT\" INTEGER NOT NULL ," + // 16: PraiseCnt
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 17: IsPraise
                "\"IS_FAV\" INTEGER NOT NULL ," + // 18: IsFav
                "\"RVS\" TEXT," + // 19: Rvs
                "\"BGUID\" TEXT);"); // 20: BGuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing INFO table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Info entity) {
        // Starts from all-NULL parameters so that any nullable field skipped below is stored as
        // NULL.
        stmt.clearBindings();
        // InfoID is always bound at parameter 1, so the row takes the entity's id rather than one
        // chosen by SQLite.
        stmt.bindLong(1, entity.getInfoID());
        stmt.bindLong(2, entity.getGID());
        stmt.bindLong(3, entity.getUID());
 
        String Author = entity.getAuthor();
        if (Author != null) {
            stmt.bindString(4, Author);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Stores the Date as epoch milliseconds; for example, new Date(2000) binds 2000.
            stmt.bindLong(6, Date.getTime());
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
        // Parameter 8 carries ordinal 7; every index here is the ordinal plus one.
        stmt.bindLong(8, entity.getInfoTypeID());
 
        String InfoTypeName = entity.getInfoTypeName();
        if (InfoTypeName != null) {
            stmt.bindString(9, InfoTypeName);
        }
 
        String SubjectName = entity.getSubjectName();
        if (SubjectName != null) {
            stmt.bindString(10, SubjectName);
        }
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(11, Cont);
        }
        // Each flag binds 1L for true and 0L for false, in ordinal order 11 through 14, then 17
        // and 18.
        stmt.bindLong(12, entity.getSign() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsSign() ? 1L: 0L);
        stmt.bindLong(14, entity.getAllowComm() ? 1L: 0L);
        stmt.bindLong(15, entity.getSendSms() ? 1L: 0L);
        // The counts fill parameters 16 and 17, between the two groups of flags.
        stmt.bindLong(16, entity.getCommCnt());
        stmt.bindLong(17, entity.getPraiseCnt());
        stmt.bindLong(18, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsFav() ? 1L: 0L);
 
        String Rvs = entity.getRvs();
        if (Rvs != null) {
            // A null Rvs or BGuid leaves its parameter NULL because of the clearBindings call
            // above.
            stmt.bindString(20, Rvs);
        }
 
        String BGuid = entity.getBGuid();
        if (BGuid != null) {
            stmt.bindString(21, BGuid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Info entity) {
        // Same binding as the DatabaseStatement overload, for Android's native SQLiteStatement;
        // the two must be kept identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getInfoID());
        stmt.bindLong(2, entity.getGID());
        stmt.bindLong(3, entity.getUID());
 
        String Author = entity.getAuthor();
        if (Author != null) {
            stmt.bindString(4, Author);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(6, Date.getTime());
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(7, Desc);
        }
        stmt.bindLong(8, entity.getInfoTypeID());
 
        String InfoTypeName = entity.getInfoTypeName();
        if (InfoTypeName != null) {
            stmt.bindString(9, InfoTypeName);
        }
 
        String SubjectName = entity.getSubjectName();
        if (SubjectName != null) {
            stmt.bindString(10, SubjectName);
        }
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(11, Cont);
        }
        stmt.bindLong(12, entity.getSign() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsSign() ? 1L: 0L);
        stmt.bindLong(14, entity.getAllowComm() ? 1L: 0L);
        stmt.bindLong(15, entity.getSendSms() ? 1L: 0L);
        stmt.bindLong(16, entity.getCommCnt());
        stmt.bindLong(17, entity.getPraiseCnt());
        stmt.bindLong(18, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsFav() ? 1L: 0L);
 
        String Rvs = entity.getRvs();
        if (Rvs != null) {
            stmt.bindString(20, Rvs);
        }
 
        String BGuid = entity.getBGuid();
        if (BGuid != null) {
            stmt.bindString(21, BGuid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key without a NULL check, because INFO_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Info readEntity(Cursor cursor, int offset) {
        // Builds a new Info from the columns at offset plus each ordinal, mapping NULL text and
        // DATE to null and any nonzero flag to true.
        Info entity = new Info( //
            cursor.getLong(offset + 0), // InfoID
            cursor.getLong(offset + 1), // GID
            cursor.getLong(offset + 2), // UID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // Date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Desc
            cursor.getInt(offset + 7), // InfoTypeID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // InfoTypeName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // SubjectName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Cont
            cursor.getShort(offset + 11) != 0, // Sign
            cursor.getShort(offset + 12) != 0, // IsSign
            cursor.getShort(offset + 13) != 0, // AllowComm
            cursor.getShort(offset + 14) != 0, // SendSms
            cursor.getInt(offset + 15), // CommCnt
            cursor.getInt(offset + 16), // PraiseCnt
            cursor.getShort(offset + 17) != 0, // IsPraise
            cursor.getShort(offset + 18) != 0, // IsFav
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // Rvs
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // BGuid
        );
        // A new object is returned on every call.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Info entity, int offset) {
        // Refills an existing instance field by field, including its key, using the same mapping
        // as the constructor-based read.
        entity.setInfoID(cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL DATE gives a null field, while a stored 2000 gives new Date(2000).
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInfoTypeID(cursor.getInt(offset + 7));
        entity.setInfoTypeName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSubjectName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCont(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any nonzero stored value reads as true.
        entity.setSign(cursor.getShort(offset + 11) != 0);
        entity.setIsSign(cursor.getShort(offset + 12) != 0);
        entity.setAllowComm(cursor.getShort(offset + 13) != 0);
        entity.setSendSms(cursor.getShort(offset + 14) != 0);
        // The counts are read with getInt at ordinals 15 and 16, matching their bind indexes 16
        // and 17.
        entity.setCommCnt(cursor.getInt(offset + 15));
        entity.setPraiseCnt(cursor.getInt(offset + 16));
        entity.setIsPraise(cursor.getShort(offset + 17) != 0);
        entity.setIsFav(cursor.getShort(offset + 18) != 0);
        entity.setRvs(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBGuid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Info entity, long rowId) {
        // Since INFO_ID is an INTEGER PRIMARY KEY, SQLite's row id is the bound InfoID, so this
        // stores the same number back into the entity.
        entity.setInfoID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Info entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getInfoID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Info entity) {
        // Throws on every call, so code using this DAO must not rely on hasKey; the key is a
        // primitive and always present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update INFO rows after they are inserted.
        return true;
    }
    
}
