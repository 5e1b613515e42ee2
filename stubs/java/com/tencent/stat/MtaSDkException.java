// Stand-in for the unserved Tencent MTA analytics SDK's MtaSDkException: thrown when analytics cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
