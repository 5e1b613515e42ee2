/*
 * Maps the Member entity to the SQLite table Members and back, for the greenDAO base class that
 * runs inserts, updates, loads and refreshes. Properties lists the 23 columns by ordinal, and
 * createTable lays them out in that same order. The bindValues pair writes an entity into
 * statement parameters at ordinal plus one, and both readEntity methods read a cursor row at
 * offset plus ordinal. That order is the shared invariant: adding, removing or moving a column
 * means changing Properties, the CREATE TABLE text, both bindValues overloads and both readEntity
 * methods together. The auto-incremented _id is the key, and updateKeyAfterInsert hands it back to
 * the entity after an insert.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.Member;

/**
 * DAO for table "Members".
 */
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * This name must match the quoted table name written out in createTable, dropTable and the
     * four index statements, so a rename has to touch all of them.
     */
    public static final String TABLENAME = "Members";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, entity field name, primary-key flag and column
         * name. The ordinal is the cursor position relative to offset, and ordinal plus one is the
         * bind index. Id is the only key; its boxed Long lets an unsaved Member have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MID = new Property(1, long.class, "MID", false, "MID");
        public final static Property GID = new Property(2, long.class, "GID", false, "GID");
        /**
         * MTypeID is a short in Java but is stored in an INTEGER column, so readEntity narrows it
         * back with getShort.
         */
        public final static Property MTypeID = new Property(3, short.class, "MTypeID", false, "MTYPE_ID");
        public final static Property MTypeName = new Property(4, String.class, "MTypeName", false, "MTYPE_NAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property GTitle = new Property(7, String.class, "GTitle", false, "GTITLE");
        public final static Property PTel = new Property(8, String.class, "PTel", false, "PTEL");
        public final static Property PTitle = new Property(9, String.class, "PTitle", false, "PTITLE");
        public final static Property ChildMID = new Property(10, long.class, "childMID", false, "CHILD_MID");
        public final static Property UID = new Property(11, long.class, "UID", false, "UID");
        public final static Property UCode = new Property(12, String.class, "UCode", false, "UCODE");
        public final static Property UName = new Property(13, String.class, "UName", false, "UNAME");
        public final static Property Tel = new Property(14, String.class, "tel", false, "TEL");
        public final static Property Pic = new Property(15, String.class, "pic", false, "PIC");
        public final static Property PY = new Property(16, String.class, "PY", false, "PY");
        public final static Property AppST = new Property(17, int.class, "appST", false, "APP_ST");
        public final static Property AdmLevel = new Property(18, int.class, "admLevel", false, "ADM_LEVEL");
        /**
         * Banned, AllowSendInfo and MParent are Java booleans stored as INTEGER 1 or 0.
         */
        public final static Property Banned = new Property(19, boolean.class, "banned", false, "BANNED");
        public final static Property AllowSendInfo = new Property(20, boolean.class, "allowSendInfo", false, "ALLOW_SEND_INFO");
        public final static Property Props = new Property(21, String.class, "props", false, "PROPS");
        public final static Property MParent = new Property(22, boolean.class, "MParent", false, "MPARENT");
    }


    /**
     * The one-argument form has no session; the two-argument form also passes the DaoSession to
     * the base class.
     */
    public MemberDao(DaoConfig config) {
        super(config);
    }

    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table plus four ascending indexes on MID, GID, CHILD_MID and UID for lookups by
     * those id columns. When ifNotExists is true, the same IF NOT EXISTS prefix goes on the table
     * and on every index, so a second call on an existing schema changes nothing. When it is
     * false, SQLite raises an error if the table or an index already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out _id values above any it has used before, so ids of
        // deleted rows are not reused. Primitive fields get NOT NULL columns, while String fields
        // allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Members\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: MID
                "\"GID\" INTEGER NOT NULL ," + // 2: GID
                "\"MTYPE_ID\" INTEGER NOT NULL ," + // 3: MTypeID
                "\"MTYPE_NAME\" TEXT," + // 4: MTypeName
                "\"NAME\" TEXT," + // 5: name
                "\"TITLE\" TEXT," + // 6: title
                "\"GTITLE\" TEXT," + // 7: GTitle
                "\"PTEL\" TEXT," + // 8: PTel
                "\"PTITLE\" TEXT," + // 9: PTitle
                "\"CHILD_MID\" INTEGER NOT NULL ," + // 10: childMID
                "\"UID\" INTEGER NOT NULL ," + // 11: UID
                "\"UCODE\" TEXT," + // 12: UCode
                "\"UNAME\" TEXT," + // 13: UName
                "\"TEL\" TEXT," + // 14: tel
                "\"PIC\" TEXT," + // 15: pic
                "\"PY\" TEXT," + // 16: PY
                "\"APP_ST\" INTEGER NOT NULL ," + // 17: appST
                "\"ADM_LEVEL\" INTEGER NOT NULL ," + // 18: admLevel
                "\"BANNED\" INTEGER NOT NULL ," + // 19: banned
                "\"ALLOW_SEND_INFO\" INTEGER NOT NULL ," + // 20: allowSendInfo
                "\"PROPS\" TEXT," + // 21: props
                "\"MPARENT\" INTEGER NOT NULL );"); // 22: MParent
        // The index statements must run after CREATE TABLE, because each one refers to the Members
        // table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_MID ON Members" +
                " (\"MID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_GID ON Members" +
                " (\"GID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_CHILD_MID ON Members" +
                " (\"CHILD_MID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Members_UID ON Members" +
                " (\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Under SQLite, dropping the table also removes the four indexes that createTable made.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Members\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameters are 1-based, so each index
     * is ordinal plus one; for example, props has ordinal 21 and is bound at 22. clearBindings
     * runs first and resets every parameter to NULL. Without it, a field skipped because it is
     * null would keep the value of the previous entity bound to the same reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMID());
        stmt.bindLong(3, entity.getGID());
        stmt.bindLong(4, entity.getMTypeID());
 
        String MTypeName = entity.getMTypeName();
        if (MTypeName != null) {
            stmt.bindString(5, MTypeName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String GTitle = entity.getGTitle();
        if (GTitle != null) {
            stmt.bindString(8, GTitle);
        }
 
        String PTel = entity.getPTel();
        if (PTel != null) {
            stmt.bindString(9, PTel);
        }
 
        String PTitle = entity.getPTitle();
        if (PTitle != null) {
            stmt.bindString(10, PTitle);
        }
        stmt.bindLong(11, entity.getChildMID());
        stmt.bindLong(12, entity.getUID());
 
        String UCode = entity.getUCode();
        if (UCode != null) {
            stmt.bindString(13, UCode);
        }
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(14, UName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(15, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(17, PY);
        }
        stmt.bindLong(18, entity.getAppST());
        stmt.bindLong(19, entity.getAdmLevel());
        // Booleans become 1 or 0, which readEntity turns back into true or false with its != 0
        // test.
        stmt.bindLong(20, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(21, entity.getAllowSendInfo() ? 1L: 0L);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(22, props);
        }
        stmt.bindLong(23, entity.getMParent() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the plain Android SQLiteStatement.
     * The two must keep identical indexes and null checks, or a stored row would differ depending
     * on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMID());
        stmt.bindLong(3, entity.getGID());
        stmt.bindLong(4, entity.getMTypeID());
 
        String MTypeName = entity.getMTypeName();
        if (MTypeName != null) {
            stmt.bindString(5, MTypeName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String GTitle = entity.getGTitle();
        if (GTitle != null) {
            stmt.bindString(8, GTitle);
        }
 
        String PTel = entity.getPTel();
        if (PTel != null) {
            stmt.bindString(9, PTel);
        }
 
        String PTitle = entity.getPTitle();
        if (PTitle != null) {
            stmt.bindString(10, PTitle);
        }
        stmt.bindLong(11, entity.getChildMID());
        stmt.bindLong(12, entity.getUID());
 
        String UCode = entity.getUCode();
        if (UCode != null) {
            stmt.bindString(13, UCode);
        }
 
        String UName = entity.getUName();
        if (UName != null) {
            stmt.bindString(14, UName);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(15, tel);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(16, pic);
        }
 
        String PY = entity.getPY();
        if (PY != null) {
            stmt.bindString(17, PY);
        }
        stmt.bindLong(18, entity.getAppST());
        stmt.bindLong(19, entity.getAdmLevel());
        stmt.bindLong(20, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(21, entity.getAllowSendInfo() ? 1L: 0L);
 
        String props = entity.getProps();
        if (props != null) {
            stmt.bindString(22, props);
        }
        stmt.bindLong(23, entity.getMParent() ? 1L: 0L);
    }

    /**
     * Reads only the key column at the row's offset, giving null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // Builds a new Member from columns offset through offset+22 in Properties order. offset is
        // nonzero when other columns come before the Member columns in the same row; for example,
        // with offset 5, MID comes from column 6. NULL text columns give null, NOT NULL numeric
        // columns are read directly, and a boolean is true for any nonzero value.
        Member entity = new Member(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // MID
            cursor.getLong(offset + 2), // GID
            cursor.getShort(offset + 3), // MTypeID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // MTypeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // GTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // PTel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PTitle
            cursor.getLong(offset + 10), // childMID
            cursor.getLong(offset + 11), // UID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // UCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // UName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tel
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pic
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // PY
            cursor.getInt(offset + 17), // appST
            cursor.getInt(offset + 18), // admLevel
            cursor.getShort(offset + 19) != 0, // banned
            cursor.getShort(offset + 20) != 0, // allowSendInfo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // props
            cursor.getShort(offset + 22) != 0 // MParent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Overwrites every field of an existing Member from the row, at the same positions as the
        // constructor path, so a refresh leaves no field from the old state.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMID(cursor.getLong(offset + 1));
        entity.setGID(cursor.getLong(offset + 2));
        entity.setMTypeID(cursor.getShort(offset + 3));
        entity.setMTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPTel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChildMID(cursor.getLong(offset + 10));
        entity.setUID(cursor.getLong(offset + 11));
        entity.setUCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPY(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAppST(cursor.getInt(offset + 17));
        entity.setAdmLevel(cursor.getInt(offset + 18));
        entity.setBanned(cursor.getShort(offset + 19) != 0);
        entity.setAllowSendInfo(cursor.getShort(offset + 20) != 0);
        entity.setProps(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMParent(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Member entity, long rowId) {
        // rowId is the SQLite row id of the insert. Because _id is INTEGER PRIMARY KEY, it is the
        // same value, so the entity's id now matches its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Member entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Member entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null. A Member with a
        // null id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class overwrite existing Member instances, as the
        // three-argument readEntity does.
        return true;
    }
    
}
