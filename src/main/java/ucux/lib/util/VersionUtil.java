package ucux.lib.util;

public class VersionUtil {

    /**
     * Compares two version names part by part, numerically where both parts are numbers, so
     * "4.10" sorts after "4.9"; a missing part counts as 0. Negative when a is older than b.
     */
    public static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part becomes "0", so "4.1" and "4.1.0" compare equal.
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                // If either part is not a whole number, the parts are compared as text, ignoring
                // case. So "2a" sorts after "10".
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
