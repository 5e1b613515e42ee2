// Stand-in for the unserved Tencent XG push SDK's XGPushClickedResult: the result handed over when a push notification is clicked.
package com.tencent.android.tpush;

/**
 * Empty here; the XG SDK's result carries the notification's title and content.
 */
public class XGPushClickedResult {
}
