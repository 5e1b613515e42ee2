/*
 * Applies rotation reported through player info events to a texture video view. With autoRotate
 * on, a 10001 event turns its extra into a display orientation and records it, and 3 or 10002
 * calls onPlayerStart. With autoRotate off, every event is passed only to the listener set through
 * setOnPlayerInfoListener.
 */
package ucux.live.share.mediaplay

import com.pili.pldroid.player.PLMediaPlayer
import com.pili.pldroid.player.widget.PLVideoTextureView

import ms.frame.manager.MSLogger

/**
 * 播放器旋转监听
 */
class PlayerRotateInfoListener(internal var mPlayView: PLVideoTextureView,
                               internal var currentRotateDegree: Int = mPlayView.displayOrientation,
                               var autoRotate: Boolean = true): PLMediaPlayer.OnInfoListener {
    /**
     * This listener receives events only while autoRotate is false.
     */
    private  var mInfoListener:PLMediaPlayer.OnInfoListener? = null
    fun setOnPlayerInfoListener(listener: PLMediaPlayer.OnInfoListener?) {
        this.mInfoListener = listener
    }
    override fun onInfo(plMediaPlayer: PLMediaPlayer, what: Int, extra: Int): Boolean {
        try{
            if (autoRotate) {
                if (what == 10001) {
                    MSLogger.d("what:$what - rotate:$extra\ncurrentRotateDegree:${this.currentRotateDegree}")
                    // Inverts the reported angle: extra 90 gives 270, and extra 0 gives 360 % 360
                    // = 0.
                    var degree = 360 - extra
                    degree %= 360
                    MSLogger.d("degree:$degree")
                    // Skips the view call when both the new and the current orientation are 0.
                    if (degree == 0 && this.currentRotateDegree == 0)
                        return false
                    MSLogger.d("偏移")
                    var result = mPlayView.setDisplayOrientation(degree)
                    if (result) {
                        // The field is updated only when the view accepts the orientation, so it
                        // keeps matching the view.
                        this.currentRotateDegree = degree;
                        MSLogger.d("偏移currentRotateDegree：" + this.currentRotateDegree)
                    }
                    return result

                } else if (what == 3 || what == 10002) {//开始播放
                    onPlayerStart()
                }
            }else{
                mInfoListener?.onInfo(plMediaPlayer,what,extra)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false;
    }
    fun onPlayerStart(){

    }
}
