/*
 * Creates and holds one DAO per entity type, 50 in all, sharing one Database and one identity
 * scope type. For each DAO class, the constructor takes the DaoConfig from the given map, clones
 * it, sets up its identity scope, builds the DAO with that config and this session, and registers
 * the DAO under its entity class so AbstractDaoSession's generic calls can find it. The order
 * matters: every config must have its scope before its DAO is built, and registration needs the
 * finished DAO. The getters hand out the same DAO instances for the life of the session, and clear
 * empties all identity scopes without touching the database.
 */
package ucux.entity.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.base.SkinPack;
import ucux.entity.base.SysMsg;
import ucux.entity.common.AD;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.DiscoverDynamicMenu;
import ucux.entity.common.DraftBox;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.Favorite;
import ucux.entity.common.FuncControl;
import ucux.entity.common.PlugScense;
import ucux.entity.common.StringTable;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.user.UserAddressBook;
import ucux.entity.relation.user.UserAppSetting;
import ucux.entity.relation.user.UserBook;
import ucux.entity.relation.user.UserSetting;
import ucux.entity.session.Comment;
import ucux.entity.session.MessageQueContainer;
import ucux.entity.session.Praise;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.mp.MP;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPApiMenu;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.mp.MPTag;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's DaoConfig, each owning that DAO's identity scope, which is
     * why clear works through these fields rather than through the DAOs. Adding an entity needs an
     * entry in every list in this class: config field, DAO field, clone with initIdentityScope,
     * construction, registerDao, clearIdentityScope and a getter.
     */
    private final DaoConfig skinPackDaoConfig;
    private final DaoConfig sysMsgDaoConfig;
    private final DaoConfig aDDaoConfig;
    private final DaoConfig albumImageItemDaoConfig;
    private final DaoConfig basePushMsgDaoConfig;
    private final DaoConfig discoverDynamicMenuDaoConfig;
    private final DaoConfig draftBoxDaoConfig;
    private final DaoConfig extPluginDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig downFileDaoConfig;
    private final DaoConfig downFileBlockDaoConfig;
    private final DaoConfig fileEntityDaoConfig;
    private final DaoConfig funcControlDaoConfig;
    private final DaoConfig plugScenseDaoConfig;
    private final DaoConfig stringTableDaoConfig;
    private final DaoConfig subAppDaoConfig;
    private final DaoConfig subAppCategoryDaoConfig;
    private final DaoConfig subAppDetailDaoConfig;
    private final DaoConfig valueListApiModelDaoConfig;
    private final DaoConfig groupPermissionDaoConfig;
    private final DaoConfig groupsDaoConfig;
    private final DaoConfig groupTypeDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig memberTypeDaoConfig;
    private final DaoConfig userFriendDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userAddrBookMatchModelDaoConfig;
    private final DaoConfig userAddressDaoConfig;
    private final DaoConfig userAddressBookDaoConfig;
    private final DaoConfig userAppSettingDaoConfig;
    private final DaoConfig userBookDaoConfig;
    private final DaoConfig userSettingDaoConfig;
    private final DaoConfig userFriendReqeustDaoConfig;
    private final DaoConfig userRequestDaoConfig;
    private final DaoConfig followDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig mPDaoConfig;
    private final DaoConfig mPAccountDaoConfig;
    private final DaoConfig mPApiMenuDaoConfig;
    private final DaoConfig mPMsgDaoConfig;
    private final DaoConfig mPTagDaoConfig;
    private final DaoConfig messageQueContainerDaoConfig;
    private final DaoConfig pMSessionResultDaoConfig;
    private final DaoConfig pMSMembersDaoConfig;
    private final DaoConfig praiseDaoConfig;
    private final DaoConfig appSDDaoConfig;
    private final DaoConfig infoDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and never replaced, so every getter
     * returns the same object for as long as this session exists.
     */
    private final SkinPackDao skinPackDao;
    private final SysMsgDao sysMsgDao;
    private final ADDao aDDao;
    private final AlbumImageItemDao albumImageItemDao;
    private final BasePushMsgDao basePushMsgDao;
    private final DiscoverDynamicMenuDao discoverDynamicMenuDao;
    private final DraftBoxDao draftBoxDao;
    private final ExtPluginDao extPluginDao;
    private final FavoriteDao favoriteDao;
    private final DownFileDao downFileDao;
    private final DownFileBlockDao downFileBlockDao;
    private final FileEntityDao fileEntityDao;
    private final FuncControlDao funcControlDao;
    private final PlugScenseDao plugScenseDao;
    private final StringTableDao stringTableDao;
    private final SubAppDao subAppDao;
    private final SubAppCategoryDao subAppCategoryDao;
    private final SubAppDetailDao subAppDetailDao;
    private final ValueListApiModelDao valueListApiModelDao;
    private final GroupPermissionDao groupPermissionDao;
    private final GroupsDao groupsDao;
    private final GroupTypeDao groupTypeDao;
    private final MemberDao memberDao;
    private final MemberTypeDao memberTypeDao;
    private final UserFriendDao userFriendDao;
    private final UserDao userDao;
    private final UserAddrBookMatchModelDao userAddrBookMatchModelDao;
    private final UserAddressDao userAddressDao;
    private final UserAddressBookDao userAddressBookDao;
    private final UserAppSettingDao userAppSettingDao;
    private final UserBookDao userBookDao;
    private final UserSettingDao userSettingDao;
    private final UserFriendReqeustDao userFriendReqeustDao;
    private final UserRequestDao userRequestDao;
    private final FollowDao followDao;
    private final RoomDao roomDao;
    private final TagDao tagDao;
    private final TopicDao topicDao;
    private final CommentDao commentDao;
    private final MPDao mPDao;
    private final MPAccountDao mPAccountDao;
    private final MPApiMenuDao mPApiMenuDao;
    private final MPMsgDao mPMsgDao;
    private final MPTagDao mPTagDao;
    private final MessageQueContainerDao messageQueContainerDao;
    private final PMSessionResultDao pMSessionResultDao;
    private final PMSMembersDao pMSMembersDao;
    private final PraiseDao praiseDao;
    private final AppSDDao appSDDao;
    private final InfoDao infoDao;

    /**
     * daoConfigMap must hold an entry for each of the 50 DAO classes used below; a missing entry
     * makes get return null, the following clone throws NullPointerException, and no session is
     * created. With IdentityScopeType.Session each DAO caches loaded entities by key, so repeated
     * loads of one row return the same object; with IdentityScopeType.None no cache is kept.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the generic entity methods
        // that delegate to the registered DAOs.
        super(db);

        // The map's config is cloned rather than used directly so that this session's identity
        // scope lives on its own copy. Two sessions built from the same map then cache entities
        // separately, and clearing one does not empty the other.
        skinPackDaoConfig = daoConfigMap.get(SkinPackDao.class).clone();
        // Creates this DAO's entity cache according to type. It must happen before the DAO is
        // constructed below, because AbstractDao takes its identity scope from the config when it
        // is built.
        skinPackDaoConfig.initIdentityScope(type);

        // The same clone-then-initIdentityScope pair repeats for every DAO class in this order. A
        // config whose initIdentityScope call is dropped would reach its DAO with no cache,
        // whatever type asks for.
        sysMsgDaoConfig = daoConfigMap.get(SysMsgDao.class).clone();
        sysMsgDaoConfig.initIdentityScope(type);

        // The map is keyed by DAO class, so the lookup uses ADDao.class even though the entity
        // registered later is AD.
        aDDaoConfig = daoConfigMap.get(ADDao.class).clone();
        aDDaoConfig.initIdentityScope(type);

        albumImageItemDaoConfig = daoConfigMap.get(AlbumImageItemDao.class).clone();
        albumImageItemDaoConfig.initIdentityScope(type);

        basePushMsgDaoConfig = daoConfigMap.get(BasePushMsgDao.class).clone();
        basePushMsgDaoConfig.initIdentityScope(type);

        discoverDynamicMenuDaoConfig = daoConfigMap.get(DiscoverDynamicMenuDao.class).clone();
        discoverDynamicMenuDaoConfig.initIdentityScope(type);

        draftBoxDaoConfig = daoConfigMap.get(DraftBoxDao.class).clone();
        draftBoxDaoConfig.initIdentityScope(type);

        extPluginDaoConfig = daoConfigMap.get(ExtPluginDao.class).clone();
        extPluginDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        downFileDaoConfig = daoConfigMap.get(DownFileDao.class).clone();
        downFileDaoConfig.initIdentityScope(type);

        downFileBlockDaoConfig = daoConfigMap.get(DownFileBlockDao.class).clone();
        downFileBlockDaoConfig.initIdentityScope(type);

        fileEntityDaoConfig = daoConfigMap.get(FileEntityDao.class).clone();
        fileEntityDaoConfig.initIdentityScope(type);

        funcControlDaoConfig = daoConfigMap.get(FuncControlDao.class).clone();
        funcControlDaoConfig.initIdentityScope(type);

        plugScenseDaoConfig = daoConfigMap.get(PlugScenseDao.class).clone();
        plugScenseDaoConfig.initIdentityScope(type);

        stringTableDaoConfig = daoConfigMap.get(StringTableDao.class).clone();
        stringTableDaoConfig.initIdentityScope(type);

        subAppDaoConfig = daoConfigMap.get(SubAppDao.class).clone();
        subAppDaoConfig.initIdentityScope(type);

        subAppCategoryDaoConfig = daoConfigMap.get(SubAppCategoryDao.class).clone();
        subAppCategoryDaoConfig.initIdentityScope(type);

        subAppDetailDaoConfig = daoConfigMap.get(SubAppDetailDao.class).clone();
        subAppDetailDaoConfig.initIdentityScope(type);

        valueListApiModelDaoConfig = daoConfigMap.get(ValueListApiModelDao.class).clone();
        valueListApiModelDaoConfig.initIdentityScope(type);

        groupPermissionDaoConfig = daoConfigMap.get(GroupPermissionDao.class).clone();
        groupPermissionDaoConfig.initIdentityScope(type);

        groupsDaoConfig = daoConfigMap.get(GroupsDao.class).clone();
        groupsDaoConfig.initIdentityScope(type);

        groupTypeDaoConfig = daoConfigMap.get(GroupTypeDao.class).clone();
        groupTypeDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        memberTypeDaoConfig = daoConfigMap.get(MemberTypeDao.class).clone();
        memberTypeDaoConfig.initIdentityScope(type);

        userFriendDaoConfig = daoConfigMap.get(UserFriendDao.class).clone();
        userFriendDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userAddrBookMatchModelDaoConfig = daoConfigMap.get(UserAddrBookMatchModelDao.class).clone();
        userAddrBookMatchModelDaoConfig.initIdentityScope(type);

        userAddressDaoConfig = daoConfigMap.get(UserAddressDao.class).clone();
        userAddressDaoConfig.initIdentityScope(type);

        userAddressBookDaoConfig = daoConfigMap.get(UserAddressBookDao.class).clone();
        userAddressBookDaoConfig.initIdentityScope(type);

        userAppSettingDaoConfig = daoConfigMap.get(UserAppSettingDao.class).clone();
        userAppSettingDaoConfig.initIdentityScope(type);

        userBookDaoConfig = daoConfigMap.get(UserBookDao.class).clone();
        userBookDaoConfig.initIdentityScope(type);

        userSettingDaoConfig = daoConfigMap.get(UserSettingDao.class).clone();
        userSettingDaoConfig.initIdentityScope(type);

        userFriendReqeustDaoConfig = daoConfigMap.get(UserFriendReqeustDao.class).clone();
        userFriendReqeustDaoConfig.initIdentityScope(type);

        userRequestDaoConfig = daoConfigMap.get(UserRequestDao.class).clone();
        userRequestDaoConfig.initIdentityScope(type);

        followDaoConfig = daoConfigMap.get(FollowDao.class).clone();
        followDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        // This config's identity scope will hold Comment objects keyed by the Long that
        // CommentDao.getKey returns, which is commID.
        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        mPDaoConfig = daoConfigMap.get(MPDao.class).clone();
        mPDaoConfig.initIdentityScope(type);

        mPAccountDaoConfig = daoConfigMap.get(MPAccountDao.class).clone();
        mPAccountDaoConfig.initIdentityScope(type);

        mPApiMenuDaoConfig = daoConfigMap.get(MPApiMenuDao.class).clone();
        mPApiMenuDaoConfig.initIdentityScope(type);

        mPMsgDaoConfig = daoConfigMap.get(MPMsgDao.class).clone();
        mPMsgDaoConfig.initIdentityScope(type);

        mPTagDaoConfig = daoConfigMap.get(MPTagDao.class).clone();
        mPTagDaoConfig.initIdentityScope(type);

        messageQueContainerDaoConfig = daoConfigMap.get(MessageQueContainerDao.class).clone();
        messageQueContainerDaoConfig.initIdentityScope(type);

        pMSessionResultDaoConfig = daoConfigMap.get(PMSessionResultDao.class).clone();
        pMSessionResultDaoConfig.initIdentityScope(type);

        pMSMembersDaoConfig = daoConfigMap.get(PMSMembersDao.class).clone();
        pMSMembersDaoConfig.initIdentityScope(type);

        praiseDaoConfig = daoConfigMap.get(PraiseDao.class).clone();
        praiseDaoConfig.initIdentityScope(type);

        appSDDaoConfig = daoConfigMap.get(AppSDDao.class).clone();
        appSDDaoConfig.initIdentityScope(type);

        // Last config; from here on every config has its scope, so all DAOs below can be built.
        infoDaoConfig = daoConfigMap.get(InfoDao.class).clone();
        infoDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready. Each receives this session through
        // the two-argument constructor, so every DAO is tied to the session that created it.
        skinPackDao = new SkinPackDao(skinPackDaoConfig, this);
        sysMsgDao = new SysMsgDao(sysMsgDaoConfig, this);
        aDDao = new ADDao(aDDaoConfig, this);
        albumImageItemDao = new AlbumImageItemDao(albumImageItemDaoConfig, this);
        basePushMsgDao = new BasePushMsgDao(basePushMsgDaoConfig, this);
        discoverDynamicMenuDao = new DiscoverDynamicMenuDao(discoverDynamicMenuDaoConfig, this);
        draftBoxDao = new DraftBoxDao(draftBoxDaoConfig, this);
        extPluginDao = new ExtPluginDao(extPluginDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        downFileDao = new DownFileDao(downFileDaoConfig, this);
        downFileBlockDao = new DownFileBlockDao(downFileBlockDaoConfig, this);
        fileEntityDao = new FileEntityDao(fileEntityDaoConfig, this);
        funcControlDao = new FuncControlDao(funcControlDaoConfig, this);
        plugScenseDao = new PlugScenseDao(plugScenseDaoConfig, this);
        stringTableDao = new StringTableDao(stringTableDaoConfig, this);
        subAppDao = new SubAppDao(subAppDaoConfig, this);
        subAppCategoryDao = new SubAppCategoryDao(subAppCategoryDaoConfig, this);
        subAppDetailDao = new SubAppDetailDao(subAppDetailDaoConfig, this);
        valueListApiModelDao = new ValueListApiModelDao(valueListApiModelDaoConfig, this);
        groupPermissionDao = new GroupPermissionDao(groupPermissionDaoConfig, this);
        groupsDao = new GroupsDao(groupsDaoConfig, this);
        groupTypeDao = new GroupTypeDao(groupTypeDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        memberTypeDao = new MemberTypeDao(memberTypeDaoConfig, this);
        userFriendDao = new UserFriendDao(userFriendDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userAddrBookMatchModelDao = new UserAddrBookMatchModelDao(userAddrBookMatchModelDaoConfig, this);
        userAddressDao = new UserAddressDao(userAddressDaoConfig, this);
        userAddressBookDao = new UserAddressBookDao(userAddressBookDaoConfig, this);
        userAppSettingDao = new UserAppSettingDao(userAppSettingDaoConfig, this);
        userBookDao = new UserBookDao(userBookDaoConfig, this);
        userSettingDao = new UserSettingDao(userSettingDaoConfig, this);
        userFriendReqeustDao = new UserFriendReqeustDao(userFriendReqeustDaoConfig, this);
        userRequestDao = new UserRequestDao(userRequestDaoConfig, this);
        followDao = new FollowDao(followDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        // The config passed here is the session's clone, so CommentDao caches into the same scope
        // that clear empties through commentDaoConfig.
        commentDao = new CommentDao(commentDaoConfig, this);
        mPDao = new MPDao(mPDaoConfig, this);
        mPAccountDao = new MPAccountDao(mPAccountDaoConfig, this);
        mPApiMenuDao = new MPApiMenuDao(mPApiMenuDaoConfig, this);
        mPMsgDao = new MPMsgDao(mPMsgDaoConfig, this);
        mPTagDao = new MPTagDao(mPTagDaoConfig, this);
        messageQueContainerDao = new MessageQueContainerDao(messageQueContainerDaoConfig, this);
        pMSessionResultDao = new PMSessionResultDao(pMSessionResultDaoConfig, this);
        pMSMembersDao = new PMSMembersDao(pMSMembersDaoConfig, this);
        praiseDao = new PraiseDao(praiseDaoConfig, this);
        appSDDao = new AppSDDao(appSDDaoConfig, this);
        infoDao = new InfoDao(infoDaoConfig, this);

        // registerDao maps an entity class to its DAO inside AbstractDaoSession. Session-level
        // calls such as insert, update, delete or load find the DAO by the entity's class, so an
        // entity type without a registration can be handled only through its own getter.
        registerDao(SkinPack.class, skinPackDao);
        registerDao(SysMsg.class, sysMsgDao);
        registerDao(AD.class, aDDao);
        registerDao(AlbumImageItem.class, albumImageItemDao);
        registerDao(BasePushMsg.class, basePushMsgDao);
        registerDao(DiscoverDynamicMenu.class, discoverDynamicMenuDao);
        registerDao(DraftBox.class, draftBoxDao);
        registerDao(ExtPlugin.class, extPluginDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(DownFile.class, downFileDao);
        registerDao(DownFileBlock.class, downFileBlockDao);
        registerDao(FileEntity.class, fileEntityDao);
        registerDao(FuncControl.class, funcControlDao);
        registerDao(PlugScense.class, plugScenseDao);
        registerDao(StringTable.class, stringTableDao);
        registerDao(SubApp.class, subAppDao);
        registerDao(SubAppCategory.class, subAppCategoryDao);
        registerDao(SubAppDetail.class, subAppDetailDao);
        registerDao(ValueListApiModel.class, valueListApiModelDao);
        registerDao(GroupPermission.class, groupPermissionDao);
        registerDao(Groups.class, groupsDao);
        registerDao(GroupType.class, groupTypeDao);
        registerDao(Member.class, memberDao);
        registerDao(MemberType.class, memberTypeDao);
        registerDao(UserFriend.class, userFriendDao);
        registerDao(User.class, userDao);
        registerDao(UserAddrBookMatchModel.class, userAddrBookMatchModelDao);
        registerDao(UserAddress.class, userAddressDao);
        registerDao(UserAddressBook.class, userAddressBookDao);
        registerDao(UserAppSetting.class, userAppSettingDao);
        registerDao(UserBook.class, userBookDao);
        registerDao(UserSetting.class, userSettingDao);
        registerDao(UserFriendReqeust.class, userFriendReqeustDao);
        registerDao(UserRequest.class, userRequestDao);
        registerDao(Follow.class, followDao);
        registerDao(Room.class, roomDao);
        registerDao(Tag.class, tagDao);
        registerDao(Topic.class, topicDao);
        // Pairs Comment with commentDao, so passing a Comment to a session-level method reaches
        // CommentDao's bindValues and readEntity.
        registerDao(Comment.class, commentDao);
        registerDao(MP.class, mPDao);
        registerDao(MPAccount.class, mPAccountDao);
        registerDao(MPApiMenu.class, mPApiMenuDao);
        registerDao(MPMsg.class, mPMsgDao);
        registerDao(MPTag.class, mPTagDao);
        registerDao(MessageQueContainer.class, messageQueContainerDao);
        registerDao(PMSessionResult.class, pMSessionResultDao);
        registerDao(PMSMembers.class, pMSMembersDao);
        registerDao(Praise.class, praiseDao);
        registerDao(AppSD.class, appSDDao);
        // Registration is the last step; only once the constructor returns are all DAOs both built
        // and reachable by entity class.
        registerDao(Info.class, infoDao);
    }
    
    /**
     * Empties the identity scope of each of the 50 DAO configs. Entities already handed out remain
     * usable objects, but later loads build fresh instances instead of returning cached ones, so
     * the same row loaded before and after clear gives two different objects. Calling it after the
     * database has been changed outside these DAOs keeps loads from returning cached objects with
     * outdated field values. Rows in the database are not changed.
     */
    public void clear() {
        skinPackDaoConfig.clearIdentityScope();
        sysMsgDaoConfig.clearIdentityScope();
        aDDaoConfig.clearIdentityScope();
        albumImageItemDaoConfig.clearIdentityScope();
        basePushMsgDaoConfig.clearIdentityScope();
        discoverDynamicMenuDaoConfig.clearIdentityScope();
        draftBoxDaoConfig.clearIdentityScope();
        extPluginDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
        downFileDaoConfig.clearIdentityScope();
        downFileBlockDaoConfig.clearIdentityScope();
        fileEntityDaoConfig.clearIdentityScope();
        funcControlDaoConfig.clearIdentityScope();
        plugScenseDaoConfig.clearIdentityScope();
        stringTableDaoConfig.clearIdentityScope();
        subAppDaoConfig.clearIdentityScope();
        subAppCategoryDaoConfig.clearIdentityScope();
        subAppDetailDaoConfig.clearIdentityScope();
        valueListApiModelDaoConfig.clearIdentityScope();
        groupPermissionDaoConfig.clearIdentityScope();
        groupsDaoConfig.clearIdentityScope();
        groupTypeDaoConfig.clearIdentityScope();
        memberDaoConfig.clearIdentityScope();
        memberTypeDaoConfig.clearIdentityScope();
        userFriendDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userAddrBookMatchModelDaoConfig.clearIdentityScope();
        userAddressDaoConfig.clearIdentityScope();
        userAddressBookDaoConfig.clearIdentityScope();
        userAppSettingDaoConfig.clearIdentityScope();
        userBookDaoConfig.clearIdentityScope();
        userSettingDaoConfig.clearIdentityScope();
        userFriendReqeustDaoConfig.clearIdentityScope();
        userRequestDaoConfig.clearIdentityScope();
        followDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
        // Drops only the cached Comment objects; the COMMENT table keeps its rows.
        commentDaoConfig.clearIdentityScope();
        mPDaoConfig.clearIdentityScope();
        mPAccountDaoConfig.clearIdentityScope();
        mPApiMenuDaoConfig.clearIdentityScope();
        mPMsgDaoConfig.clearIdentityScope();
        mPTagDaoConfig.clearIdentityScope();
        messageQueContainerDaoConfig.clearIdentityScope();
        pMSessionResultDaoConfig.clearIdentityScope();
        pMSMembersDaoConfig.clearIdentityScope();
        praiseDaoConfig.clearIdentityScope();
        appSDDaoConfig.clearIdentityScope();
        infoDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the final fields set in the constructor; no DAO is created lazily, and none
     * is null once construction has finished.
     */
    public SkinPackDao getSkinPackDao() {
        return skinPackDao;
    }

    public SysMsgDao getSysMsgDao() {
        return sysMsgDao;
    }

    public ADDao getADDao() {
        return aDDao;
    }

    public AlbumImageItemDao getAlbumImageItemDao() {
        return albumImageItemDao;
    }

    public BasePushMsgDao getBasePushMsgDao() {
        return basePushMsgDao;
    }

    public DiscoverDynamicMenuDao getDiscoverDynamicMenuDao() {
        return discoverDynamicMenuDao;
    }

    public DraftBoxDao getDraftBoxDao() {
        return draftBoxDao;
    }

    public ExtPluginDao getExtPluginDao() {
        return extPluginDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public DownFileDao getDownFileDao() {
        return downFileDao;
    }

    public DownFileBlockDao getDownFileBlockDao() {
        return downFileBlockDao;
    }

    public FileEntityDao getFileEntityDao() {
        return fileEntityDao;
    }

    public FuncControlDao getFuncControlDao() {
        return funcControlDao;
    }

    public PlugScenseDao getPlugScenseDao() {
        return plugScenseDao;
    }

    public StringTableDao getStringTableDao() {
        return stringTableDao;
    }

    public SubAppDao getSubAppDao() {
        return subAppDao;
    }

    public SubAppCategoryDao getSubAppCategoryDao() {
        return subAppCategoryDao;
    }

    public SubAppDetailDao getSubAppDetailDao() {
        return subAppDetailDao;
    }

    public ValueListApiModelDao getValueListApiModelDao() {
        return valueListApiModelDao;
    }

    public GroupPermissionDao getGroupPermissionDao() {
        return groupPermissionDao;
    }

    public GroupsDao getGroupsDao() {
        return groupsDao;
    }

    public GroupTypeDao getGroupTypeDao() {
        return groupTypeDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public MemberTypeDao getMemberTypeDao() {
        return memberTypeDao;
    }

    public UserFriendDao getUserFriendDao() {
        return userFriendDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserAddrBookMatchModelDao getUserAddrBookMatchModelDao() {
        return userAddrBookMatchModelDao;
    }

    public UserAddressDao getUserAddressDao() {
        return userAddressDao;
    }

    public UserAddressBookDao getUserAddressBookDao() {
        return userAddressBookDao;
    }

    public UserAppSettingDao getUserAppSettingDao() {
        return userAppSettingDao;
    }

    public UserBookDao getUserBookDao() {
        return userBookDao;
    }

    public UserSettingDao getUserSettingDao() {
        return userSettingDao;
    }

    public UserFriendReqeustDao getUserFriendReqeustDao() {
        return userFriendReqeustDao;
    }

    public UserRequestDao getUserRequestDao() {
        return userRequestDao;
    }

    public FollowDao getFollowDao() {
        return followDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    /**
     * Returns the CommentDao built with commentDaoConfig, the same instance registered for
     * Comment.
     */
    public CommentDao getCommentDao() {
        return commentDao;
    }

    public MPDao getMPDao() {
        return mPDao;
    }

    public MPAccountDao getMPAccountDao() {
        return mPAccountDao;
    }

    public MPApiMenuDao getMPApiMenuDao() {
        return mPApiMenuDao;
    }

    public MPMsgDao getMPMsgDao() {
        return mPMsgDao;
    }

    public MPTagDao getMPTagDao() {
        return mPTagDao;
    }

    public MessageQueContainerDao getMessageQueContainerDao() {
        return messageQueContainerDao;
    }

    public PMSessionResultDao getPMSessionResultDao() {
        return pMSessionResultDao;
    }

    public PMSMembersDao getPMSMembersDao() {
        return pMSMembersDao;
    }

    public PraiseDao getPraiseDao() {
        return praiseDao;
    }

    public AppSDDao getAppSDDao() {
        return appSDDao;
    }

    /**
     * Returns InfoDao, the last entry in each list above, built and registered in the constructor
     * like the others.
     */
    public InfoDao getInfoDao() {
        return infoDao;
    }

}
