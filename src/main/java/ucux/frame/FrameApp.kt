package ucux.frame

import android.app.Activity
import ucux.frame.delegate.IUxDelegate
import ucux.frame.delegate.IUxLiveDelegate
import ucux.lib.LibApp

/**
 * Application layer of the framework: keeps the open activities and hands the framework the app's
 * and the live module's delegates.
 */
abstract class FrameApp : LibApp() {
    companion object {

        fun instance() = LibApp.instance() as FrameApp
    }

    /** Open activities, oldest first. */
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** The most recently opened activity that is still open, or null when none is. */
    fun getTopActivity(): Activity? = activities.lastOrNull()

    /** Finishes every open activity, newest first (used by the app's logout). */
    fun closeAllActivities() {
        for (activity in activities.reversed()) activity.finish()
        activities.clear()
    }

    /** Called whenever an activity of the app resumes. */
    open fun onActivityResume() {
    }

    abstract fun getUxDelegate(): IUxDelegate

    abstract fun getUxLiveDelegate(): IUxLiveDelegate

    abstract fun getDayTheme(): Int

    abstract fun getNightTheme(): Int
}
