package ucux.app.browser;

import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * In-memory answers of SubApp/IsTrustHost, by host, so each host is asked about once per run.
 */
public class BsHostCacheMgr {

    private static final BsHostCacheMgr INSTANCE = new BsHostCacheMgr();

    public static BsHostCacheMgr instance() {
        return INSTANCE;
    }

    private final Set<String> trustHosts = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> unTrustHosts = Collections.synchronizedSet(new HashSet<String>());

    private BsHostCacheMgr() {
    }

    /**
     * Null, a bare host, or a full URL all map to one lowercase key, so lookups ignore case.
     */
    private static String toHost(String urlOrHost) {
        if (urlOrHost == null) return "";
        // Only a value containing "://" is parsed as a URL. Anything else is used as the host as
        // it is.
        String host = urlOrHost.contains("://") ? Uri.parse(urlOrHost).getHost() : urlOrHost;
        return host == null ? "" : host.toLowerCase();
    }

    public boolean isTrustHost(String host) {
        return trustHosts.contains(toHost(host));
    }

    public boolean isUnTrustHost(String host) {
        return unTrustHosts.contains(toHost(host));
    }

    /** @param url a page address; its host is kept */
    public void addTrustHost(String url) {
        String host = toHost(url);
        // Removing from the other set first keeps a host in at most one set, so the newest answer
        // wins.
        unTrustHosts.remove(host);
        trustHosts.add(host);
    }

    /** @param url a page address; its host is kept */
    public void addNoTrustHost(String url) {
        String host = toHost(url);
        trustHosts.remove(host);
        unTrustHosts.add(host);
    }
}
