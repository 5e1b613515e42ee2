/*
 * Maps ExtPlugin objects to rows of the EXT_PLUGIN SQLite table through greenDAO's AbstractDao,
 * keyed by the entity's primitive PluginID. createTable and dropTable manage the schema, the two
 * bindValues overloads copy an entity's seven fields into statement parameters, and readKey and
 * the readEntity pair turn a cursor row back into an entity. Column order is shared by all of
 * them: Properties ordinals, the CREATE TABLE column list, bind indices (ordinal plus one) and
 * cursor positions (offset plus ordinal) must stay aligned, so adding or reordering a column means
 * changing every one of these places together.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.common.ExtPlugin;

/**
 * DAO for table "EXT_PLUGIN".
 */
public class ExtPluginDao extends AbstractDao<ExtPlugin, Long> {

    /**
     * The same name is written out, quoted, in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "EXT_PLUGIN";

    /**
     * Properties of entity ExtPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so PluginID at 0 is read from offset + 0 and bound
         * at index 1.
         */
        public final static Property PluginID = new Property(0, long.class, "PluginID", true, "PLUGIN_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "Icon", false, "ICON");
        public final static Property ActType = new Property(3, int.class, "ActType", false, "ACT_TYPE");
        public final static Property Action = new Property(4, String.class, "Action", false, "ACTION");
        public final static Property MinAppVer = new Property(5, String.class, "MinAppVer", false, "MIN_APP_VER");
        public final static Property SNO = new Property(6, int.class, "SNO", false, "SNO");
    }


    public ExtPluginDao(DaoConfig config) {
        super(config);
    }

    public ExtPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if EXT_PLUGIN already exists;
        // passing true turns a repeated call into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields (PluginID, ActType, SNO) get NOT NULL columns because readEntity reads
        // them without a null check, while the String fields map to nullable TEXT. PLUGIN_ID is an
        // INTEGER PRIMARY KEY, so SQLite uses it as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"EXT_PLUGIN\" (" +
                "\"PLUGIN_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: PluginID
                "\"NAME\" TEXT," + // 1: Name
                "\"ICON\" TEXT," + // 2: Icon
                "\"ACT_TYPE\" INTEGER NOT NULL ," + // 3: ActType
                "\"ACTION\" TEXT," + // 4: Action
                "\"MIN_APP_VER\" TEXT," + // 5: MinAppVer
                "\"SNO\" INTEGER NOT NULL );"); // 6: SNO
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXT_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtPlugin entity) {
        // Clearing first matters because null Strings are skipped rather than bound: without it a
        // value left from an earlier use of the same statement would be written where NULL
        // belongs.
        stmt.clearBindings();
        // SQLite bind indices start at 1, so the field with ordinal n goes to index n + 1; Name
        // (ordinal 1) is index 2 and SNO (ordinal 6) is index 7.
        stmt.bindLong(1, entity.getPluginID());
 
        String Name = entity.getName();
        // A null Name leaves index 2 unbound, which SQLite stores as NULL after clearBindings.
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(3, Icon);
        }
        stmt.bindLong(4, entity.getActType());
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(5, Action);
        }
 
        String MinAppVer = entity.getMinAppVer();
        if (MinAppVer != null) {
            stmt.bindString(6, MinAppVer);
        }
        stmt.bindLong(7, entity.getSNO());
    }

    /**
     * Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; the two
     * must change together or rows written through each path will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtPlugin entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPluginID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(3, Icon);
        }
        stmt.bindLong(4, entity.getActType());
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(5, Action);
        }
 
        String MinAppVer = entity.getMinAppVer();
        if (MinAppVer != null) {
            stmt.bindString(6, MinAppVer);
        }
        stmt.bindLong(7, entity.getSNO());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read; with offset 3 the key comes from column 3.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ExtPlugin readEntity(Cursor cursor, int offset) {
        // offset lets the entity's seven columns start anywhere in the row; with offset 2, Name is
        // column 3 and SNO column 8. Nullable TEXT columns are checked with isNull so a SQL NULL
        // becomes a Java null.
        ExtPlugin entity = new ExtPlugin( //
            cursor.getLong(offset + 0), // PluginID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Icon
            cursor.getInt(offset + 3), // ActType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Action
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // MinAppVer
            cursor.getInt(offset + 6) // SNO
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExtPlugin entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing
        // readEntity, so the two must be edited together.
        entity.setPluginID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActType(cursor.getInt(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMinAppVer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSNO(cursor.getInt(offset + 6));
     }
    
    /**
     * For this INTEGER PRIMARY KEY the insert's rowId is the PluginID that was bound, so writing
     * it back keeps the entity and the returned key equal.
     */
    @Override
    protected final Long updateKeyAfterInsert(ExtPlugin entity, long rowId) {
        entity.setPluginID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExtPlugin entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPluginID();
        } else {
            return null;
        }
    }

    /**
     * Always throws, because the key is a primitive long that can never be absent; this DAO cannot
     * answer hasKey.
     */
    @Override    
    public boolean hasKey(ExtPlugin entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true tells AbstractDao that existing ExtPlugin instances may be updated in place,
     * which goes through the setter-based readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
