/*
 * Provides an abstract application base that, in onCreate, publishes itself as the process-wide
 * instance and sets the debug flag from the subclass. It then starts the logger and installs leak
 * detection and skin management. Subclasses supply the debug flag and both area configurations. A
 * main-looper Handler is created when first requested.
 */
package ucux.lib

import android.os.Handler
import com.squareup.leakcanary.LeakCanary
import easy.skin.SkinManager
import kotlin.properties.Delegates
import ms.frame.app.MSApp
import ms.frame.manager.MSLogger
import ucux.lib.config.AppConfig
import ucux.lib.config.AreaConfig
import ucux.lib.config.AreaEnvConfig

abstract class LibApp : MSApp() {
    companion object {

        /**
         * Delegates.notNull makes instance() throw IllegalStateException if it is read before
         * onCreate assigns it.
         */
        protected var _app: LibApp by Delegates.notNull()

        fun instance() = _app
    }
    override fun onCreate() {
        super.onCreate()
        _app = this
        AppConfig.isDebuggable = isDebuggable()
        MSLogger.init(AppConfig.isDebuggable, "UXAPP")
        MSLogger.i("[UXAPP-DEBUG MODE]:" + AppConfig.isDebuggable)
        LeakCanary.install(this)
        SkinManager.getInstance().init(this)

    }

    private var mHandler: Handler? = null

    fun getHandler(): Handler {
        if (mHandler == null)
            mHandler = Handler(this.mainLooper)
        return mHandler!!
    }

    protected abstract fun isDebuggable(): Boolean

    abstract val areaConfig: AreaConfig

    abstract val areaEnvConfig: AreaEnvConfig
}
