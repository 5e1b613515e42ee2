/*
 * Maps Topic objects to the SQLite table TOPIC through greenDAO's AbstractDao. AbstractDao calls
 * bindValues to fill insert and update statements and readEntity to build or refill objects from
 * cursor rows. The sixteen columns keep one order everywhere: Property ordinal n is cursor column
 * offset+n and bind index n+1. Two dates are stored as epoch milliseconds and two booleans as 1 or
 * 0, and the primitive key TopicID is copied back from the SQLite row id after an insert.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.blog.Topic;

/**
 * DAO for table "TOPIC".
 */
public class TopicDao extends AbstractDao<Topic, Long> {

    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TopicID is the only primary-key property; PID, RoomID and UID are plain NOT NULL long
         * columns.
         */
        public final static Property TopicID = new Property(0, long.class, "TopicID", true, "TOPIC_ID");
        public final static Property PID = new Property(1, long.class, "PID", false, "PID");
        public final static Property RoomID = new Property(2, long.class, "RoomID", false, "ROOM_ID");
        public final static Property UID = new Property(3, long.class, "UID", false, "UID");
        public final static Property UName = new Property(4, String.class, "UName", false, "UNAME");
        public final static Property UPic = new Property(5, String.class, "UPic", false, "UPIC");
        public final static Property Cont = new Property(6, String.class, "Cont", false, "CONT");
        public final static Property Date = new Property(7, java.util.Date.class, "Date", false, "DATE");
        public final static Property RplDate = new Property(8, java.util.Date.class, "RplDate", false, "RPL_DATE");
        public final static Property PraiseCnt = new Property(9, int.class, "PraiseCnt", false, "PRAISE_CNT");
        public final static Property CommCnt = new Property(10, int.class, "CommCnt", false, "COMM_CNT");
        /**
         * IsPraise and IsTop are boolean properties, but their INTEGER columns hold 1 for true and
         * 0 for false.
         */
        public final static Property IsPraise = new Property(11, boolean.class, "IsPraise", false, "IS_PRAISE");
        public final static Property IsTop = new Property(12, boolean.class, "IsTop", false, "IS_TOP");
        public final static Property Hot = new Property(13, int.class, "Hot", false, "HOT");
        public final static Property FollowerStatus = new Property(14, int.class, "FollowerStatus", false, "FOLLOWER_STATUS");
        public final static Property FloorNo = new Property(15, int.class, "FloorNo", false, "FLOOR_NO");
    }


    public TopicDao(DaoConfig config) {
        super(config);
    }

    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets NOT NULL, while the three text columns and the two date
        // columns may hold NULL. This split decides which fields bindValues and readEntity test
        // for null.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" +
                "\"TOPIC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: TopicID
                "\"PID\" INTEGER NOT NULL ," + // 1: PID
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 2: RoomID
                "\"UID\" INTEGER NOT NULL ," + // 3: UID
                "\"UNAME\" TEXT," + // 4: UName
                "\"UPIC\" TEXT," + // 5: UPic
                "\"CONT\" TEXT," + // 6: Cont
                "\"DATE\" INTEGER," + // 7: Date
                "\"RPL_DATE\" INTEGER," + // 8: RplDate
                "\"PRAISE_CNT\" INTEGER NOT NULL ," + // 9: PraiseCnt
                "\"COMM_CNT\" INTEGER NOT NULL ," + // 10: CommCnt
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 11: IsPraise
                "\"IS_TOP\" INTEGER NOT NULL ," + // 12: IsTop
                "\"HOT\" INTEGER NOT NULL ," + // 13: Hot
                "\"FOLLOWER_STATUS\" INTEGER NOT NULL ," + // 14: FollowerStatus
                "\"FLOOR_NO\" INTEGER NOT NULL );"); // 15: FloorNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        // Clearing the reused statement ensures that a null UName, UPic, Cont, Date or RplDate
        // leaves its slot NULL instead of keeping the previous Topic's value.
        stmt.clearBindings();
        // The key is always bound, so a Topic whose TopicID is 0 is written under key 0.
        stmt.bindLong(1, entity.getTopicID());
        stmt.bindLong(2, entity.getPID());
        stmt.bindLong(3, entity.getRoomID());
        stmt.bindLong(4, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(7, Cont);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Dates are stored as their getTime() milliseconds; for example, a Date 5000 ms after
            // the epoch is stored as 5000 in DATE.
            stmt.bindLong(8, Date.getTime());
        }
 
        java.util.Date RplDate = entity.getRplDate();
        if (RplDate != null) {
            // RplDate is handled independently of Date: either may be null and is then left
            // unbound.
            stmt.bindLong(9, RplDate.getTime());
        }
        stmt.bindLong(10, entity.getPraiseCnt());
        stmt.bindLong(11, entity.getCommCnt());
        // Booleans are written as 1L or 0L because SQLite has no boolean storage type.
        stmt.bindLong(12, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(14, entity.getHot());
        stmt.bindLong(15, entity.getFollowerStatus());
        stmt.bindLong(16, entity.getFloorNo());
    }

    /**
     * Performs the same bindings for Android's SQLiteStatement; any change to one overload has to
     * be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTopicID());
        stmt.bindLong(2, entity.getPID());
        stmt.bindLong(3, entity.getRoomID());
        stmt.bindLong(4, entity.getUID());
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(5, UName);
        }
 
        String UPic = entity.getUPic();
        if (UPic != null) {
            stmt.bindString(6, UPic);
        }
 
        String Cont = entity.getCont();
        if (Cont != null) {
            stmt.bindString(7, Cont);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(8, Date.getTime());
        }
 
        java.util.Date RplDate = entity.getRplDate();
        if (RplDate != null) {
            stmt.bindLong(9, RplDate.getTime());
        }
        stmt.bindLong(10, entity.getPraiseCnt());
        stmt.bindLong(11, entity.getCommCnt());
        stmt.bindLong(12, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(14, entity.getHot());
        stmt.bindLong(15, entity.getFollowerStatus());
        stmt.bindLong(16, entity.getFloorNo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the row at offset, with no null check because
        // TOPIC_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // Column offset+k feeds the k-th constructor argument, so with offset 0 FloorNo comes from
        // column 15. The date columns are tested with isNull first, so a NULL stays null instead
        // of becoming a Date at 0 ms.
        Topic entity = new Topic( //
            cursor.getLong(offset + 0), // TopicID
            cursor.getLong(offset + 1), // PID
            cursor.getLong(offset + 2), // RoomID
            cursor.getLong(offset + 3), // UID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // UPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Cont
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // Date
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // RplDate
            cursor.getInt(offset + 9), // PraiseCnt
            cursor.getInt(offset + 10), // CommCnt
            cursor.getShort(offset + 11) != 0, // IsPraise
            cursor.getShort(offset + 12) != 0, // IsTop
            cursor.getInt(offset + 13), // Hot
            cursor.getInt(offset + 14), // FollowerStatus
            cursor.getInt(offset + 15) // FloorNo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Refills an existing object with the same mapping as the constructor form; greenDAO may
        // use this because isEntityUpdateable returns true.
        entity.setTopicID(cursor.getLong(offset + 0));
        entity.setPID(cursor.getLong(offset + 1));
        entity.setRoomID(cursor.getLong(offset + 2));
        entity.setUID(cursor.getLong(offset + 3));
        entity.setUName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCont(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setRplDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setPraiseCnt(cursor.getInt(offset + 9));
        entity.setCommCnt(cursor.getInt(offset + 10));
        // Any nonzero stored value, not only 1, reads back as true; for example, 2 gives true and
        // 0 gives false.
        entity.setIsPraise(cursor.getShort(offset + 11) != 0);
        entity.setIsTop(cursor.getShort(offset + 12) != 0);
        entity.setHot(cursor.getInt(offset + 13));
        entity.setFollowerStatus(cursor.getInt(offset + 14));
        entity.setFloorNo(cursor.getInt(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // TOPIC_ID is the INTEGER PRIMARY KEY and so SQLite's row id. Copying rowId keeps the
        // object's key equal to the stored one.
        entity.setTopicID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Topic entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getTopicID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Topic entity) {
        // With a primitive key the answer would always be yes, so the call is refused with an
        // exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
