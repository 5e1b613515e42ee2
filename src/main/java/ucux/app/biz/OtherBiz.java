/*
 * Keeps reference data in the local database and refreshes it from the server: group permissions,
 * value lists, group types, member types, ads and subjects. Each refresh has two forms. The
 * asynchronous form builds a Volley request whose success listener replaces the cached rows,
 * stamps a refresh time through PolicyManger for the current user ID, and then calls the optional
 * notify. The synchronous form blocks the calling thread on a RequestFuture, a paging helper or an
 * Rx blocking call, then saves and stamps in the same order. The local read methods query those
 * same tables, and every URL is built by PBBiz.
 */
package ucux.app.biz;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ms.frame.network.MSApi;

import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.managers.PolicyManger;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.ApiException;
import ucux.app.network.PageRequest;
import ucux.app.network.PageSyncRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.common.AD;
import ucux.entity.common.StringTable;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.dao.ADDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupTypeDao;
import ucux.entity.dao.MemberTypeDao;
import ucux.entity.dao.StringTableDao;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.ADType;
import ucux.enums.StrTableType;
import ucux.enums.ValueListType;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.pb.PageViewModel;

public class OtherBiz {

    //#region GroupPermission

    /**
     * 同步获取群组权限
     *
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public static void getGroupPermissionSync() throws InterruptedException, ExecutionException {
        // Blocks until the first list is emitted and throws that list away, so any caching has to
        // happen inside SnsApi. The only effect added here is the refresh-time stamp.
        SnsApi.updateGroupPermissionsAsync()
                .map(new Func1<List<GroupPermission>, List<GroupPermission>>() {
                    @Override
                    public List<GroupPermission> call(List<GroupPermission> permissions) {
                        // Runs only when a list is actually emitted, so a failed call leaves the
                        // previous permission time unchanged.
                        PolicyManger.setGroupPermissionTime(AppDataCache.instance().getUID());
                        return permissions;
                    }
                })
                .compose(new MSApi.ApiSchedulers<List<GroupPermission>>())
                .toBlocking().first();
    }

    /**
     * 根据GID获取群组权限列表
     * @param gid 群组ID
     */
    public static List<GroupPermission> getgGroupPermissions(long gid) {
        // Returns every cached permission row for the group, whatever its member type.
        GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return dao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gid))
                .list();
    }

    /**
     * 根据GID和MTypeID获取群组权限列表
     * @param gid
     * @param mtypId
     */
    public static List<GroupPermission> getgGroupPermissions(long gid, long mtypId) {
        // Both conditions are ANDed, so only rows matching the group and the member type together
        // are returned.
        GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return dao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gid),
                        GroupPermissionDao.Properties.MTypeID.eq(mtypId))
                .list();
    }
    //#region endregion

    //#region ValueList

    /**
     * 获取值列表Url
     *
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static String getValueListUrl(int pageSize, int pageIndex) {
        // For example, pageSize 200 and pageIndex 1 give
        // "/Common/GetValueList?pageSize=200&pageIndex=1". This path does not start with MP, so
        // getBaseCompleteUrl puts the base prefix in front of it.
        String relateUrl = String.format("/Common/GetValueList?pageSize=%d&pageIndex=%d", pageSize, pageIndex);
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    /**
     * 缓存值列表
     *
     * @param valueListApiModels
     */
    public static void saveValueLists(List<ValueListApiModel> valueListApiModels) {
        // A null or empty list skips the transaction entirely. Rows with an existing key are
        // replaced rather than duplicated.
        if (valueListApiModels != null && valueListApiModels.size() > 0) {
            ValueListApiModelDao dao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            dao.insertOrReplaceInTx(valueListApiModels);
        }
    }

    /**
     * 清除原数据后，缓存值列表
     *
     * @param valueListApiModels
     */
    public static void saveValueListAfterClear(List<ValueListApiModel> valueListApiModels) {
        // Clears rows of every value-list type, not just one type. If the new list is null or
        // empty, the table is left empty.
        ValueListApiModelDao dao = DBManager.instance().getDaoSession().getValueListApiModelDao();
        dao.deleteAll();
        OtherBiz.saveValueLists(valueListApiModels);
    }

    /**
     * 获取本地年级列表
     *
     * @return
     */
    private static List<ValueListApiModel> getGradeValueListApiModelsLocal() {
        // Grades are generated, not fetched: one entry per year from the current year down to
        // 2000, newest first. That is (year − 2000 + 1) entries, and the initial capacity reserves
        // one slot more.
        int now = Calendar.getInstance().get(Calendar.YEAR);
        List<ValueListApiModel> valueListApiModels = new ArrayList<ValueListApiModel>(now - 2000 + 2);
        for (int i = now; i >= 2000; i--) {
            ValueListApiModel model = new ValueListApiModel();
            // Id and Val both hold the year, and Name is the year followed by a fixed suffix, so
            // the entries need no server data.
            model.setId((long) i);
            model.setName(i + "级");
            model.setTypeID(ValueListType.Grade.getValue());
            model.setVal(i);

            valueListApiModels.add(model);
        }

        return valueListApiModels;
    }

    /**
     * 获取本地值列表
     *
     * @param type ValueListType
     * @return
     */
    public static List<ValueListApiModel> getValueListApiModelsLocal(ValueListType type) {
        List<ValueListApiModel> datas;
        // Grade is never read from the database, so cached rows with the Grade type ID are not
        // used here. Every other type is filtered by its TypeID value.
        if (type == ValueListType.Grade) {
            datas = getGradeValueListApiModelsLocal();
        } else {
            ValueListApiModelDao dao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            datas = dao.queryBuilder()
                    .where(ValueListApiModelDao.Properties.TypeID.eq(type.getValue()))
                    .list();
        }

        return datas;
    }

    /**
     * 获取值列表异步请求
     *
     * @param errorListener
     * @return
     */
    public static Request<?> getValueListRequest(final Response.ErrorListener errorListener,
                                              @Nullable final PBBiz.OnBizSuccessNotify notify) {
        // The anonymous callback supplies page URLs and handles the result. get(200, 1) asks for
        // pages of 200 starting at index 1 and gives back the Request returned to the caller.
        Request<?> request = new PageRequest<ValueListApiModel>(new PBBiz.OnBizViewPageSize<ValueListApiModel>() {

            @Override
            public String getUrl(int pageSize, int pageIndex) {
                return getValueListUrl(pageSize, pageIndex);
            }

            // isFinished is not consulted, so every call clears the whole value-list table before
            // saving the datas it receives.
            @Override
            public void onBizSuccessBack(List<ValueListApiModel> datas, boolean isFinished) {
                // notify runs only after the save and the time stamp both succeed. Any exception
                // on that path is wrapped in an ApiException and sent to the same errorListener,
                // and with a null listener it is dropped silently.
                try {
                    OtherBiz.saveValueListAfterClear(datas);
                    PolicyManger.setValueListTime(AppDataCache.instance().getUID());

                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception e) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                    }
                }
            }
        }, errorListener, new TypeReference<PageViewModel<ValueListApiModel>>() {
        }).get(200, 1);

        return request;
    }

    /**
     * 同步获取值列表
     *
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public static List<ValueListApiModel> getValueListSync() throws InterruptedException, ExecutionException {

        // The fetch completes before anything is written, so a thrown InterruptedException or
        // ExecutionException leaves the existing cache and refresh time untouched.
        List<ValueListApiModel> vlamBeans = new PageSyncRequest<ValueListApiModel>(
                new PageSyncRequest.PageRequestListener() {
                    @Override
                    public String getPageUrl(int pageSize, int pageIndex) {
                        return getValueListUrl(pageSize, pageIndex);
                    }
                }, new TypeReference<PageViewModel<ValueListApiModel>>() {
        }).getPagesSync(200, 1);

        OtherBiz.saveValueListAfterClear(vlamBeans);
        PolicyManger.setValueListTime(AppDataCache.instance().getUID());

        return vlamBeans;
    }
    //#region endregion

    //#region GroupType

    public static String getGroupTypeUrl() {

        // Group types live on the SNS service, so the SNS prefix is used and the token flag is
        // passed through.
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupType", true);
    }

    /**
     * 获取班级类型
     *
     * @param gtypeid
     * @param level
     * @return
     */
    public static GroupType getGroupType(long gtypeid, short level) {
        GroupTypeDao dao = DBManager.instance().getDaoSession().getGroupTypeDao();
        List<GroupType> groupTypes = dao.queryBuilder()
                .where(GroupTypeDao.Properties.GTypeID.eq(gtypeid),
                        GroupTypeDao.Properties.Level.eq(level))
                .list();
        // Returns the first row matching both type ID and level, or null when none match.
        return groupTypes == null || groupTypes.size() == 0 ? null : groupTypes.get(0);
    }

    /**
     * 缓存班级类型
     *
     * @param groupTypes
     */
    public static void saveGroupTypes(List<GroupType> groupTypes) {
        // Same guard as saveValueLists: nothing is written for null or empty input.
        if (groupTypes != null && groupTypes.size() > 0) {
            GroupTypeDao dao = DBManager.instance().getDaoSession().getGroupTypeDao();
            dao.insertOrReplaceInTx(groupTypes);
        }
    }

    /**
     * 清除旧的班级类型，然后缓存班级类型
     *
     * @param groupTypes
     */
    public static void saveGroupTypesAfterClear(List<GroupType> groupTypes) {
        // The delete runs even when the new list is empty, which leaves the table cleared.
        GroupTypeDao dao = DBManager.instance().getDaoSession().getGroupTypeDao();
        dao.deleteAll();
        OtherBiz.saveGroupTypes(groupTypes);
    }

    /**
     * 获取班级类别异步请求
     *
     * @param errorListener
     * @return
     */
    public static Request<?> getGroupTypeRequest(final Response.ErrorListener errorListener,
                                              @Nullable final PBBiz.OnBizSuccessNotify notify) {

        // The method builds the request but does not add it to a queue, so the caller must
        // dispatch it. Success and failure handling mirror getValueListRequest.
        APIListTRequest<GroupType> request = new APIListTRequest<GroupType>(getGroupTypeUrl(), null,
                GroupType.class, new Response.Listener<List<GroupType>>() {
            @Override
            public void onResponse(List<GroupType> response) {
                try {
                    OtherBiz.saveGroupTypesAfterClear(response);
                    PolicyManger.setGroupTypeTime(AppDataCache.instance().getUID());

                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception e) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                    }
                }
            }
        }, errorListener);

        return request;
    }

    /**
     * 同步获取班级类别
     *
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public static List<GroupType> getGroupTypesSync() throws InterruptedException, ExecutionException {
        // The future serves as both success and error listener. future.get() waits for either
        // outcome, and a server error comes back as an ExecutionException before anything is
        // saved.
        RequestFuture<List<GroupType>> future = RequestFuture.newFuture();

        APIListTRequest<GroupType> request = new APIListTRequest<GroupType>(getGroupTypeUrl(), null,
                GroupType.class, future, future);

        VolleyUtil.addToQueue(UXApp.instance(), request);

        List<GroupType> groupTypeBeans = future.get();
        OtherBiz.saveGroupTypesAfterClear(groupTypeBeans);
        PolicyManger.setGroupTypeTime(AppDataCache.instance().getUID());
        return groupTypeBeans;
    }
    //#region endregion

    //#region MemberType

    public static String getMemberTypeUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupMemberType", true);
    }

    /**
     * 获取成员身份信息异步请求
     *
     * @param errorListener
     * @return
     */
    public static Request<?> getMemberTypeRequest(final Response.ErrorListener errorListener,
                                               @Nullable final PBBiz.OnBizSuccessNotify notify) {
        // Built but not queued here. Saving member types, stamping the time and notifying follow
        // the same order as getGroupTypeRequest.
        APIListTRequest<MemberType> request = new APIListTRequest<MemberType>(getMemberTypeUrl(), null,
                MemberType.class, new Response.Listener<List<MemberType>>() {
            @Override
            public void onResponse(List<MemberType> response) {
                try {
                    OtherBiz.saveMemberTypesAfterClear(response);
                    PolicyManger.setMemberTypeTime(AppDataCache.instance().getUID());

                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception e) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                    }
                }
            }
        }, errorListener);

        return request;
    }

    /**
     * 缓存成员身份信息
     *
     * @param memberTypes
     */
    public static void saveMemberTypesAfterClear(List<MemberType> memberTypes) {
        // Unlike the group type and value list saves, there is no empty check, and a plain insert
        // is used because the table has just been cleared.
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        dao.deleteAll();
        dao.insertInTx(memberTypes);
    }

    /**
     * 获取某个班级类别下所具有的成员身份信息
     *
     * @param gtypeid
     * @return
     */
    public static List<MemberType> getMemberTypes(long gtypeid) {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        List<MemberType> list = dao.queryBuilder()
                .where(MemberTypeDao.Properties.GTypeID.eq(gtypeid))
                .list();

        return list;
    }

    /**
     * 获取某个班级类别下所具有的成员身份数量
     *
     * @param gtypeid
     * @return
     */
    public static long getMemberTypesCount(long gtypeid) {
        // Counts matching rows in the database without loading them.
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        long count = dao.queryBuilder()
                .where(MemberTypeDao.Properties.GTypeID.eq(gtypeid))
                .count();

        return count;
    }

    /**
     * 获取除老师外的成员身份信息
     *
     * @param gtypeid
     * @return
     */
    public static List<MemberType> getMemberTypesNoTeacher(long gtypeid) {
        // Same group type filter as getMemberTypes, additionally excluding rows whose MTypeID,
        // compared as a short, equals 11.
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        List<MemberType> list = dao.queryBuilder()
                .where(MemberTypeDao.Properties.GTypeID.eq(gtypeid),
                        MemberTypeDao.Properties.MTypeID.notEq((short) 11))
                .list();

        return list;
    }

    /**
     * 获取某个成员身份信息
     *
     * @param mtypeid
     * @return
     */
    public static List<MemberType> getMemberTypesByMtypeID(long mtypeid) {
        // Matches on MTypeID across all group types, so one ID can return several rows.
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        List<MemberType> list = dao.queryBuilder()
                .where(MemberTypeDao.Properties.MTypeID.eq(mtypeid))
                .list();

        return list;
    }
    //#region endregion

    //#region AD
    public static List<AD> getADsSync(int typeId, int count) throws InterruptedException, ExecutionException {
        // For example, typeId 3 and count 10 give "/AD/GetADListByType?typeID=3&cnt=10" on the
        // public prefix. The list is returned without being saved.
        RequestFuture<List<AD>> future = RequestFuture.newFuture();

        String url = PBBiz.getPublicCompleteUrl(String.format("/AD/GetADListByType?typeID=%d&cnt=%d", typeId, count), true);
        APIListTRequest<AD> request = new APIListTRequest<AD>(url, null,
                AD.class, future, future);

        VolleyUtil.addToQueue(UXApp.instance(), request);

        List<AD> mTypeBeans = future.get();
        return mTypeBeans;
    }

    /**
     * Unlike getADsSync, the fetched ad is cached here. An event is posted only when activeEvent
     * is true and the ad is not null.
     */
    public static AD getADSync(long adid, boolean activeEvent) throws InterruptedException, ExecutionException {
        RequestFuture<AD> future = RequestFuture.newFuture();

        String url = PBBiz.getPublicCompleteUrl("/AD/GetADByID?ID=" + adid, true);
        APITRequest<AD> request = new APITRequest<AD>(url, null,
                AD.class, future, future);

        VolleyUtil.addToQueue(UXApp.instance(), request);

        AD ad = future.get();
        OtherBiz.saveAd(ad, activeEvent);
        return ad;
    }

    /**
     * The two ad types are refreshed one after the other, ten ads each. If the first fetch throws,
     * the second is not attempted.
     */
    public static void refreshAdsSync() throws InterruptedException, ExecutionException {
        List<AD> ads = getADsSync(ADType.UXTop.getValue(), 10);
        OtherBiz.saveAds(ads, ADType.UXTop.getValue(), true, true);

        ads = getADsSync(ADType.FBlogTop.getValue(), 10);
        OtherBiz.saveAds(ads, ADType.FBlogTop.getValue(), true, true);
    }

    /**
     * Deletes only rows of the given typeID, then inserts the new ads under whatever TypeID they
     * carry. When activeEvent is set, the event is posted even if the list was empty.
     */
    public static void saveAds(List<AD> ads, int typeID, boolean isClearOld, boolean activeEvent) {
        ADDao dao = DBManager.instance().getDaoSession().getADDao();
        if (isClearOld) {
            dao.queryBuilder()
                    .where(ADDao.Properties.TypeID.eq(typeID))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (ads != null && ads.size() > 0) {
            dao.insertOrReplaceInTx(ads);
        }

        if (activeEvent)
            EventCenter.OtherEvent.postUpdateAdEvent(typeID);
    }

    /**
     * A null ad is ignored and posts no event. The event uses the ad's own type ID.
     */
    public static void saveAd(AD ad, boolean activeEvent) {
        if (ad != null) {
            ADDao dao = DBManager.instance().getDaoSession().getADDao();
            dao.insertOrReplaceInTx(ad);

            if (activeEvent)
                EventCenter.OtherEvent.postUpdateAdEvent(ad.getTypeID());
        }
    }

    /**
     * Returns ads of one type, ordered by SNO, that are live right now.
     */
    public static List<AD> getAdsList(int typeId) {
        ADDao dao = DBManager.instance().getDaoSession().getADDao();
        List<AD> beans = dao.queryBuilder()
                .where(ADDao.Properties.TypeID.eq(typeId))
                .orderAsc(ADDao.Properties.SNO)
                .list();

        Iterator<AD> iterator = beans.iterator();
        AD bean;
        while (iterator.hasNext()) {
            bean = iterator.next();

            // An ad missing either bound is removed rather than being treated as open-ended.
            if (bean.getStart() == null || bean.getEnd() == null) {
                iterator.remove();
                continue;
            }

            // The window is inclusive at both ends: with start 1000 and end 2000 ms, an ad is kept
            // at 2000 and removed at 2001. The current time is read separately for each
            // comparison.
            if (System.currentTimeMillis() >= bean.getStart().getTime()
                    && System.currentTimeMillis() <= bean.getEnd().getTime()) {

            } else {
                iterator.remove();
            }
        }

        return beans;
    }
    //#region endregion

    public static List<MemberType> getMemberTypesSync() throws InterruptedException, ExecutionException {
        // Same flow as getGroupTypesSync: block, clear and save, then stamp the member type time.
        RequestFuture<List<MemberType>> future = RequestFuture.newFuture();

        APIListTRequest<MemberType> request = new APIListTRequest<MemberType>(getMemberTypeUrl(), null,
                MemberType.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<MemberType> mTypeBeans = future.get();
        OtherBiz.saveMemberTypesAfterClear(mTypeBeans);
        PolicyManger.setMemberTypeTime(AppDataCache.instance().getUID());
        return mTypeBeans;
    }

    //#region 学科列表逻辑处理
    public static List<StringTable> getSubjects() {
        // Subjects are string table rows of the Subject type, returned with the highest Id first.
        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        return dao.queryBuilder()
                .where(StringTableDao.Properties.Type.eq(StrTableType.Subject.getValue()))
                .orderDesc(StringTableDao.Properties.Id)
                .list();
    }

    public static void saveSubjects(List<StringTable> vals) {
        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        // Writes the list as given, with no null or empty guard.
        dao.insertOrReplaceInTx(vals);
    }

    public static void saveSubject(StringTable val) {
        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        // Removes any existing subject row with the same Val before inserting, so each subject
        // value is stored once.
        dao.queryBuilder()
                .where(StringTableDao.Properties.Type.eq(StrTableType.Subject.getValue()),
                        StringTableDao.Properties.Val.eq(val.getVal()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.insert(val);
    }

    public static void deleteSubjects(StringTable val) {
        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        // Deletes by the entity's key, not by its value.
        dao.delete(val);
    }
    //#endregion
}
