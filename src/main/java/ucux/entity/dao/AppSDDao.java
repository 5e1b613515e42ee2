/*
 * Maps AppSD objects to the APP_SD table through greenDAO's AbstractDao, with seventeen columns.
 * The Properties ordinals, the CREATE TABLE column order, the bind indices (ordinal + 1) and the
 * cursor offsets (offset + ordinal) must agree, since binding and reading go purely by position.
 * The key SDID is a primitive long taken from the entity rather than generated, and both Date
 * fields are stored as epoch milliseconds.
 */
package ucux.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.session.sd.AppSD;

/**
 * DAO for table "APP_SD".
 */
public class AppSDDao extends AbstractDao<AppSD, Long> {

    public static final String TABLENAME = "APP_SD";

    /**
     * Properties of entity AppSD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SDID is both the key property and the column name; as a primitive long it can never be
         * null, which is why hasKey below throws.
         */
        public final static Property SDID = new Property(0, long.class, "SDID", true, "SDID");
        public final static Property SDType = new Property(1, int.class, "SDType", false, "SDTYPE");
        public final static Property BID = new Property(2, long.class, "BID", false, "BID");
        public final static Property Title = new Property(3, String.class, "Title", false, "TITLE");
        public final static Property Pic = new Property(4, String.class, "Pic", false, "PIC");
        public final static Property Desc = new Property(5, String.class, "Desc", false, "DESC");
        /**
         * Date and CusDate are java.util.Date in Java but INTEGER columns in SQL; bindValues and
         * readEntity do the conversion.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "Date", false, "DATE");
        public final static Property SNO = new Property(7, int.class, "SNO", false, "SNO");
        public final static Property UnReadCnt = new Property(8, int.class, "UnReadCnt", false, "UN_READ_CNT");
        public final static Property TipLevel = new Property(9, int.class, "TipLevel", false, "TIP_LEVEL");
        public final static Property FollowST = new Property(10, int.class, "FollowST", false, "FOLLOW_ST");
        public final static Property TitleColor = new Property(11, String.class, "TitleColor", false, "TITLE_COLOR");
        public final static Property BgColor = new Property(12, String.class, "BgColor", false, "BG_COLOR");
        public final static Property CmdType = new Property(13, int.class, "CmdType", false, "CMD_TYPE");
        public final static Property Url = new Property(14, String.class, "Url", false, "URL");
        public final static Property CusDate = new Property(15, java.util.Date.class, "CusDate", false, "CUS_DATE");
        public final static Property CusDesc = new Property(16, String.class, "CusDesc", false, "CUS_DESC");
    }


    public AppSDDao(DaoConfig config) {
        super(config);
    }

    public AppSDDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT makes SDID SQLite's rowid, and its value
        // always comes from the entity. Primitive int and long properties get NOT NULL columns,
        // while String and Date properties get nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_SD\" (" +
                "\"SDID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: SDID
                "\"SDTYPE\" INTEGER NOT NULL ," + // 1: SDType
                "\"BID\" INTEGER NOT NULL ," + // 2: BID
                "\"TITLE\" TEXT," + // 3: Title
                "\"PIC\" TEXT," + // 4: Pic
                "\"DESC\" TEXT," + // 5: Desc
                "\"DATE\" INTEGER," + // 6: Date
                "\"SNO\" INTEGER NOT NULL ," + // 7: SNO
                "\"UN_READ_CNT\" INTEGER NOT NULL ," + // 8: UnReadCnt
                "\"TIP_LEVEL\" INTEGER NOT NULL ," + // 9: TipLevel
                "\"FOLLOW_ST\" INTEGER NOT NULL ," + // 10: FollowST
                "\"TITLE_COLOR\" TEXT," + // 11: TitleColor
                "\"BG_COLOR\" TEXT," + // 12: BgColor
                "\"CMD_TYPE\" INTEGER NOT NULL ," + // 13: CmdType
                "\"URL\" TEXT," + // 14: Url
                "\"CUS_DATE\" INTEGER," + // 15: CusDate
                "\"CUS_DESC\" TEXT);"); // 16: CusDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_SD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppSD entity) {
        // Cleared first because the statement is reused; a null Title, Date or other nullable
        // field is then left unbound and stored as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
        // The three leading primitives are always bound; SDID at index 1 is the key, so an SDID of
        // 0 is stored as key 0, not replaced by a generated one.
        stmt.bindLong(1, entity.getSDID());
        stmt.bindLong(2, entity.getSDType());
        stmt.bindLong(3, entity.getBID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(4, Title);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            // Stored as milliseconds since the epoch: a Date whose getTime() is 1500 becomes the
            // integer 1500 in the DATE column.
            stmt.bindLong(7, Date.getTime());
        }
        // SNO, UnReadCnt, TipLevel and FollowST are int properties bound through bindLong, which
        // widens them.
        stmt.bindLong(8, entity.getSNO());
        stmt.bindLong(9, entity.getUnReadCnt());
        stmt.bindLong(10, entity.getTipLevel());
        stmt.bindLong(11, entity.getFollowST());
 
        String TitleColor = entity.getTitleColor();
        if (TitleColor != null) {
            stmt.bindString(12, TitleColor);
        }
 
        String BgColor = entity.getBgColor();
        if (BgColor != null) {
            stmt.bindString(13, BgColor);
        }
        stmt.bindLong(14, entity.getCmdType());
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(15, Url);
        }
 
        java.util.Date CusDate = entity.getCusDate();
        if (CusDate != null) {
            // CusDate uses the same millisecond encoding as Date, at index 16 for ordinal 15.
            stmt.bindLong(16, CusDate.getTime());
        }
 
        String CusDesc = entity.getCusDesc();
        if (CusDesc != null) {
            stmt.bindString(17, CusDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppSD entity) {
        // Same bindings as the DatabaseStatement overload above; a column change must be made in
        // both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSDID());
        stmt.bindLong(2, entity.getSDType());
        stmt.bindLong(3, entity.getBID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(4, Title);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(5, Pic);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(6, Desc);
        }
 
        java.util.Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(7, Date.getTime());
        }
        stmt.bindLong(8, entity.getSNO());
        stmt.bindLong(9, entity.getUnReadCnt());
        stmt.bindLong(10, entity.getTipLevel());
        stmt.bindLong(11, entity.getFollowST());
 
        String TitleColor = entity.getTitleColor();
        if (TitleColor != null) {
            stmt.bindString(12, TitleColor);
        }
 
        String BgColor = entity.getBgColor();
        if (BgColor != null) {
            stmt.bindString(13, BgColor);
        }
        stmt.bindLong(14, entity.getCmdType());
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(15, Url);
        }
 
        java.util.Date CusDate = entity.getCusDate();
        if (CusDate != null) {
            stmt.bindLong(16, CusDate.getTime());
        }
 
        String CusDesc = entity.getCusDesc();
        if (CusDesc != null) {
            stmt.bindString(17, CusDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: the SDID column is NOT NULL, so a stored row always has a key.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AppSD readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinal order, so offset + n reads the column of
        // ordinal n; nullable columns are checked with isNull so that SQL NULL gives a Java null.
        AppSD entity = new AppSD( //
            cursor.getLong(offset + 0), // SDID
            cursor.getInt(offset + 1), // SDType
            cursor.getLong(offset + 2), // BID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Pic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Desc
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // Date
            cursor.getInt(offset + 7), // SNO
            cursor.getInt(offset + 8), // UnReadCnt
            cursor.getInt(offset + 9), // TipLevel
            cursor.getInt(offset + 10), // FollowST
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // TitleColor
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // BgColor
            cursor.getInt(offset + 13), // CmdType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Url
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // CusDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // CusDesc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppSD entity, int offset) {
        // Overwrites every field of an existing entity from the row, with the same offsets as the
        // constructor form.
        entity.setSDID(cursor.getLong(offset + 0));
        entity.setSDType(cursor.getInt(offset + 1));
        entity.setBID(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL DATE leaves the entity's Date null; otherwise the stored milliseconds are turned
        // back into a Date, so 1500 gives new Date(1500).
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setSNO(cursor.getInt(offset + 7));
        entity.setUnReadCnt(cursor.getInt(offset + 8));
        entity.setTipLevel(cursor.getInt(offset + 9));
        entity.setFollowST(cursor.getInt(offset + 10));
        entity.setTitleColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBgColor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCmdType(cursor.getInt(offset + 13));
        entity.setUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // CusDate is decoded the same way from offset + 15.
        entity.setCusDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setCusDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppSD entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the rowid is the SDID itself, so this writes back the
        // value the entity already had.
        entity.setSDID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppSD entity) {
        if(entity != null) {
            // Boxed from the primitive getter, so the key of a non-null entity is never null.
            return entity.getSDID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(AppSD entity) {
        // The primitive SDID gives no way to tell a stored entity from a new one, so this reports
        // the question as unsupported instead of guessing; operations that call it fail with this
        // exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write keys and fields back into existing AppSD objects, as
        // updateKeyAfterInsert and readEntity(cursor, entity, offset) do.
        return true;
    }
    
}
