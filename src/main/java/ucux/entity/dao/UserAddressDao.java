/*
 * Maps UserAddress objects to rows of the USER_ADDRESS table for the greenDAO base class, which
 * drives reads and writes through the methods below. Writes go through bindValues, which puts each
 * field into a numbered statement slot. Reads go through readKey and readEntity, which pull the
 * same fields back from a cursor starting at an offset. Each field keeps one position across the
 * Properties ordinals, the CREATE TABLE column order, the bind indexes (position plus one) and the
 * cursor offsets, so a column added or moved must change in all four places.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.user.UserAddress;

/**
 * DAO for table "USER_ADDRESS".
 */
public class UserAddressDao extends AbstractDao<UserAddress, Long> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so renaming
     * the table means editing those strings too.
     */
    public static final String TABLENAME = "USER_ADDRESS";

    /**
     * Properties of entity UserAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the field's position: AddrID is 0, so it is bound at index 1 and
         * read at offset + 0, while PostCode at 7 is bound at 8 and read at offset + 7. The fourth
         * argument marks AddrID as the only primary key.
         */
        public final static Property AddrID = new Property(0, long.class, "AddrID", true, "ADDR_ID");
        public final static Property UID = new Property(1, long.class, "UID", false, "UID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Tel = new Property(3, String.class, "Tel", false, "TEL");
        public final static Property RID = new Property(4, long.class, "RID", false, "RID");
        public final static Property RName = new Property(5, String.class, "RName", false, "RNAME");
        public final static Property Addr = new Property(6, String.class, "Addr", false, "ADDR");
        public final static Property PostCode = new Property(7, String.class, "PostCode", false, "POST_CODE");
    }


    /**
     * Builds the DAO from its table configuration alone, with no session attached.
     */
    public UserAddressDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with the owning session attached.
     */
    public UserAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, creating an existing table makes SQLite
        // raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for the primitive long fields are NOT NULL, and text columns accept NULL, which
        // matches how bindValues and readEntity treat them.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ADDRESS\" (" +
                "\"ADDR_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: AddrID
                "\"UID\" INTEGER NOT NULL ," + // 1: UID
                "\"NAME\" TEXT," + // 2: Name
                "\"TEL\" TEXT," + // 3: Tel
                "\"RID\" INTEGER NOT NULL ," + // 4: RID
                "\"RNAME\" TEXT," + // 5: RName
                "\"ADDR\" TEXT," + // 6: Addr
                "\"POST_CODE\" TEXT);"); // 7: PostCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAddress entity) {
        // Prepared statements can be reused for many entities, so old bindings are cleared first.
        // Without this, a null Name would leave the previous entity's Name in slot 3 instead of
        // NULL.
        stmt.clearBindings();
        // The primitive long fields always have a value, so they are bound unconditionally and
        // satisfy the NOT NULL columns.
        stmt.bindLong(1, entity.getAddrID());
        stmt.bindLong(2, entity.getUID());
 
        String Name = entity.getName();
        // A null string is skipped, which leaves its slot unbound after clearBindings; SQLite
        // stores an unbound parameter as NULL.
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(4, Tel);
        }
        stmt.bindLong(5, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(6, RName);
        }
 
        String Addr = entity.getAddr();
        if (Addr != null) {
            stmt.bindString(7, Addr);
        }
 
        String PostCode = entity.getPostCode();
        if (PostCode != null) {
            stmt.bindString(8, PostCode);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own statement type; the base
     * class uses whichever matches its statement, so both overloads must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAddress entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAddrID());
        stmt.bindLong(2, entity.getUID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Tel = entity.getTel();
        if (Tel != null) {
            stmt.bindString(4, Tel);
        }
        stmt.bindLong(5, entity.getRID());
 
        String RName = entity.getRName();
        if (RName != null) {
            stmt.bindString(6, RName);
        }
 
        String Addr = entity.getAddr();
        if (Addr != null) {
            stmt.bindString(7, Addr);
        }
 
        String PostCode = entity.getPostCode();
        if (PostCode != null) {
            stmt.bindString(8, PostCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it sits at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserAddress readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so that a stored NULL comes back as null rather
        // than as a string; offset lets the entity's columns start anywhere in a wider cursor row.
        UserAddress entity = new UserAddress( //
            cursor.getLong(offset + 0), // AddrID
            cursor.getLong(offset + 1), // UID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Tel
            cursor.getLong(offset + 4), // RID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // RName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Addr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // PostCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserAddress entity, int offset) {
        // Refreshes an existing instance in place from the cursor, using the same offsets as the
        // constructor form above.
        entity.setAddrID(cursor.getLong(offset + 0));
        entity.setUID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRID(cursor.getLong(offset + 4));
        entity.setRName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserAddress entity, long rowId) {
        // ADDR_ID is declared INTEGER PRIMARY KEY, so SQLite's row id is the key itself. Since
        // AddrID was bound explicitly, rowId equals the value the entity already held, and writing
        // it back keeps the two in step.
        entity.setAddrID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAddress entity) {
        // A null entity gives a null key; otherwise the primitive AddrID is boxed into a Long.
        if(entity != null) {
            return entity.getAddrID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UserAddress entity) {
        // Every call throws, so callers cannot use this to ask whether a UserAddress already has a
        // key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that instances of this entity may be updated in place.
        return true;
    }
    
}
