package ucux.app.v4.activitys.home;

/**
 * Implemented by a home tab fragment that reacts when its tab is tapped twice quickly.
 */
public interface OnTabDoubleClickListener {
    void onTabDoubleClick();
}
