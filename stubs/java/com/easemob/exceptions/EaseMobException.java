// Stand-in for the unserved Easemob SDK's EaseMobException: checked error of the chat SDK.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
