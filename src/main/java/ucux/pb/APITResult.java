package ucux.pb;

/**
 * The server's result wrapper with typed data.
 */
public class APITResult<T> extends APIResult {

    public T getData() {
        return data;
    }

    /**
     * Null until set; the inherited no-argument constructor leaves it unset.
     */
    public T data;
}
