/*
 * Maps Room entities to rows of the ROOM table through greenDAO's AbstractDao, keyed by a
 * primitive long room ID. The static createTable and dropTable manage the schema, bindValues
 * copies an entity's fields into a prepared insert or update statement, and the two readEntity
 * forms rebuild fields from a query cursor. Column position ties these pieces together. Each
 * Property ordinal is the column's index in the CREATE statement and its cursor offset, and it is
 * one less than its bind parameter index. Adding or reordering a field therefore means changing
 * all four places together.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.blog.Room;

/**
 * DAO for table "ROOM".
 */
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Its type is primitive long, so a Room always has
         * some key value, even if that value is 0.
         */
        public final static Property RoomID = new Property(0, long.class, "RoomID", true, "ROOM_ID");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property No = new Property(2, String.class, "No", false, "NO");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(5, String.class, "Desc", false, "DESC");
        public final static Property Privacy = new Property(6, int.class, "Privacy", false, "PRIVACY");
        public final static Property FollowPolicy = new Property(7, int.class, "FollowPolicy", false, "FOLLOW_POLICY");
        public final static Property IsFollowed = new Property(8, boolean.class, "IsFollowed", false, "IS_FOLLOWED");
        public final static Property CUID = new Property(9, long.class, "CUID", false, "CUID");
        public final static Property Admins = new Property(10, String.class, "Admins", false, "ADMINS");
        public final static Property NewTopicDesc = new Property(11, String.class, "NewTopicDesc", false, "NEW_TOPIC_DESC");
        /**
         * The Date is stored in an INTEGER column as epoch milliseconds, and bindValues and
         * readEntity do the conversion.
         */
        public final static Property NewTopicDate = new Property(12, java.util.Date.class, "NewTopicDate", false, "NEW_TOPIC_DATE");
    }


    public RoomDao(DaoConfig config) {
        super(config);
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS "ROOM" (...), so
        // calling it again leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are double-quoted so that columns such as DESC, which is an SQL keyword, are
        // accepted. Only the key and the primitive fields are NOT NULL, which matches the fields
        // that bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" +
                "\"ROOM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: RoomID
                "\"GID\" INTEGER NOT NULL ," + // 1: GID
                "\"NO\" TEXT," + // 2: No
                "\"NAME\" TEXT," + // 3: Name
                "\"PIC\" TEXT," + // 4: Pic
                "\"DESC\" TEXT," + // 5: Desc
                "\"PRIVACY\" INTEGER NOT NULL ," + // 6: Privacy
                "\"FOLLOW_POLICY\" INTEGER NOT NULL ," + // 7: FollowPolicy
                "\"IS_FOLLOWED\" INTEGER NOT NULL ," + // 8: IsFollowed
                "\"CUID\" INTEGER NOT NULL ," + // 9: CUID
                "\"ADMINS\" TEXT," + // 10: Admins
                "\"NEW_TOPIC_DESC\" TEXT," + // 11: NewTopicDesc
                "\"NEW_TOPIC_DATE\" INTEGER);"); // 12: NewTopicDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; passing true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        // Statements are reused across entities, so every parameter is first reset to NULL.
        // Without this, a null field would keep whatever value was bound for the previous entity.
        stmt.clearBindings();
        // The key is always bound, so the row takes the entity's own RoomID, including 0 if it was
        // never set. The column has no AUTOINCREMENT and does not generate keys here.
        stmt.bindLong(1, entity.getRoomID());
        stmt.bindLong(2, entity.getGID());
 
        String No = entity.getNo();
        // A null string is left unbound and so stays NULL after clearBindings. readEntity turns
        // that NULL back into null.
        if (No != null) {
            stmt.bindString(3, No);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
        stmt.bindLong(7, entity.getPrivacy());
        stmt.bindLong(8, entity.getFollowPolicy());
        // The boolean is stored as 1 for true and 0 for false.
        stmt.bindLong(9, entity.getIsFollowed() ? 1L: 0L);
        stmt.bindLong(10, entity.getCUID());
 
        String Admins = entity.getAdmins();
        if (Admins != null) {
            stmt.bindString(11, Admins);
        }
 
        String NewTopicDesc = entity.getNewTopicDesc();
        if (NewTopicDesc != null) {
            stmt.bindString(12, NewTopicDesc);
        }
 
        // A Date is written as getTime(). For example, a date 1,500 ms after the epoch is stored
        // as 1500, and readEntity rebuilds it with new Date(1500).
        java.util.Date NewTopicDate = entity.getNewTopicDate();
        if (NewTopicDate != null) {
            stmt.bindLong(13, NewTopicDate.getTime());
        }
    }

    /**
     * This overload does the same binding for raw Android statements. Both overloads must stay
     * identical, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRoomID());
        stmt.bindLong(2, entity.getGID());
 
        String No = entity.getNo();
        if (No != null) {
            stmt.bindString(3, No);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
        stmt.bindLong(7, entity.getPrivacy());
        stmt.bindLong(8, entity.getFollowPolicy());
        stmt.bindLong(9, entity.getIsFollowed() ? 1L: 0L);
        stmt.bindLong(10, entity.getCUID());
 
        String Admins = entity.getAdmins();
        if (Admins != null) {
            stmt.bindString(11, Admins);
        }
 
        String NewTopicDesc = entity.getNewTopicDesc();
        if (NewTopicDesc != null) {
            stmt.bindString(12, NewTopicDesc);
        }
 
        java.util.Date NewTopicDate = entity.getNewTopicDate();
        if (NewTopicDate != null) {
            stmt.bindLong(13, NewTopicDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check because ROOM_ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, so the same reader
        // works when other columns come first. The arguments must follow the Room constructor's
        // parameter order.
        Room entity = new Room( //
            cursor.getLong(offset + 0), // RoomID
            cursor.getLong(offset + 1), // GID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // No
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Desc
            cursor.getInt(offset + 6), // Privacy
            cursor.getInt(offset + 7), // FollowPolicy
            cursor.getShort(offset + 8) != 0, // IsFollowed
            cursor.getLong(offset + 9), // CUID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Admins
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // NewTopicDesc
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)) // NewTopicDate
        );
        return entity;
    }
     
    /**
     * Refills an existing Room in place and sets every field, so nothing from its earlier state
     * survives. NULL text and date columns become null.
     */
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        entity.setRoomID(cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrivacy(cursor.getInt(offset + 6));
        entity.setFollowPolicy(cursor.getInt(offset + 7));
        // Any nonzero stored value reads as true, not only 1.
        entity.setIsFollowed(cursor.getShort(offset + 8) != 0);
        entity.setCUID(cursor.getLong(offset + 9));
        entity.setAdmins(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNewTopicDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // A NULL date column gives a null Date rather than the epoch.
        entity.setNewTopicDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row ID is the key value itself, so this
        // writes back the same RoomID that was bound.
        entity.setRoomID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Room entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getRoomID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Room entity) {
        // Every call throws. The key is a primitive long, so it cannot be tested for presence the
        // way the nullable-key DAOs do.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write into existing Room instances, for example to
        // store the key after an insert.
        return true;
    }
    
}
