/*
 * Builds a new array of three skin colour resource ids on each call, so a caller may change its
 * copy.
 */
package ucux.frame.util;

import ucux.frame.R;

public class UIUtil {

    /**
     * Colours of the pull-to-refresh spinner (SwipeRefreshLayout.setColorSchemeResources).
     */
    public static int[] getColorSchemeResources() {
        return new int[]{R.color.skin_color_primary, R.color.skin_chat_msg_bg_end_color,
                R.color.skin_uinfo_top_bg_start_color};
    }
}
