// Stand-in for the unserved Tencent XG push SDK's XGPushRegisterResult: the result handed over after a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
