/*
 * Codes for H5 pages, a cache policy and a more-menu type, each held as a digit string rather than
 * an int.
 */
package ucux.lib.config;

public class BsConfig {

    //H5 加载缓存策略
    public static final String CACHE_POLICY_DEFUALT = "0";
    public static final String CACHE_POLICY_NO_CACHE = "1";
    public static final String CACHE_POLICY_CACHE_ONLY = "2";

    //H5 more menu
    public static final String MORE_MENU_TYPE_NONE = "0";
    public static final String MORE_MENU_TYPE_BASE = "1";
    public static final String MORE_MENU_TYPE_ALL = "2";
    


}
