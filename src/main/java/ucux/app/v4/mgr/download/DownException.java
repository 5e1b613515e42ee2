/*
 * Unchecked download failure that carries either one of three local error codes or a wrapped
 * cause. getMessage turns either into a user-facing Chinese text. An exception built from a
 * Throwable keeps code -1 and is described through its cause.
 */
package ucux.app.v4.mgr.download;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

class DownException extends RuntimeException {

    public int code = -1;
    final static int ERROR_CREATE_FILE_FAIL = 1;
    final static int ERROR_FILE_HAS_EXISTED = 2;
    final static int ERROR_EMPTY_FILE = 3;

    DownException(int code) {
        this.code = code;
    }

    DownException(Throwable tr) {
        super(tr);
    }

    private static final long serialVersionUID = 6614831378835199808L;

    @Override
    public String getMessage() {
        String msg;
        switch (code) {
            case ERROR_CREATE_FILE_FAIL:
                msg = "创建文件失败";
                break;
            case ERROR_FILE_HAS_EXISTED:
                msg = "文件已经存在";
                break;
            case ERROR_EMPTY_FILE:
                msg = "当前下载的是空文件";
                break;
            // Reached with code -1, the value left when the exception was built from a Throwable.
            default:
                msg = processMessage(this);
                break;
        }
        return msg;
    }

    private String processMessage(Throwable tr) {
        // Inspects the Throwable that was passed to the wrapping constructor.
        Throwable realPerson = tr.getCause();
        String msg;
        if (realPerson instanceof ClientException) {
            msg = "请检查网络环境";
        } else if (realPerson instanceof ServiceException) {
            ServiceException se = (ServiceException) realPerson;
            // A 404 from the service means the remote file is missing; any other status is shown
            // as a number.
            if (se.getStatusCode() == 404) {
                msg = "下载文件不存在";
            } else {
                msg = "服务器异常:" + se.getStatusCode();
            }
        } else {
            // For other causes this is RuntimeException's message, which for a wrapped cause is
            // the cause's toString.
            msg = super.getMessage();
        }
        return msg;
    }
}
