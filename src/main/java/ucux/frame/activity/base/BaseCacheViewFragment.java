package ucux.frame.activity.base;

import ms.widget.CacheViewFragment;

/**
 * Base of the home tabs whose view is built once and kept (see CacheViewFragment).
 */
public abstract class BaseCacheViewFragment extends CacheViewFragment {
}
