package ucux.frame.delegate;

/**
 * What the framework asks of every module delegate.
 */
public interface ICommonDelegate {
    /** Drops the module's cached API services so they are built again (e.g. after a host or token change). */
    void clearApiService();
}
