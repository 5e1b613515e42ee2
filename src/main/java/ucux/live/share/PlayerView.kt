/*
 * Provides an abstract frame layout that inflates a player layout and wires a PLVideoTextureView
 * with a buffering indicator, a rotate info listener, a default error listener and subclass-built
 * AV options. Construction runs prepareViews, which attaches the inflated layout and then calls
 * initViews, so the views are set before any setter is called. Subclasses implement startPlay and
 * createDefaultAVOptions. Hosts attach listeners through the open setters and forward pause,
 * resume and destroy, because nothing here calls those hooks automatically.
 */
package ucux.live.share

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLMediaPlayer
import com.pili.pldroid.player.widget.PLVideoTextureView
import ms.frame.manager.MSLogger
import ucux.live.R
import ucux.live.activity.livepush.view.LiveStateView
import ucux.live.share.mediaplay.OnPlayerBlankAreaListener
import ucux.live.share.mediaplay.PlayerRotateInfoListener

abstract class PlayerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : android.widget.FrameLayout(context, attrs, defStyleAttr, defStyleRes)
{
    protected lateinit var mLoadingView: View
        private set
    protected lateinit var mLoadingTextView: TextView
        private set
    protected lateinit var mPlayView: PLVideoTextureView
        private set
    protected lateinit var mStateView: LiveStateView
    protected lateinit var mInfoListener:PlayerRotateInfoListener
    protected var mPlayBlankListener: OnPlayerBlankAreaListener? = null
    private var mToast: Toast? = null

    /**
     * Maps the player's error code to a user-facing message, with any unlisted code getting a
     * generic one. It then shows the message as a toast and logs it.
     */
    private val mOnErrorListener = PLMediaPlayer.OnErrorListener { mp, errorCode ->

        val msg = when (errorCode) {
            -2
            -> "资源不可用."

            -11
            -> "连接已断开"

            -5
            -> "网络错误(Network IO Error)"

            -111
            -> "您没有权限访问资源"

            -875574520
            -> "资源不可用404"

            -825242872
            -> "认证失败(Unauthorized Error)"

            -2001
            -> "资源不可用(Prepare timeout)."

            -2002
            -> "资源不可用(可能对方已断开或暂停)."

            -110
            -> "连接超时."

            -541478725
            -> "没有可以使用的资源."

            else-> "未知错误."
        }
        showToastTips(msg)
        MSLogger.d("[MediaPlayerView] OnError:errorCode=$errorCode msg=$msg")
        // the error is handled here
        true
    }

    init {
        // This runs inside this class's constructor. An overriding initViews or
        // createDefaultAVOptions therefore executes before the subclass's own property
        // initializers.
        prepareViews()
    }

    protected fun prepareViews(){
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching it to this view, then added explicitly below
        // once its children are looked up.
        var view = inflater!!.inflate(R.layout.view_base_media_player, this, false)
        mLoadingView = view.findViewById(R.id.mc_play_loading_view) as View
        mLoadingTextView = view.findViewById(R.id.mc_play_loading_text) as TextView

        mPlayView = view!!.findViewById(R.id.mc_play_view) as PLVideoTextureView
        // The player view shows and hides this loading view itself while buffering.
        mPlayView.setBufferingIndicator(mLoadingView)

        mStateView = view.findViewById(R.id.mc_state_view) as LiveStateView
        this.addView(view)
        initViews()
    }

    protected open fun initViews() {
        mPlayView.setDisplayAspectRatio(1)
        // mInfoListener is assigned only here. An override that skips super leaves it unset, and
        // setAutoRotate or setPlayerInfoListener would then throw.
        mInfoListener = PlayerRotateInfoListener(mPlayView)
        mPlayView.setOnInfoListener(mInfoListener)
        // This is the default error handling. Calling setOnErrorListener later replaces it, which
        // also stops the toast tips.
        mPlayView.setOnErrorListener(mOnErrorListener)
        mPlayView.setAVOptions(createDefaultAVOptions())
    }

    // Notifies the blank-area listener when a tap ends outside the player view
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Both sides use screen coordinates. Example: with the player at (0, 200) on screen and
        // sized 1080x600, the rect spans 0..1080 by 200..800. A tap released at rawY 900 falls
        // outside it and fires the callback.
        if (mPlayBlankListener != null && event != null && event.action == MotionEvent.ACTION_UP) {
            val location = IntArray(2)
            mPlayView.getLocationOnScreen(location)
            val viewRectF = RectF(location[0].toFloat(), location[1].toFloat(),
                    (location[0] + mPlayView.width).toFloat(), (location[1] + mPlayView.height).toFloat())
            val x = event.rawX
            val y = event.rawY
            if (!viewRectF.contains(x, y)) {
                mPlayBlankListener?.onPlayerBankClick()
            }
        }
        // The event still goes to the default handling; the down event is claimed while a
        // listener is set so the rest of the gesture arrives.
        return super.onTouchEvent(event) ||
                (mPlayBlankListener != null && event?.action == MotionEvent.ACTION_DOWN)
    }

    open fun setAutoRotate(auto:Boolean){
        mInfoListener.setAutoRotate(auto);
    }
    /**
     * The caller's listener is handed to the rotate listener rather than the player view, so
     * mInfoListener stays installed on the player.
     */
    open fun setPlayerInfoListener(listener: PLMediaPlayer.OnInfoListener?) {
        mInfoListener.setOnPlayerInfoListener(listener)
    }
    open fun setOnCompletionListener(listener: PLMediaPlayer.OnCompletionListener?) {
        mPlayView.setOnCompletionListener(listener);
    }
    /**
     * This overrides the default mOnErrorListener, so error toasts stop unless the caller shows
     * its own.
     */
    open fun setOnErrorListener(listener: PLMediaPlayer.OnErrorListener?) {
        mPlayView.setOnErrorListener(listener);
    }
    open fun setOnPlayerBlankAreaListener(listener: OnPlayerBlankAreaListener) {
        mPlayBlankListener = listener
    }

    open fun onPause(){
        mPlayView.pause()
    }
    open fun onResume(){
        mPlayView.start()
    }
    open fun onDestroy(){
        mPlayView.stopPlayback()
    }

    abstract fun startPlay(path:String)

    private fun showToastTips(tips: String) {
        // Toasts appear only when the view's context is an Activity. The earlier toast is
        // cancelled first, so repeated errors replace each other instead of queueing.
        if (context is Activity) {
            (context as Activity).runOnUiThread {
                if (mToast != null) {
                    mToast!!.cancel()
                }
                mToast =Toast.makeText(context, tips, Toast.LENGTH_SHORT)
                mToast?.show()
            }
        }
    }

    /**
     * This is called from initViews during construction, so the implementation cannot rely on the
     * subclass's fields being initialized.
     */
    protected abstract fun createDefaultAVOptions():AVOptions
}
