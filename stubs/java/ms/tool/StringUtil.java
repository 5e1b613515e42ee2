// Stand-in for the unserved ms.tool library's StringUtil: string checks.
package ms.tool;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
