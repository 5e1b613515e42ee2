// Stand-in for the unserved ms.tool library's ListUtil: collection checks.
package ms.tool;

import java.util.Collection;

public class ListUtil {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
