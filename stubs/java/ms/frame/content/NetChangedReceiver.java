// Stand-in for the unserved ms.frame library's NetChangedReceiver: reports connectivity changes to a Handler as message 100 with the network type.
package ms.frame.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Each change (and, as the broadcast is sticky, the current state right after registering) is sent
 * as what = 100, obj = Integer type: 0 none, 1 other, 2 mobile, 3 Wi-Fi.
 */
public class NetChangedReceiver extends BroadcastReceiver {

    private static final int MSG_NET_CHANGED = 100;

    private final Handler handler;

    private NetChangedReceiver(Handler handler) {
        this.handler = handler;
    }

    public static NetChangedReceiver registerReceiver(Context context, Handler handler) {
        NetChangedReceiver receiver = new NetChangedReceiver(handler);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    public static void unregisterReceiver(Context context, NetChangedReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.obtainMessage(MSG_NET_CHANGED, Integer.valueOf(netType(context))).sendToTarget();
    }

    private static int netType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 3;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return 2;
        return 1;
    }
}
