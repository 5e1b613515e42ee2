/*
 * Maps Follow objects to rows of the three-column FOLLOW SQLite table through greenDAO's
 * AbstractDao, keyed by the primitive FollowID. All three fields are longs stored in NOT NULL
 * columns, so binding and reading involve no null checks. Properties ordinals, the CREATE TABLE
 * order, bind indices (ordinal plus one) and cursor positions (offset plus ordinal) must stay
 * aligned.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.blog.Follow;

/**
 * DAO for table "FOLLOW".
 */
public class FollowDao extends AbstractDao<Follow, Long> {

    public static final String TABLENAME = "FOLLOW";

    /**
     * Properties of entity Follow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties FollowID to bind index 1 and cursor offset + 0; ROOM_ID and UID follow at
         * 1 and 2.
         */
        public final static Property FollowID = new Property(0, long.class, "FollowID", true, "FOLLOW_ID");
        public final static Property RoomID = new Property(1, long.class, "RoomID", false, "ROOM_ID");
        public final static Property UID = new Property(2, long.class, "UID", false, "UID");
    }


    public FollowDao(DaoConfig config) {
        super(config);
    }

    public FollowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without the IF NOT EXISTS prefix, repeating createTable fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLLOW_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW\" (" +
                "\"FOLLOW_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: FollowID
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: RoomID
                "\"UID\" INTEGER NOT NULL );"); // 2: UID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Follow entity) {
        // Every parameter is bound below, yet clearing still resets any value left on the
        // statement before the new ones are set.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFollowID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getUID());
    }

    /**
     * Same three bindings on Android's SQLiteStatement; keep it in step with the DatabaseStatement
     * overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Follow entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFollowID());
        stmt.bindLong(2, entity.getRoomID());
        stmt.bindLong(3, entity.getUID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Follow readEntity(Cursor cursor, int offset) {
        // With offset 3, FollowID, RoomID and UID are read from columns 3, 4 and 5.
        Follow entity = new Follow( //
            cursor.getLong(offset + 0), // FollowID
            cursor.getLong(offset + 1), // RoomID
            cursor.getLong(offset + 2) // UID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Follow entity, int offset) {
        entity.setFollowID(cursor.getLong(offset + 0));
        entity.setRoomID(cursor.getLong(offset + 1));
        entity.setUID(cursor.getLong(offset + 2));
     }
    
    /**
     * The insert's rowId equals the bound FollowID, because that column is the rowid.
     */
    @Override
    protected final Long updateKeyAfterInsert(Follow entity, long rowId) {
        entity.setFollowID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Follow entity) {
        if(entity != null) {
            return entity.getFollowID();
        } else {
            return null;
        }
    }

    /**
     * Always throws, since a primitive key has no absent state to check.
     */
    @Override    
    public boolean hasKey(Follow entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets AbstractDao update loaded Follow instances in place through the
     * setter-based readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
