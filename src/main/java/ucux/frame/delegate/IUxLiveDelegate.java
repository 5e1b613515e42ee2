package ucux.frame.delegate;

/**
 * The live-course module's delegate.
 */
public interface IUxLiveDelegate extends ICommonDelegate {
}
