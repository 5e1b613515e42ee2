/*
 * A Volley error type with no state of its own. Its constructors only pass through to VolleyError,
 * so handlers can tell this failure apart by its class.
 */
package ucux.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class TokenDenyException extends VolleyError {
    private static final long serialVersionUID = 1L;

    public TokenDenyException() {
        super();
    }

    public TokenDenyException(NetworkResponse response) {
        super(response);
    }

    public TokenDenyException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public TokenDenyException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public TokenDenyException(Throwable cause) {
        super(cause);
    }
}
