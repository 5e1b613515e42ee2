/*
 * Maps the SubAppCategory entity to the five-column SUB_APP_CATEGORY table. Its key, CatgID, is a
 * nullable Long kept in _id and written back to the entity after insert. Properties, createTable,
 * both bindValues overloads and both readEntity methods share one column order: bind index is
 * ordinal plus one and cursor position is offset plus ordinal. A column change therefore has to be
 * made in all of them at once.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.SubAppCategory;

/**
 * DAO for table "SUB_APP_CATEGORY".
 */
public class SubAppCategoryDao extends AbstractDao<SubAppCategory, Long> {

    public static final String TABLENAME = "SUB_APP_CATEGORY";

    /**
     * Properties of entity SubAppCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * CatgID is boxed so an unsaved category can have no id; it maps to the _id column.
         */
        public final static Property CatgID = new Property(0, Long.class, "CatgID", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property EntrType = new Property(2, int.class, "EntrType", false, "ENTR_TYPE");
        public final static Property IsShowName = new Property(3, boolean.class, "IsShowName", false, "IS_SHOW_NAME");
        public final static Property SNO = new Property(4, int.class, "SNO", false, "SNO");
    }


    public SubAppCategoryDao(DaoConfig config) {
        super(config);
    }

    public SubAppCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT. A NULL id gets a rowid that SQLite
        // chooses, normally one above the largest in use, so unlike Members, ids freed by deleting
        // the top rows can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_APP_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: CatgID
                "\"NAME\" TEXT," + // 1: Name
                "\"ENTR_TYPE\" INTEGER NOT NULL ," + // 2: EntrType
                "\"IS_SHOW_NAME\" INTEGER NOT NULL ," + // 3: IsShowName
                "\"SNO\" INTEGER NOT NULL );"); // 4: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_APP_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SubAppCategory entity) {
        // clearBindings resets every parameter to NULL, so a null CatgID or Name stays NULL
        // instead of keeping a value from the previous entity bound to this statement.
        stmt.clearBindings();
 
        Long CatgID = entity.getCatgID();
        if (CatgID != null) {
            stmt.bindLong(1, CatgID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindLong(3, entity.getEntrType());
        // IsShowName is stored as 1 or 0, and readEntity maps any nonzero value back to true.
        stmt.bindLong(4, entity.getIsShowName() ? 1L: 0L);
        stmt.bindLong(5, entity.getSNO());
    }

    /**
     * Must keep the same indexes and null checks as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SubAppCategory entity) {
        stmt.clearBindings();
 
        Long CatgID = entity.getCatgID();
        if (CatgID != null) {
            stmt.bindLong(1, CatgID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindLong(3, entity.getEntrType());
        stmt.bindLong(4, entity.getIsShowName() ? 1L: 0L);
        stmt.bindLong(5, entity.getSNO());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when the _id column is NULL, otherwise its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubAppCategory readEntity(Cursor cursor, int offset) {
        // Builds a new SubAppCategory from columns offset through offset+4; for example, with
        // offset 2, Name comes from column 3 and SNO from column 6.
        SubAppCategory entity = new SubAppCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // CatgID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.getInt(offset + 2), // EntrType
            cursor.getShort(offset + 3) != 0, // IsShowName
            cursor.getInt(offset + 4) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubAppCategory entity, int offset) {
        // Refreshes an existing instance field by field, at the same positions as the constructor
        // path.
        entity.setCatgID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEntrType(cursor.getInt(offset + 2));
        entity.setIsShowName(cursor.getShort(offset + 3) != 0);
        entity.setSNO(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SubAppCategory entity, long rowId) {
        // rowId equals _id because _id is INTEGER PRIMARY KEY. When CatgID was null, this is the
        // id SQLite just chose.
        entity.setCatgID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubAppCategory entity) {
        if(entity != null) {
            return entity.getCatgID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SubAppCategory entity) {
        // A null CatgID means not yet stored. Unlike getKey, this needs a non-null entity.
        return entity.getCatgID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class overwrite existing SubAppCategory instances, as the
        // three-argument readEntity does.
        return true;
    }
    
}
