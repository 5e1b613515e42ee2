// Stand-in for the unserved Tencent XG push SDK's XGPushShowedResult: the result handed over when a push notification is shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
