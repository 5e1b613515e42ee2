/*
 * Stores and loads AD entities in the SQLite table "AD" through greenDAO's AbstractDao. The static
 * createTable and dropTable methods build or remove the schema, and bindValues writes one entity's
 * fields into a prepared statement in column order. readEntity rebuilds an entity from a cursor
 * row in the same order. Both sides rely on each column's position matching its Properties
 * ordinal, so the statements, the cursor reads and the CREATE TABLE text must change together.
 * ADID is the primary key, dates are stored as epoch milliseconds, and null dates or strings
 * become SQL NULL.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.AD;

public class ADDao extends AbstractDao<AD, Long> {

    public static final String TABLENAME = "AD";

    /**
     * Each ordinal is the column's cursor offset and one less than its bind position, so Title
     * (ordinal 4) is bound at 5 and read at offset + 4.
     */
    public static class Properties {
        public final static Property ADID = new Property(0, long.class, "ADID", true, "ADID");
        public final static Property TypeID = new Property(1, int.class, "TypeID", false, "TYPE_ID");
        public final static Property Start = new Property(2, java.util.Date.class, "Start", false, "START");
        public final static Property End = new Property(3, java.util.Date.class, "End", false, "END");
        public final static Property Title = new Property(4, String.class, "Title", false, "TITLE");
        public final static Property Thumb = new Property(5, String.class, "Thumb", false, "THUMB");
        public final static Property Url = new Property(6, String.class, "Url", false, "URL");
        public final static Property Desc = new Property(7, String.class, "Desc", false, "DESC");
        public final static Property SNO = new Property(8, short.class, "SNO", false, "SNO");
    }


    public ADDao(DaoConfig config) {
        super(config);
    }

    public ADDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so a repeated call with true
        // succeeds, while with false SQLite rejects an object that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD\" (" +
                "\"ADID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ADID
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 1: TypeID
                "\"START\" INTEGER," + // 2: Start
                "\"END\" INTEGER," + // 3: End
                "\"TITLE\" TEXT," + // 4: Title
                "\"THUMB\" TEXT," + // 5: Thumb
                "\"URL\" TEXT," + // 6: Url
                "\"DESC\" TEXT," + // 7: Desc
                "\"SNO\" INTEGER NOT NULL );"); // 8: SNO
        db.execSQL("CREATE INDEX " + constraint + "IDX_AD_ADID " +
                "ON AD" +
                " (\"ADID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AD entity) {
        // The statement is reused between entities, so without clearing, a null field here would
        // keep the value bound for the previous entity instead of storing NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getADID());
        stmt.bindLong(2, entity.getTypeID());

        // Dates are stored as milliseconds from Date.getTime(), and readEntity turns them back
        // with new Date(long); an unset date leaves parameter 3 unbound, which stores NULL.
        java.util.Date Start = entity.getStart();
        if (Start != null) {
            stmt.bindLong(3, Start.getTime());
        }

        java.util.Date End = entity.getEnd();
        if (End != null) {
            stmt.bindLong(4, End.getTime());
        }

        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(5, Title);
        }

        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(6, Thumb);
        }

        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(7, Url);
        }

        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(8, Desc);
        }
        // The short SNO is widened to long for binding and read back with getShort.
        stmt.bindLong(9, entity.getSNO());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AD entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; the two must
        // bind identical positions.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getADID());
        stmt.bindLong(2, entity.getTypeID());

        java.util.Date Start = entity.getStart();
        if (Start != null) {
            stmt.bindLong(3, Start.getTime());
        }

        java.util.Date End = entity.getEnd();
        if (End != null) {
            stmt.bindLong(4, End.getTime());
        }

        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(5, Title);
        }

        String Thumb = entity.getThumb();
        if (Thumb != null) {
            stmt.bindString(6, Thumb);
        }

        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(7, Url);
        }

        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(8, Desc);
        }
        stmt.bindLong(9, entity.getSNO());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, the ADID.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AD readEntity(Cursor cursor, int offset) {
        // Arguments follow the AD constructor's parameter order. The offset lets the row's columns
        // start at any cursor position, for example after other columns in a wider result.
        // Nullable columns are checked with isNull so SQL NULL becomes Java null, while the
        // primitive columns are read directly.
        AD entity = new AD( //
            cursor.getLong(offset + 0), // ADID
            cursor.getInt(offset + 1), // TypeID
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // Start
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // End
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Thumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Desc
            cursor.getShort(offset + 8) // SNO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AD entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form.
        entity.setADID(cursor.getLong(offset + 0));
        entity.setTypeID(cursor.getInt(offset + 1));
        entity.setStart(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEnd(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSNO(cursor.getShort(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AD entity, long rowId) {
        // ADID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid; the rowid returned by
        // the insert is therefore the entity's key, and it is written back to the entity.
        entity.setADID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AD entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getADID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AD entity) {
        // Any call throws; ADID is a primitive long, so whether a key is set cannot be decided
        // from a null check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on stored AD rows.
        return true;
    }
    
}
