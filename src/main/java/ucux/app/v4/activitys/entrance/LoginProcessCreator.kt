/*
 * Builds the list of Rx tasks to run at login or app reload, each wrapping one sync call and
 * turned by SuccessOrNot into an Observable<Boolean> subscribed on the io scheduler.
 * prepareLoginTasks assembles the list and stores its size in TOTAL_TASK_COUNT. The tasks built
 * with Observable.create do their blocking work inside the subscription, then emit true once and
 * complete. Nothing runs until a caller subscribes.
 */
package ucux.app.v4.activitys.entrance

import com.alibaba.fastjson.TypeReference
import rx.Observable
import rx.schedulers.Schedulers
import ucux.app.biz.MPBiz
import ucux.app.biz.SDBiz
import ucux.app.biz.SessionBiz
import ucux.app.biz.SubAppBiz
import ucux.app.biz.UserBiz
import ucux.app.network.PageSyncRequest
import ucux.app.v4.activitys.user.UserSettingBiz
import ucux.app.v4.mgr.ext.printDebug
import ucux.entity.session.pm.MPAccountSDAndAppSD
import ucux.entity.session.sd.GroupSD
import ucux.frame.api.OtherApi
import ucux.frame.api.SnsApi
import ucux.frame.biz.PluginBiz
import ucux.pb.PageViewModel

/**
 * 处理登录和重新加载应用时的任务创建
 */
class LoginProcessCreator {
    /**
     * Maps every upstream item to true whatever its value, so only onError marks a failure.
     * subscribeOn(io) moves the subscription, and with it the blocking work in the create-based
     * tasks, off the calling thread.
     */
    class SuccessOrNot<T> : Observable.Transformer<Any, Boolean> {
        override fun call(tObservable: Observable<Any>): Observable<Boolean> {
            return tObservable
                    .flatMap { Observable.just(true) }
                    .subscribeOn(Schedulers.io())
        }

    }

    companion object {

        /**
         * Holds 0 until prepareLoginTasks runs, then the number of tasks it returned.
         */
        var TOTAL_TASK_COUNT: Int = 0

        // region" 设置任务"

        /**
         * 创建登录或者加载应用时的任务
         */
        fun prepareLoginTasks(): List<Observable<Boolean>> {
            val userOb = UserBiz.updateCurrentUserInfo().compose(SuccessOrNot<Boolean>())
            val userSettingOb = UserSettingBiz.syncUserSetting().compose(SuccessOrNot<Boolean>())

            //创建sdBeans任务
            val appSdOb = createAppSdTask().compose(SuccessOrNot<Boolean>())
            //创建子app数据
            val subappOb = createAllSubAppTask().compose(SuccessOrNot<Boolean>())
            //创建mps任务
            val mpOb = createMPsTask().compose(SuccessOrNot<Boolean>())
            //创建自定义的微社区数据
            val customAppSdOb = createCustomAppSdTask().compose(SuccessOrNot<Boolean>())
            //同步权限控制标识
            val funcCtrlOb = SnsApi.updateAllFuncControlAsync().compose(SuccessOrNot<Boolean>())

            //同步插件信息
            val pluginOb = PluginBiz.syncAllSceneAndPlugins().compose(SuccessOrNot<Boolean>())

            // Adding or removing a task here needs no other change, because the count below is
            // taken from this list.
            val tasks = listOf(userOb, userSettingOb, appSdOb, subappOb, mpOb, customAppSdOb, funcCtrlOb, pluginOb)
            // With the eight tasks above this is 8. It is overwritten on each call.
            TOTAL_TASK_COUNT = tasks.size
            return tasks
        }

        /**
         * 创建自定义的微社区数据
         */
        private fun createCustomAppSdTask(): Observable<Boolean> {
            // Emits true after saving, so an exception thrown while saving reaches the subscriber
            // as onError.
            return OtherApi.getCustomAppSdListAsync()
                    .map { entities ->
                        SessionBiz.saveCustomAppSdsByPush(entities, true)
                        true
                    }
        }

        private fun createMPsTask(): Observable<Boolean> {
            return Observable.create { subscriber ->
                val t = System.currentTimeMillis()
                printDebug("处理开始时间" + t, "订阅号")
                // getPagesSync runs synchronously with page size 20, starting at page index 1. It
                // blocks the subscribing thread, which is an io thread once SuccessOrNot is
                // applied.
                val sdBeans = PageSyncRequest<MPAccountSDAndAppSD>(object : PageSyncRequest.PageRequestListener {
                    override fun getPageUrl(pageSize: Int, pageIndex: Int): String {
                        return MPBiz.getMyMPAccountsUrl(pageSize, pageIndex)
                    }
                }, object : TypeReference<PageViewModel<MPAccountSDAndAppSD>>() {

                }).getPagesSync(20, 1)
                // Elapsed milliseconds since t, covering the request only. The next log line adds
                // the handling time.
                printDebug("请求结束时间" + (System.currentTimeMillis() - t), "订阅号")
                MPBiz.handleMPsForLogin(sdBeans)
                printDebug("处理结束时间" + (System.currentTimeMillis() - t), "订阅号")
                // onStart is called only after the work has finished. The subscriber then gets
                // exactly one true, followed by completion.
                subscriber.onStart()
                subscriber.onNext(true)
                subscriber.onCompleted()
            }
        }

        private fun createAllSubAppTask(): Observable<Boolean> {
            return Observable.create { subscriber ->
                SubAppBiz.syncAllSubApp()
                subscriber.onStart()
                subscriber.onNext(true)
                subscriber.onCompleted()
            }
        }

        private fun createAppSdTask(): Observable<Boolean> {
            return Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
                val t = System.currentTimeMillis()
                printDebug("开始时间：" + t, "AppSd")
                // Same paged pattern as the subscription-account task, but with page size 200,
                // starting at page index 1.
                val sdBeans = PageSyncRequest<GroupSD>(object : PageSyncRequest.PageRequestListener {
                    override fun getPageUrl(pageSize: Int, pageIndex: Int): String {
                        return SDBiz.getInitGroupSDs(pageSize, pageIndex)
                    }
                }, object : TypeReference<PageViewModel<GroupSD>>() {

                }).getPagesSync(200, 1)
                printDebug("api结束时间：" + (System.currentTimeMillis() - t), "AppSd")
                // Saving happens on the same thread, right after every page has been fetched.
                SDBiz.saveGroupSDApiModels(sdBeans)
                printDebug("处理结束时间：" + (System.currentTimeMillis() - t), "AppSd")
                subscriber.onStart()
                subscriber.onNext(true)
                subscriber.onCompleted()
            })
        }
    }
}
