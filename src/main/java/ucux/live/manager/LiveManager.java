/*
 * Holds static helpers and constants for live streaming and playback: streaming SDK setup from the
 * application context, a DnsManager built from three resolvers, a front-or-back camera choice, and
 * player option building. The LIVE_STREAMING_TYPE_* and MEDIA_CODEC_* values are the integers
 * createAVOptions writes straight into the player's options.
 */
package ucux.live.manager;

import android.content.Context;
import android.os.Build;

import com.pili.pldroid.player.AVOptions;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 直播相关管理器
 */
public class LiveManager {
    public static final String EXTRA_MEDIA_CODEC = "mediaCodec";
    /**
     * Written as the player's mediacodec option: 0 is software decoding and 1 is hardware
     * decoding, per the note in createAVOptions.
     */
    public static final int MEDIA_CODEC_SOFT = 0;
    public static final int MEDIA_CODEC_HD = 1;

    public static final String testUrl1 = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    public static final String testUrl2 = "rtmp://live.streaming.example/app/12345";
    /**
     * Written directly as the live-streaming option; only 1 also adds delay-optimization.
     */
    public static final int LIVE_STREAMING_TYPE_LIVE = 1;
    public static final int LIVE_STREAMING_TYPE_PLAY_BACK = 0;

    public static void init(final Context context) {
        // The application context is passed instead of the given one, so an Activity can be handed
        // in here.
        StreamingEnv.init(context.getApplicationContext());
    }

    /**
     * Builds a DnsManager over DnspodFree, then the system resolver, then a resolver at a fixed
     * address, in that array order.
     */
    public static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        // r2 stays null if the address lookup throws, and the null is still placed in the resolver
        // array.
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * Returns the front camera whenever the device reports one; otherwise it returns the back
     * camera.
     */
    public static CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Fills player options from the arguments; for example, (LIVE_STREAMING_TYPE_PLAY_BACK,
     * MEDIA_CODEC_SOFT, ...) gives live-streaming 0, mediacodec 0 and no delay-optimization, and
     * both timeouts are 10 * 1000 = 10000 ms.
     */
    public static AVOptions createAVOptions(int liveType, int mediaCodec, boolean startOnPrepared) {
        // Prepare AV options
        AVOptions mAVOptions = new AVOptions();
        // the unit of timeout is ms
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);//循环无响应时间
        // Some optimization with buffering mechanism when be set to 1
        mAVOptions.setInteger("live-streaming", liveType);
        if (liveType == LIVE_STREAMING_TYPE_LIVE)//摄像头
            mAVOptions.setInteger("delay-optimization", 1);
        // 1 -> hw codec enable, 0 -> disable [recommended]
        mAVOptions.setInteger("mediacodec", mediaCodec);
        mAVOptions.setInteger("start-on-prepared", 0);

        return mAVOptions;
    }

    /**
     * Software decoding is the default codec choice.
     */
    public static int getDefaultCodeEc() {
        return LiveManager.MEDIA_CODEC_SOFT;
    }

    /**
     * Live pushing is allowed only on API level 15 (ICE_CREAM_SANDWICH_MR1) or newer.
     */
    public static boolean isDeviceEnableLivePush() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }
}
