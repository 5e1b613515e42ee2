// Stand-in for the unserved easy.utils library's ListUtil: list helpers that the app calls.
package easy.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** A new list of the items typed as their supertype; empty for a null list. */
    public static <T> List<T> changeToSuperList(Class<T> superClass, List<? extends T> list) {
        List<T> result = new ArrayList<>();
        if (list != null)
            result.addAll(list);
        return result;
    }
}
