// Stand-in for the unserved ms.tool library's FileUtil: file name and directory helpers.
package ms.tool;

import java.io.File;

public class FileUtil {

    /** Deletes the directory with everything in it; a missing directory is left alone. */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory())
                    deleteDirectory(child);
                else
                    child.delete();
            }
        }
        dir.delete();
    }

    /** The extension of the file name without its dot, such as "png"; "" when there is none. */
    public static String getSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
