/*
 * Stores, fetches and presents sub-app entries kept in the local greenDAO tables for sub-apps,
 * their categories and their details. The sync methods block the calling thread on a network
 * Observable and replace the matching rows. The read methods rebuild categorised lists for the
 * user, found and group entrances. Several paths end by resetting unread counters and posting
 * update events through EventCenter. Icon loading picks a drawable placeholder and loads the
 * remote icon over it when one is set.
 */
package ucux.app.biz;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import ms.tool.ListUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ucux.app.R;
import ucux.app.browser.WebViewJsBL;
import ucux.app.info.UXMenuPagerManager;
import ucux.app.managers.UnreadHelper;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.common.LocalSubApp;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.entity.dao.SubAppCategoryDao;
import ucux.entity.dao.SubAppDao;
import ucux.entity.dao.SubAppDetailDao;
import ucux.enums.EntranceType;
import ucux.frame.api.SubAppApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ISubAppView;
import ucux.mgr.db.DBManager;
import ucux.res.ResConfig;

public class SubAppBiz {

    /**
     * Negative ids for the locally built entries that getGroupApps puts ahead of the stored group
     * apps.
     */
    public static final int TEMP_APP_ID_SEND_INFO = -301;
    public static final int TEMP_APP_ID_SEND_HOMEWORK = -302;
    public static final int TEMP_APP_ID_SEND_CIRCLE = -303;
    public static final int TEMP_APP_ID_APPSLIST = -304;
    public static final int TEMP_APP_ID_ADD_APP = -305;

