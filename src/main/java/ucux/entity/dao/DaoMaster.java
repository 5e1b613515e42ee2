/*
 * Ties the app's greenDAO entity DAOs to one database at schema version 16. The constructor
 * registers each DAO class, which fills the inherited daoConfigMap that newSession hands to every
 * DaoSession. The static createAllTables and dropAllTables call each DAO's own createTable or
 * dropTable in turn. OpenHelper creates all tables the first time a database file is opened.
 * DevOpenHelper handles any version change by dropping and recreating every table, so stored rows
 * are lost. newDevSession chains these: DevOpenHelper, a writable database, a DaoMaster, then a
 * session.
 */
package ucux.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 16): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value is passed to the master and to OpenHelper; opening an existing database with
     * a larger number triggers onUpgrade, which under DevOpenHelper erases all stored data.
     */
    public static final int SCHEMA_VERSION = 16;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE statements; with ifNotExists false the first table that
        // already exists throws, and the tables created before it remain.
        SkinPackDao.createTable(db, ifNotExists);
        SysMsgDao.createTable(db, ifNotExists);
        ADDao.createTable(db, ifNotExists);
        AlbumImageItemDao.createTable(db, ifNotExists);
        BasePushMsgDao.createTable(db, ifNotExists);
        DiscoverDynamicMenuDao.createTable(db, ifNotExists);
        DraftBoxDao.createTable(db, ifNotExists);
        ExtPluginDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        DownFileDao.createTable(db, ifNotExists);
        DownFileBlockDao.createTable(db, ifNotExists);
        FileEntityDao.createTable(db, ifNotExists);
        FuncControlDao.createTable(db, ifNotExists);
        PlugScenseDao.createTable(db, ifNotExists);
        StringTableDao.createTable(db, ifNotExists);
        SubAppDao.createTable(db, ifNotExists);
        SubAppCategoryDao.createTable(db, ifNotExists);
        SubAppDetailDao.createTable(db, ifNotExists);
        ValueListApiModelDao.createTable(db, ifNotExists);
        GroupPermissionDao.createTable(db, ifNotExists);
        GroupsDao.createTable(db, ifNotExists);
        GroupTypeDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        MemberTypeDao.createTable(db, ifNotExists);
        UserFriendDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserAddrBookMatchModelDao.createTable(db, ifNotExists);
        UserAddressDao.createTable(db, ifNotExists);
        UserAddressBookDao.createTable(db, ifNotExists);
        UserAppSettingDao.createTable(db, ifNotExists);
        UserBookDao.createTable(db, ifNotExists);
        UserSettingDao.createTable(db, ifNotExists);
        UserFriendReqeustDao.createTable(db, ifNotExists);
        UserRequestDao.createTable(db, ifNotExists);
        FollowDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MPDao.createTable(db, ifNotExists);
        MPAccountDao.createTable(db, ifNotExists);
        MPApiMenuDao.createTable(db, ifNotExists);
        MPMsgDao.createTable(db, ifNotExists);
        MPTagDao.createTable(db, ifNotExists);
        MessageQueContainerDao.createTable(db, ifNotExists);
        PMSessionResultDao.createTable(db, ifNotExists);
        PMSMembersDao.createTable(db, ifNotExists);
        PraiseDao.createTable(db, ifNotExists);
        AppSDDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true skips tables that are absent, such as ones never created in an older
        // schema, so the loop can run over a partial database.
        SkinPackDao.dropTable(db, ifExists);
        SysMsgDao.dropTable(db, ifExists);
        ADDao.dropTable(db, ifExists);
        AlbumImageItemDao.dropTable(db, ifExists);
        BasePushMsgDao.dropTable(db, ifExists);
        DiscoverDynamicMenuDao.dropTable(db, ifExists);
        DraftBoxDao.dropTable(db, ifExists);
        ExtPluginDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        DownFileDao.dropTable(db, ifExists);
        DownFileBlockDao.dropTable(db, ifExists);
        FileEntityDao.dropTable(db, ifExists);
        FuncControlDao.dropTable(db, ifExists);
        PlugScenseDao.dropTable(db, ifExists);
        StringTableDao.dropTable(db, ifExists);
        SubAppDao.dropTable(db, ifExists);
        SubAppCategoryDao.dropTable(db, ifExists);
        SubAppDetailDao.dropTable(db, ifExists);
        ValueListApiModelDao.dropTable(db, ifExists);
        GroupPermissionDao.dropTable(db, ifExists);
        GroupsDao.dropTable(db, ifExists);
        GroupTypeDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        MemberTypeDao.dropTable(db, ifExists);
        UserFriendDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserAddrBookMatchModelDao.dropTable(db, ifExists);
        UserAddressDao.dropTable(db, ifExists);
        UserAddressBookDao.dropTable(db, ifExists);
        UserAppSettingDao.dropTable(db, ifExists);
        UserBookDao.dropTable(db, ifExists);
        UserSettingDao.dropTable(db, ifExists);
        UserFriendReqeustDao.dropTable(db, ifExists);
        UserRequestDao.dropTable(db, ifExists);
        FollowDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MPDao.dropTable(db, ifExists);
        MPAccountDao.dropTable(db, ifExists);
        MPApiMenuDao.dropTable(db, ifExists);
        MPMsgDao.dropTable(db, ifExists);
        MPTagDao.dropTable(db, ifExists);
        MessageQueContainerDao.dropTable(db, ifExists);
        PMSessionResultDao.dropTable(db, ifExists);
        PMSMembersDao.dropTable(db, ifExists);
        PraiseDao.dropTable(db, ifExists);
        AppSDDao.dropTable(db, ifExists);
        InfoDao.dropTable(db, ifExists);
    }

    /**
     * Uses DevOpenHelper, so a schema version change wipes this database on open. The helper is
     * not kept after the writable database is taken, and the session uses the Session identity
     * scope from newSession().
     */
    public static DaoSession newDevSession(Context context,String name) {
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Tables are dropped before onCreate because onCreate calls createAllTables with
            // ifNotExists false, which would fail on tables that still exist.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase so both constructors share one
     * path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The schema version given here is kept by the base class; the registrations that follow
        // each add a DaoConfig to daoConfigMap.
        super(db, SCHEMA_VERSION);
        // A DAO class left out of this list gets no entry in daoConfigMap, so sessions built from
        // this master have no configuration for it.
        registerDaoClass(SkinPackDao.class);
        registerDaoClass(SysMsgDao.class);
        registerDaoClass(ADDao.class);
        registerDaoClass(AlbumImageItemDao.class);
        registerDaoClass(BasePushMsgDao.class);
        registerDaoClass(DiscoverDynamicMenuDao.class);
        registerDaoClass(DraftBoxDao.class);
        registerDaoClass(ExtPluginDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(DownFileDao.class);
        registerDaoClass(DownFileBlockDao.class);
        registerDaoClass(FileEntityDao.class);
        registerDaoClass(FuncControlDao.class);
        registerDaoClass(PlugScenseDao.class);
        registerDaoClass(StringTableDao.class);
        registerDaoClass(SubAppDao.class);
        registerDaoClass(SubAppCategoryDao.class);
        registerDaoClass(SubAppDetailDao.class);
        registerDaoClass(ValueListApiModelDao.class);
        registerDaoClass(GroupPermissionDao.class);
        registerDaoClass(GroupsDao.class);
        registerDaoClass(GroupTypeDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(MemberTypeDao.class);
        registerDaoClass(UserFriendDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserAddrBookMatchModelDao.class);
        registerDaoClass(UserAddressDao.class);
        registerDaoClass(UserAddressBookDao.class);
        registerDaoClass(UserAppSettingDao.class);
        registerDaoClass(UserBookDao.class);
        registerDaoClass(UserSettingDao.class);
        registerDaoClass(UserFriendReqeustDao.class);
        registerDaoClass(UserRequestDao.class);
        registerDaoClass(FollowDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MPDao.class);
        registerDaoClass(MPAccountDao.class);
        registerDaoClass(MPApiMenuDao.class);
        registerDaoClass(MPMsgDao.class);
        registerDaoClass(MPTagDao.class);
        registerDaoClass(MessageQueContainerDao.class);
        registerDaoClass(PMSessionResultDao.class);
        registerDaoClass(PMSMembersDao.class);
        registerDaoClass(PraiseDao.class);
        registerDaoClass(AppSDDao.class);
        registerDaoClass(InfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities within one session, so loading the
        // same key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to turn
        // off the entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The platform helper compares this version with the one stored in the database file
            // to decide between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no tables yet, so ifNotExists false cannot
            // meet an existing table here.
            createAllTables(db, false);
        }
    }
}
