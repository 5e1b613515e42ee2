/*
 * Drives the new-friends screen: it loads address-book matches with their category descriptions,
 * groups them for display, and sends friend requests and register invitations. Each action runs
 * its request on the io scheduler and delivers results on the Android main thread. Results go back
 * through the attached view, and every callback first checks that the view is still there. Loading
 * reads the cached category info and the stored match list first, then the server copies, which
 * are written to the cache and database before being grouped again. Every subscription goes into
 * one composite, so detachView can cancel them all at once.
 */
package ucux.app.contact;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.app.biz.ContactBookBiz;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchCategory;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.api.UserApi;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;
import ucux.pb.PageViewModel;

public class NewFriendPresenter extends BasePresenter<NewfriendMvpView> {

    /**
     * Holds every request subscription this presenter starts; detachView unsubscribes it and then
     * sets it to null.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Asks the server to invite tel to register with message msg, passing inviteOnly through
     * unchanged. On success the view gets the same tel back so it can mark that contact. The
     * loading indicator is hidden here only on error.
     */
    public void inviteToRegister(final String tel,String msg,boolean inviteOnly){
        getMvpView().showLoading("正在邀请中...");
        Subscription subscription = UserApi.inviteRegisterAsync(tel,msg,inviteOnly).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(){
                    @Override
                    public void onError(Throwable e) {
                        // The view may have been detached while the request was in flight, so each
                        // callback checks for it before touching it.
                        if(getMvpView()!=null){
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        if(getMvpView()!=null){
                            getMvpView().onInviteRegisterSuccess(tel);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Invites all given contacts in one request, sending their numbers in the order of
     * matchModels. After the server succeeds, doOnNext saves those same models as invited through
     * ContactBookBiz on the io thread, before the view is told.
     */
    public void batchInviteToRegister(String msg,final List<UserAddrBookMatchModel> matchModels){

        getMvpView().showLoading("一键邀请中...");
        List<String> telList = new ArrayList<>();
        for(UserAddrBookMatchModel item:matchModels){
            telList.add(item.getTel());
        }
        Subscription subscription = UserApi.batchInviteRegisterAsync(msg,telList).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                //把通讯录中相关号码联系人变成已被邀请状态
                ContactBookBiz.saveAllUserBookedToInvited(matchModels);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        if(getMvpView()!=null){
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        if(getMvpView()!=null){
                            getMvpView().onBatchInviteRegisterSuccess();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    /**
     * Sends a friend request to user fuid with remark and desc. The success callback passes fuid
     * together with the returned UserFriend so the view can find the matching entry.
     */
    public void addUserFriend(final long fuid,String remark,String desc){
        checkViewAttached();
        getMvpView().showLoading("正在发送请求，请稍后...");
        Subscription subscription = UserApi.addUserFriendAsync(fuid,remark,desc).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserFriend>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(getMvpView()!=null){
                            getMvpView().showError("请求发送失败,原因："+ExceptionUtil.getMessage(e));
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        super.onNext(userFriend);
                        if(getMvpView()!=null){
                            getMvpView().onAddUserFriendSuccess(fuid,userFriend);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Loads the display in two rounds, local first and then network. concat subscribes to the
     * network round only after the local round completes, so the view normally gets
     * renderMatchResult twice: the quick local result, then the fresh one. The loading indicator
     * stays up until both rounds finish or the network round fails.
     */
    public void getUserBookMatchData(){
        checkViewAttached();
        getMvpView().showLoading("正在加载...");

        Observable<UserAddrBookMatchExtApiModel> addrBookExtTaskFromLocal = getUserAddrBookExtInfoFromLocalTask();
        Observable<UserAddrBookMatchExtApiModel>addrBookExtTaskFromNet = getUserAddrBookExtInfoFromNetTask();

        Observable<List<UserAddrBookMatchModel>> userBookMatchTaskFromLocal = getUserBookMatchFromLocalTask();
        Observable<List<UserAddrBookMatchModel>> userBookMatchTaskFromNet = getUserBookMatchFromNetTask();

        // Missing cached category info makes the local round fail. onErrorReturn turns that
        // failure into an empty UserMatchDisplay, so concat still goes on to the network round
        // instead of stopping.
        Observable<UserMatchDisplay> taskFromLocal = zipTask(addrBookExtTaskFromLocal,userBookMatchTaskFromLocal).onErrorReturn(new Func1<Throwable, UserMatchDisplay>() {
            @Override
            public UserMatchDisplay call(Throwable throwable) {
                return new UserMatchDisplay();
            }
        });

        // No fallback here: a network failure reaches onError and ends the load with the exception
        // message.
        Observable<UserMatchDisplay> taskFromNet = zipTask(addrBookExtTaskFromNet,userBookMatchTaskFromNet);

        Subscription subscription = Observable.concat(taskFromLocal,taskFromNet).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserMatchDisplay>(){

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(getMvpView()!=null){
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getMvpView()!=null){
                            getMvpView().showError(e.getMessage());
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(UserMatchDisplay userMatchDisplay) {
                        if(getMvpView()!=null){
                            getMvpView().renderMatchResult(userMatchDisplay);
                        }
                    }
                });



        mCompositeSubscription.add(subscription);

    }

    /**
     * Pairs the category info with the match list from the same source and turns the pair into one
     * display through processData. zip fails if either side fails.
     */
    private Observable<UserMatchDisplay> zipTask(Observable<UserAddrBookMatchExtApiModel> addrBookExtTask,
                                                 Observable<List<UserAddrBookMatchModel>> addrBookMatchTask){
       return Observable.zip(addrBookExtTask, addrBookMatchTask, new Func2<UserAddrBookMatchExtApiModel, List<UserAddrBookMatchModel>, UserMatchDisplay>() {
            @Override
            public UserMatchDisplay call(UserAddrBookMatchExtApiModel extInfo, List<UserAddrBookMatchModel> userbookMatchList) {
                //处理数据
                return processData(extInfo,userbookMatchList);
            }
        });
    }
    /**
     * Builds the grouped display. Matches are bucketed by Relation, skipping null entries and
     * Relation 0. Each relation in extInfo becomes a category with its SNO as sort key and its
     * Desc. Each category's list is sorted by ascending Act, entries with status 1 or 2 are
     * removed, and only non-empty categories are kept. If extInfo is null, or the list is null or
     * empty, the result is an empty display with no picUrl.
     */
    private UserMatchDisplay processData(UserAddrBookMatchExtApiModel extInfo,List<UserAddrBookMatchModel> userbookMatchList){
        UserMatchDisplay result;
        if(extInfo==null||ListUtil.isNullOrEmpty(userbookMatchList)){
            result = new UserMatchDisplay();
        }else{
            result = new UserMatchDisplay();
            result.picUrl = extInfo.getPic();
            Map<Integer,List<UserAddrBookMatchModel>> map = new HashMap<>();
            //把返回的userbookmatchlist分类
            for (UserAddrBookMatchModel userMatch : userbookMatchList) {
                if(userMatch!=null&&userMatch.Relation!=0) {
                    List<UserAddrBookMatchModel> list = map.get(userMatch.Relation);
                    if (list == null) {
                        list = new ArrayList<UserAddrBookMatchModel>();
                        map.put(userMatch.Relation, list);
                    }
                    list.add(userMatch);
                }
            }

            //把其分类解释和排序关联起来
            for (UserAddrBookMatchExtApiModel.Relations relation : extInfo.getRelations()) {
                // Example: A (Relation 1, Act 3, status 0), B (Relation 1, Act 1, status 2) and C
                // (Relation 2, Act 2, status 1) give the map {1: [A, B], 2: [C]}. Category 1 sorts
                // to [B, A] and loses B, leaving [A]. Category 2 loses C, becomes empty and is
                // dropped, so one category remains.
                UserMatchCategory catetory = new UserMatchCategory();
                // The category takes the map's list object itself, so the sort and removals below
                // change it in place. A relation with no matches gets null here and is skipped by
                // the emptiness check.
                catetory.userMatchList = map.get(relation.getRelation());
                catetory.sort = relation.getSNO();
                catetory.desc = relation.getDesc();
                //排序每一个分类的UserBookMatch元素
                if (!ListUtil.isNullOrEmpty(catetory.userMatchList)) {
                    Collections.sort(catetory.userMatchList, new Comparator<UserAddrBookMatchModel>() {
                        @Override
                        public int compare(UserAddrBookMatchModel lhs, UserAddrBookMatchModel rhs) {
                            return lhs.getAct() - rhs.getAct();
                        }
                    });
                    //去除状态为1或2的项
                    Iterator<UserAddrBookMatchModel> iterator = catetory.userMatchList.iterator();
                    while (iterator.hasNext()){
                        UserAddrBookMatchModel matchModel = iterator.next();
                        int status = matchModel.getStatus();
                        if(status==2||
                                status == 1){
                            iterator.remove();
                        }
                    }

                    // Checked again because the removals can empty a list that was non-empty
                    // before.
                    if(!ListUtil.isNullOrEmpty(catetory.userMatchList)) {
                        result.categoryList.add(catetory);
                    }
                }

            }
            //排序分类列表
            Collections.sort(result.categoryList, new Comparator<UserMatchCategory>() {
                @Override
                public int compare(UserMatchCategory lhs, UserMatchCategory rhs) {
                    // Categories end up ordered by the SNO values from extInfo, not by Relation
                    // code.
                    return lhs.sort-rhs.sort;
                }
            });
        }

        return result;
    }

    /**
     * Fetches matches from the server 200 per page, starting at page index 1. Note that the API
     * call takes the page size before the page index.
     */
    private Observable<List<UserAddrBookMatchModel>> getUserBookMatchFromNetTask() {
       return PageRequestCreator.create(new PageRequest<UserAddrBookMatchModel>() {
            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<UserAddrBookMatchModel>> genApiRequest(int pageIndex, int pageSize) {

                return UserApi.getUserAddrBookMatchesAsync(pageSize, pageIndex);
            }
        }).doOnNext(new Action1<List<UserAddrBookMatchModel>>() {
            @Override
            public void call(List<UserAddrBookMatchModel> userAddrBookMatchModels) {
                // For each server item, the stored row with the same Tel hands its status to the
                // server item; that row is deleted and the server item is inserted. Server fields
                // therefore replace the stored ones, but a status set on this device survives the
                // refresh. The ContactBookBiz call after this block runs even when the server
                // returned nothing.
                if(userAddrBookMatchModels!=null&&userAddrBookMatchModels.size()>0){

                    UserAddrBookMatchModelDao dao =
                            DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();

                    //make sure the status(local) and the data(server) synchronized
                    for(UserAddrBookMatchModel item:userAddrBookMatchModels){
                        UserAddrBookMatchModel fromDb = dao.queryBuilder()
                                .where(UserAddrBookMatchModelDao.Properties.Tel.eq(item.getTel()))
                                .limit(1).unique();
                        if(fromDb!=null){
                            item.setStatus(fromDb.getStatus());
                            dao.delete(fromDb);
                        }
                        dao.insertOrReplace(item);
                    }
                }

                //清除服务器已匹配的通讯录信息
                ContactBookBiz.deleteDeleteUserAddrBookMatchesAsync();
            }


        }).flatMap(new Func1<List<UserAddrBookMatchModel>, Observable<List<UserAddrBookMatchModel>>>() {
            @Override
            public Observable<List<UserAddrBookMatchModel>> call(List<UserAddrBookMatchModel> userAddrBookMatchModels) {
                // Emits what ContactBookBiz.getFilterAddrBookMatchModels returns after the writes
                // above, not the raw server list, so both rounds come from the same read.
                return Observable.just(ContactBookBiz.getFilterAddrBookMatchModels());
            }
        });
    }

    private Observable<List<UserAddrBookMatchModel>> getUserBookMatchFromLocalTask() {
        return Observable.just(ContactBookBiz.getFilterAddrBookMatchModels());
    }

    /**
     * Reads the cached category info for the current user id. If none is stored, the thrown
     * exception ends this task with an error, which getUserBookMatchData turns into an empty local
     * result.
     */
    private Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoFromLocalTask(){
        return Observable.create(new Observable.OnSubscribe<UserAddrBookMatchExtApiModel>() {
            @Override
            public void call(Subscriber<? super UserAddrBookMatchExtApiModel> subscriber) {
                UserAddrBookMatchExtApiModel userAddrBookExtInfo = UserCache.getUserAddrBookExtInfo(AppDataCache.instance().getUID());
                if (userAddrBookExtInfo == null)
                {
                    throw new RuntimeException("extra info doesn't exist");
                }
                subscriber.onNext(userAddrBookExtInfo);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Caches the server's category info under the current user id as it passes through, so the
     * next local round finds it.
     */
    private Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoFromNetTask() {
       return UserApi.getUserAddrBookExtInfoAsync().doOnNext(new Action1<UserAddrBookMatchExtApiModel>() {
            @Override
            public void call(UserAddrBookMatchExtApiModel userAddrBookMatchExtApiModel) {
                //cache data
                UserCache.saveUserAddrBookExtInfo(AppDataCache.instance().getUID(), userAddrBookMatchExtApiModel);
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribing stops pending requests from delivering results to a view that is going
        // away.
        if(mCompositeSubscription!=null&&!mCompositeSubscription.isUnsubscribed()){
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

    }
}
