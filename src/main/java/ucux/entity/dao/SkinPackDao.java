/*
 * Persists SkinPack entities in the SKIN_PACK table through greenDAO's AbstractDao, using a
 * nullable Long id. For a new entity, bindValues leaves the id NULL and SQLite generates the row
 * ID. updateKeyAfterInsert then copies that ID back into the entity, and hasKey reports from then
 * on that it is stored. Reading goes through cursor offset plus Property ordinal, and each bind
 * index is one higher than the matching offset.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.base.SkinPack;

/**
 * DAO for table "SKIN_PACK".
 */
public class SkinPackDao extends AbstractDao<SkinPack, Long> {

    public static final String TABLENAME = "SKIN_PACK";

    /**
     * Properties of entity SkinPack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is a nullable Long key in column _id; null means the entity has not been inserted
         * yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GID = new Property(1, long.class, "GID", false, "GID");
        public final static Property Url = new Property(2, String.class, "Url", false, "URL");
    }


    public SkinPackDao(DaoConfig config) {
        super(config);
    }

    public SkinPackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, a generated id is never handed out again, even after the row holding
        // the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN_PACK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" INTEGER NOT NULL ," + // 1: GID
                "\"URL\" TEXT);"); // 2: Url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKIN_PACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkinPack entity) {
        // Clearing first stops a null id or Url from inheriting a value bound for an earlier
        // entity on the same reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert passes NULL and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // GID is primitive and always bound, which matches its NOT NULL column.
        stmt.bindLong(2, entity.getGID());
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkinPack entity) {
        // This mirrors the DatabaseStatement overload for raw Android statements; keep the two in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGID());
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SkinPack readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order id, GID, Url, and NULL columns become null.
        SkinPack entity = new SkinPack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // GID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkinPack entity, int offset) {
        // Overwrites all three fields of an existing instance, resetting id or Url to null when
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGID(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SkinPack entity, long rowId) {
        // Stores the generated id in the entity so later updates and deletes can find the row; the
        // first insert into a fresh table normally gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SkinPack entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SkinPack entity) {
        // Returns true once an id is present, whether the caller set it or an insert filled it in.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
