// Stand-in for the unserved ms.tool library's ValidUtil: input format checks.
package ms.tool;

import java.util.regex.Pattern;

public class ValidUtil {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /** True for an http, https or ftp URL with a host. */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
