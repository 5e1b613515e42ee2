/*
 * Maps a numeric player error code to a fixed Chinese message for display, with one table for
 * camera-monitor playback and one for live-course playback. Both tables cover the same codes and
 * differ only for -2002, -2001, -111 and -110, where the monitor wording refers to the camera.
 */
package ucux.live.biz;

public class LiveBiz {
    // errorCode is the error code reported by the player
    public static String getMonitorPlayErrorMsg(int errorCode) {
        // msg starts empty, but every branch, default included, overwrites it, so the result is
        // never empty.
        String msg = "";
        switch (errorCode) {
            case -875574520:
                msg = "资源不可用404";
                break;
            case -825242872:
                msg = "认证失败(Unauthorized Error)";
                break;
            case -541478725:
                msg = "没有可以使用的资源.";
                break;
            case -2002:
                msg = "摄像头已断开或网络异常.";
                break;
            case -2001:
                msg = "连接摄像头失败或网络异常.";
                break;
            case -111:
                msg = "您没有权限查看此摄像头";
                break;
            case -110:
                msg = "连接摄像头超时.";
                break;
            case -11:
                msg = "连接已断开";
                break;
            case -5:
                msg = "网络异常";
                break;
            case -2:
                msg = "资源不可用.";
                break;
            // Any code not listed, including 0 and every positive value, gets the unknown-error
            // message.
            default:
                msg = "未知错误.";
                break;
        }
        return msg;
    }

    /**
     * Same lookup as getMonitorPlayErrorMsg with live-broadcast wording; for example, -2001 reads
     * as the broadcast not having started yet, or a network error, rather than a failed camera
     * connection.
     */
    public static String getLivePlayErrorMsg(int errorCode) {
        String msg = "";
        switch (errorCode) {
            case -875574520:
                msg = "资源不可用404";
                break;
            case -825242872:
                msg = "认证失败(Unauthorized Error)";
                break;
            case -541478725:
                msg = "没有可以使用的资源.";
                break;
            case -2002:
                msg = "直播暂停或网络异常.";
                break;
            case -2001:
                msg = "直播还未开始或网络异常.";
                break;
            case -111:
                msg = "您没有权限访问资源";
                break;
            case -110:
                msg = "连接超时.";
                break;
            case -11:
                msg = "连接已断开";
                break;
            case -5:
                msg = "网络异常";
                break;
            case -2:
                msg = "资源不可用.";
                break;
            default:
                msg = "未知错误.";
                break;
        }
        return msg;
    }
}
