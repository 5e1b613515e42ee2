/*
 * Maps GroupType objects to rows of the GROUP_TYPE table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's
 * fields into statement parameters for writes, while readKey and the readEntity overloads copy
 * cursor columns back. Column order is shared by the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes and the cursor offsets, so all four must change together. The key
 * is a nullable Long that is filled from the row id after an insert.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.GroupType;

/**
 * DAO for table "GROUP_TYPE".
 */
public class GroupTypeDao extends AbstractDao<GroupType, Long> {

    /**
     * Matches the quoted table name in the SQL below, so a rename must change both.
     */
    public static final String TABLENAME = "GROUP_TYPE";

    /**
     * Properties of entity GroupType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position both in the table and in cursor reads, and the true
         * flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GTypeID = new Property(1, long.class, "GTypeID", false, "GTYPE_ID");
        public final static Property Level = new Property(2, short.class, "Level", false, "LEVEL");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
    }


    public GroupTypeDao(DaoConfig config) {
        super(config);
    }

    public GroupTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GROUP_TYPE"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GTYPE_ID\" INTEGER NOT NULL ," + // 1: GTypeID
                "\"LEVEL\" INTEGER NOT NULL ," + // 2: Level
                "\"NAME\" TEXT);"); // 3: Name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is a plain DROP TABLE, which fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupType entity) {
        // Resets every parameter to NULL, so a field skipped below because it is null is stored as
        // NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and the AUTOINCREMENT primary key then assigns a new
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGTypeID());
        // Level is a short widened to long; for example, Level 3 binds as 3L and is read back with
        // getShort.
        stmt.bindLong(3, entity.getLevel());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupType entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGTypeID());
        stmt.bindLong(3, entity.getLevel());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may hold NULL, so this returns null in that case rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupType readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the entity's columns can start after
        // other columns in the same cursor row.
        GroupType entity = new GroupType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // GTypeID
            cursor.getShort(offset + 2), // Level
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupType entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGTypeID(cursor.getLong(offset + 1));
        entity.setLevel(cursor.getShort(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupType entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes find the row;
        // for example, rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupType entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(GroupType entity) {
        // True only once an id is present, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing GROUPS_TYPE rows as well as insert
        // them.
        return true;
    }
    
}
