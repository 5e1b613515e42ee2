/*
 * Listens to player info events to keep the bound texture view's display rotation in step with the
 * rotation the stream reports, and turns rendering-start events into an onPlayerStart call.
 * currentRotateDegree remembers the last angle the view accepted, so a zero rotation on an
 * unrotated view is skipped. onPlayerStart is empty here, so a subclass overrides it to act on
 * start.
 */
package ucux.live.manager;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ms.frame.manager.MSLogger;

/**
 * 根据录像旋转信息调整播放器显示角度的监听器
 */
public class PlayerRotateInfoListener implements PLMediaPlayer.OnInfoListener {
    public PlayerRotateInfoListener(PLVideoTextureView v, int initRotateDegree) {
        mPlayView = v;
        currentRotateDegree = initRotateDegree;
    }

    public PlayerRotateInfoListener(PLVideoTextureView v) {
        // Starts from the view's current orientation, so a view that is already rotated is not
        // taken as 0.
        this(v, v.getDisplayOrientation());
    }

    /**
     * 录像偏移角度
     */
    int currentRotateDegree = 0;

    /**
     * 绑定的播放器
     */
    PLVideoTextureView mPlayView;

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        // Only event 10001 can return true; the start events, all other events and any exception
        // return false.
        try {
            // 10001: video rotation changed
            if (what == 10001) {
                MSLogger.d("what:" + what + " - rotate:" + extra + "\ncurrentRotateDegree:" + currentRotateDegree);
                //抽离已播放相同角度的录像，避免发生偏移
                int degree = (360 - extra) % 360;//录像当前角度，相对竖绿，逆时针角度

                // degree is extra turned into a counter-clockwise angle in 0..359; for example,
                // extra 90 gives (360 - 90) % 360 = 270, and extra 0 gives 360 % 360 = 0.
                MSLogger.d("degree:" + degree);
                //   0   0    不变
                //   0   1-3  逆时针转
                //   1-3 0    顺时针转
                if (degree == 0 && currentRotateDegree == 0)
                    return false;

                // Every other combination is applied, including a return to 0 from a rotated
                // state.
                MSLogger.d("偏移");
                //记录多次播放偏移
                boolean isApply = mPlayView.setDisplayOrientation(degree);
                // currentRotateDegree changes only when the view accepts the angle, and that
                // acceptance is what the event returns.
                if (isApply) {
                    currentRotateDegree = degree;

                    MSLogger.d("偏移currentRotateDegree：" + currentRotateDegree);
                }
                return isApply;
            } else if (what == 3 || what == 10002) {
                // 3: video rendering start, 10002: audio rendering start
                onPlayerStart();
            }
        } catch (Exception ex) {
            // Exceptions are only printed, and the event is then reported as not handled.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 播放开始 -> 渲染器开始渲染音频/视频
     */
    public void onPlayerStart() {
    }
}
