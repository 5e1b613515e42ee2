/*
 * Shows or hides the media controller whenever a touch on the watched view lands outside the child
 * view's on-screen bounds, without consuming the event.
 */
package ucux.live.share.mediaplay

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.pili.pldroid.player.IMediaController

class PlayViewGroupTouchListener(internal var mChildView: View, internal var mMediaCtr: IMediaController):View.OnTouchListener{
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val array:IntArray = IntArray(2)
        mChildView.getLocationOnScreen(array)
        // Raw touch coordinates are relative to the screen, so the child's bounds are built from
        // its screen location rather than its layout position.
        val rectF = RectF(array[0].toFloat(),array[1].toFloat(),(array[0]+mChildView.width).toFloat(),(array[1]+mChildView.height).toFloat())
        val rawX = event.rawX
        val rawY = event.rawY
        if(!rectF.contains(rawX,rawY)){
            if(mMediaCtr.isShowing){
                mMediaCtr.hide()
            }else{
                mMediaCtr.show()
            }
        }
        return false
    }
}