    public static void showSubAppNewTip(final long subAppId) {
        // No subscribeOn is applied, so the database update runs on the calling thread during
        // subscribe. Only the counter reset and events move to the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Nothing is emitted when no row has this id, so the reset and events below are
                // skipped and only completion follows.
                if (setSubAppNew(subAppId)) {
                    subscriber.onNext(1);
                }
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }
        });

    }

    /**
     * Flags every stored row whose SubAppID matches and writes them back in one transaction.
     * Returns false only when no row matched.
     */
    private static boolean setSubAppNew(long subAppId) {
        boolean result = true;
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        List<SubApp> subApps = dao.queryBuilder().where((SubAppDao.Properties.SubAppID.eq(subAppId))).list();
        if (ListUtil.isNullOrEmpty(subApps)) {
            result = false;
        } else {
            for (SubApp subApp : subApps) {
                subApp.setIsNew(true);
            }
            dao.insertOrReplaceInTx(subApps);
        }
        return result;
    }

    /**
     * The placeholder also serves as ImageLoader's fallback, so a failed remote load still shows a
     * drawable.
     */
    public static void loadAppIcon(SubApp subApp, ImageView menuImg) {
        int defaultPhId = getSubAppIconDefId(menuImg.getContext(), subApp);

        if (TextUtils.isEmpty(subApp.getIcon())) {
            menuImg.setImageResource(defaultPhId);
        } else {
            ImageLoader.load(subApp.getIcon(), menuImg, defaultPhId);
        }
    }

    /**
     * For an action-type-1 app with no default icon, a JS bridge is resolved from its action and
     * cached on the entity so later calls skip the lookup. A default resource id is then stored on
     * the app before getDefaultIcon is read. Any result of zero or less falls back to
     * ResConfig.DEF_SUB_APP.
     */
    private static int getSubAppIconDefId(Context context, SubApp subApp) {
        int defaultPhId = 0;

        if (subApp instanceof UXMenuPagerManager.LocalSubApp) {
            defaultPhId = ((UXMenuPagerManager.LocalSubApp) subApp).getIconResId();
        } else {
            if (subApp.getActType() == 1) {
                if (subApp.getDefaultIcon() == 0) {
                    WebViewJsBridge jsBridge = subApp.getJsBridge();
                    if (jsBridge == null) {
                        // The app's action string is passed as both of the last two arguments.
                        jsBridge = WebViewJsBL.getJsMethod(context, subApp.getAction(), subApp.getAction());
                        subApp.setJsBridge(jsBridge);
                    }
                    if (jsBridge == null) {
                        subApp.setDefResId(ResConfig.DEF_SUB_APP);
                    } else {
                        int defId = SubAppBiz.getCmdAppDefResId(jsBridge);
                        subApp.setDefResId(defId);
                    }
                }
            }

            defaultPhId = subApp.getDefaultIcon();
        }

        if (defaultPhId <= 0) {
            defaultPhId = ResConfig.DEF_SUB_APP;
        }
        return defaultPhId;
    }

    /**
     * Same display logic as loadAppIcon, but with no JS bridge lookup and with
     * R.drawable.skin_ph_subapp as the fallback for a non-positive id.
     */
    public static void loadAppIcon2(SubApp subApp, ImageView menuImg) {
        int defaultPhId = 0;

        if (subApp instanceof UXMenuPagerManager.LocalSubApp) {
            defaultPhId = ((UXMenuPagerManager.LocalSubApp) subApp).getIconResId();
        } else {
            defaultPhId = subApp.getDefaultIcon();
        }
        if (defaultPhId <= 0) {
            defaultPhId = R.drawable.skin_ph_subapp;
        }

        if (TextUtils.isEmpty(subApp.getIcon())) {
            menuImg.setImageResource(defaultPhId);
        } else {
            ImageLoader.load(subApp.getIcon(), menuImg, defaultPhId);
        }
    }

    /**
     * The bridge is not read, so every call returns the same drawable.
     */
    public static int getCmdAppDefResId(WebViewJsBridge jsBridge) {
        return R.drawable.skin_ph_subapp;
    }

    /**
     * toBlocking().first() holds the calling thread until the request emits. It throws if the
     * request fails or completes without emitting.
     */
    public static List<SubApp> syncUserSavedSubApps(boolean eventNotify) {
        List<SubApp> subApps = SubAppApi.getUserSavedSubAppsAsync().toBlocking().first();
        // Replaces the user-entrance rows with GID 0 before any listener is told.
        saveUserSubApp(subApps);

        if (eventNotify) {
            EventCenter.OtherEvent.updateUserSubAppEvent();
        }

        return subApps;
    }

    //region  syncGroupSubApps
    public static List<SubApp> syncGrpSavedSubApps(long gid, boolean notifyEvent) throws InterruptedException, ExecutionException {
        // Blocks like syncUserSavedSubApps, then replaces only this group's rows; a gid of 0
        // clears the group rows of every group.
        List<SubApp> subApps = SubAppApi.getGrpSavedSubAppsAsync(gid).toBlocking().first();
        saveGroupSubApps(gid, subApps);
        if (notifyEvent) {
            EventCenter.OtherEvent.updateGroupSubAppEvent(gid);
        }

        return subApps;
    }
    //endregion

    public static void syncFoundSubApps(boolean notifyEvent) {
        List<SubApp> subApps = SubAppApi.getFoundSubAppsAsync().toBlocking().first();
        saveFoundSubApps(subApps);

        if (notifyEvent) {
            EventCenter.OtherEvent.updateFoundSubAppEvent();
        }
    }

    /**
     * Order matters: the full model rewrites the whole SubApp table first, then the detail table
     * is rebuilt for all apps (id 0).
     */
    public static void syncAllSubApp() {
        SubAppFullModel fullModel = SubAppApi.getAllSubAppAndExtPluginAsync().toBlocking().first();

        saveSubAppFullModel(fullModel);

        syncAllSubAppDetailInfo();
    }

    public static void synAllSubAppAndUpdateUnread() {
        // syncAllSubApp runs on the subscribing thread, so this call blocks its caller for both
        // requests. Only the UI-side reset and events go to the main thread, and a failure reaches
        // just the error action, which prints it.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                syncAllSubApp();
                subscriber.onNext(1);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static void syncAllSubAppDetailInfo() {
        syncSubAppDetailInfo(0, false);
    }

    /**
     * A subAppId of 0 means all apps: the whole detail table is cleared and the request is made
     * with id 0. Deletion happens before the fetch, so if the request throws, the old rows stay
     * deleted and the exception is only printed.
     */
    public static void syncSubAppDetailInfo(long subAppId, boolean notify) {
        try {
            SubAppDetailDao dao = DBManager.instance().getDaoSession().getSubAppDetailDao();
            if (subAppId == 0) {
                dao.deleteAll();
            } else {
                dao.queryBuilder().where(SubAppDetailDao.Properties.SubAppID.eq(subAppId)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

            List<SubAppDetail> details = SubAppApi.getSubAppDetailAsync(subAppId).toBlocking().first();
            dao.insertOrReplaceInTx(details);

            if (notify) {
                // With id 0 no SubApp row usually matches, so the flag step does nothing, while
                // the counters and events still fire.
                setSubAppNew(subAppId);
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the entire SubApp table, then inserts the user, group and found lists concatenated
     * in that order. Any exception, including one from a null model, is caught and discarded.
     */
    private static void saveSubAppFullModel(SubAppFullModel model) {
        try {
            SubAppDao sDao = DBManager.instance().getDaoSession().getSubAppDao();
            sDao.deleteAll();

            List<SubApp> subApps = new ArrayList<>();

            List<SubApp> userApps = model.getUserSubApps();
            if (userApps != null && !userApps.isEmpty())
                subApps.addAll(userApps);

            List<SubApp> gSubApps = model.getGrpSubApps();
            if (gSubApps != null && !gSubApps.isEmpty())
                subApps.addAll(gSubApps);

            List<SubApp> fSubApps = model.getFoundSubApps();
            if (fSubApps != null && !fSubApps.isEmpty())
                subApps.addAll(fSubApps);

            if (subApps != null && subApps.size() > 0) {
                SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
                // insertInTx is a plain insert, unlike the insertOrReplace used elsewhere in this
                // class.
                dao.insertInTx(subApps);
            }

            saveSubAppCategory(subApps);
        } catch (Exception e) {

        }
    }

    /**
     * Collects each distinct category by CatgID, keeping the first one seen. For example, apps
     * whose categories have ids 5, 5 and 7 give two category rows, which replace any stored rows
     * with those keys.
     */
    private static void saveSubAppCategory(List<SubApp> subApps) {
        if (!ListUtil.isNullOrEmpty(subApps)) {
            Map<Long, SubAppCategory> categoryMap = new HashMap<>();
            for (int i = 0; i < subApps.size(); i++) {
                SubApp subApp = subApps.get(i);
                if (subApp.getCategory() != null && !categoryMap.containsKey(subApp.getCategory().getCatgID())) {
                    categoryMap.put(subApp.getCategory().getCatgID(), subApp.getCategory());
                }
            }

            SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();

            subAppCategoryDao.insertOrReplaceInTx(categoryMap.values());
        }
    }

    public static List<SubApp> getUserSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(0), SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue()))
                .orderAsc(SubAppDao.Properties.SNO).list();
    }

    /**
     * The user and found entrances both query with GID 0.
     */
    public static List<SubAppCategory> getUserSubAppCategories() {
        return getSubAppCategories(EntranceType.User.getValue(), 0);
    }

    public static List<SubAppCategory> getFoundSubAppCategories() {
        return getSubAppCategories(EntranceType.Found.getValue(), 0);
    }

    /**
     * Takes the categorised path whenever the category table holds any row, of any entrance type.
     * A database with categories only for Found therefore also uses that path for User, and may
     * return an empty list.
     */
    private static List<SubAppCategory> getSubAppCategories(int entranceType, long gid) {
        boolean useV4 = hasSubAppCategories();
        return useV4 ? getSubAppCategoriesV4(entranceType, gid) : getSubAppCategoriesPreV4(entranceType, gid);
    }

    private static boolean hasSubAppCategories() {
        boolean hasSubAppCategories = false;

        SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();

        long count = subAppCategoryDao.queryBuilder().count();
        hasSubAppCategories = count != 0;
        return hasSubAppCategories;
    }

    private static List<SubAppCategory> getSubAppCategoriesV4(int entranceType, long gid) {
        SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();
        // Sub apps are matched to each category by CatgID and gid only, not by entrance type.
        List<SubAppCategory> subAppCategories = subAppCategoryDao.queryBuilder()
                .where(SubAppCategoryDao.Properties.EntrType.eq(entranceType))
                .orderAsc(SubAppCategoryDao.Properties.SNO).list();

        for (SubAppCategory category : subAppCategories) {
            category.addAllSubApp(loadSubAppsInCategory(category.getCatgID(), gid));
        }

        filterEmptyCategory(subAppCategories);

        return subAppCategories;
    }

    /**
     * Wraps every app of this entrance and gid into one new category object. After filtering, the
     * result is either that single category or an empty list.
     */
    private static List<SubAppCategory> getSubAppCategoriesPreV4(int entranceType, long gid) {
        List<SubAppCategory> subAppCategories = new ArrayList<>();
        SubAppCategory category = new SubAppCategory();
        category.addAllSubApp(loadSubAppsPre(entranceType, gid));
        subAppCategories.add(category);

        filterEmptyCategory(subAppCategories);

        return subAppCategories;
    }

    /**
     * Goes through the iterator so removals do not break the loop. A null entry counts as empty.
     */
    private static void filterEmptyCategory(List<SubAppCategory> subAppCategories) {
        if (!ListUtil.isNullOrEmpty(subAppCategories)) {
            for (Iterator<SubAppCategory> iterator = subAppCategories.iterator(); iterator.hasNext(); ) {
                SubAppCategory next = iterator.next();
                if (next == null || ListUtil.isNullOrEmpty(next.getSubAppList())) {
                    iterator.remove();
                }
            }
        }
    }

    private static List<SubApp> loadSubAppsInCategory(long catgId, long gid) {
        SubAppDao subAppDao = DBManager.instance().getDaoSession().getSubAppDao();
        QueryBuilder<SubApp> subAppQueryBuilder = subAppDao.queryBuilder()
                .where(SubAppDao.Properties.CatgID.eq(catgId),
                        SubAppDao.Properties.GID.eq(gid));
        // Larger ElemSize comes first, and SNO breaks ties in ascending order.
        List<SubApp> subApps = subAppQueryBuilder
                .orderDesc(SubAppDao.Properties.ElemSize).orderAsc(SubAppDao.Properties.SNO)
                .list();

        populateSubAppDetail(subApps);

        return subApps;
    }

    /**
     * Runs one detail query per app, so the cost grows with the list length. Apps with no details
     * get an empty list.
     */
    private static void populateSubAppDetail(List<SubApp> subApps) {
        if (!ListUtil.isNullOrEmpty(subApps)) {
            SubAppDetailDao subAppDetailDao = DBManager.instance().getDaoSession().getSubAppDetailDao();
            for (SubApp subApp : subApps) {
                List<SubAppDetail> details = subAppDetailDao
                        .queryBuilder()
                        .where(SubAppDetailDao.Properties.SubAppID.eq(subApp.getSubAppID()))
                        .build()
                        .list();
                subApp.setSubAppDetls(details);
            }
        }
    }

    /**
     * Unlike loadSubAppsInCategory, details are not attached here.
     */
    private static List<SubApp> loadSubAppsPre(int entranceType, long gid) {
        SubAppDao subAppDao = DBManager.instance().getDaoSession().getSubAppDao();
        return subAppDao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(gid),
                        SubAppDao.Properties.EntrType.eq(entranceType))
                .orderAsc(SubAppDao.Properties.SNO).list();
    }

    /**
     * The delete runs before the null check, so passing null or an empty list clears all stored
     * user apps with GID 0.
     */
    public static void saveUserSubApp(List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(0), SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (subApps == null || subApps.size() == 0)
            return;
        dao.insertOrReplaceInTx(subApps);

        saveSubAppCategory(subApps);
    }

    public static void saveSubApp(SubApp subApp) {
        if (subApp != null) {
            SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
            dao.insertOrReplace(subApp);
        }
    }

    public static List<SubApp> getGroupSubApps(long gid) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                .orderAsc(SubAppDao.Properties.SNO).list();
    }

    public static List<SubAppCategory> getGroupSubAppCategories(long gid) {
        return getSubAppCategories(EntranceType.Grp.getValue(), gid);
    }

    public static boolean hasGroupSubApps(long gid) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                .count() > 0;
    }

    /**
     * A gid of 0 deletes group-entrance rows for every group. Otherwise only that group's rows go.
     * A null or empty list leaves just the deletion.
     */
    public static void saveGroupSubApps(long gid, List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        if (gid == 0) {
            dao.queryBuilder()
                    .where(SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            dao.queryBuilder()
                    .where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }

        if (subApps == null || subApps.size() == 0)
            return;
        dao.insertOrReplaceInTx(subApps);

        saveSubAppCategory(subApps);
    }

    /**
     * Categories are not saved here, unlike the user and group save paths.
     */
    public static void saveFoundSubApps(List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao.queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        if (subApps == null || subApps.size() == 0)
            return;

        dao.insertOrReplaceInTx(subApps);
    }

    public static boolean hasNewTipFoundSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()), SubAppDao.Properties.IsNew.eq(true))
                .count() > 0;
    }

    /**
     * Only the SubApp table is cleared; category and detail rows stay.
     */
    public static void clearSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();

        dao.deleteAll();
    }

    public static String getUserUnselectUrl() {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetUserForSelectedSubApps", true);
    }

    //region add group sub app

    @Deprecated
    public static List<SubApp> getLocalApps(long gid, int entryType) {
        // Ordered by SNO descending, the reverse of the other queries in this class.
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(entryType), SubAppDao.Properties.GID.eq(gid))
                .orderDesc(SubAppDao.Properties.SNO).list();
    }

    @Deprecated
    public static List<SubApp> getLocalGroupApps(long gid) {
        // The entry type is given as the literal 2.
        return getLocalApps(gid, 2);
    }

    @Deprecated
    public static List<ISubAppView> getGroupApps(long gid, boolean canSendInfo, boolean canSendHomework) {
        // Order of the result: the notice entry if allowed, the homework entry if allowed, the
        // always-present circle entry, then the stored group apps.
        List<ISubAppView> dataList = new ArrayList<>();

        if (canSendInfo) {
            LocalSubApp tempApp1 = new LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_INFO, gid, "发通知", R.drawable.info_sendnotice);
            dataList.add(tempApp1);
        }
        if (canSendHomework) {
            LocalSubApp tempApp2 = new LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_HOMEWORK, gid, "发作业", R.drawable.info_sendhomework);
            dataList.add(tempApp2);
        }
        LocalSubApp tempApp3 = new LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_CIRCLE, gid, "圈子", R.drawable.info_sendcircle);
        dataList.add(tempApp3);

        List<SubApp> locaList = getLocalGroupApps(gid);
        if (locaList != null && locaList.size() > 0) {
            dataList.addAll(locaList);
        }

        return dataList;
    }
    //endregion
}
