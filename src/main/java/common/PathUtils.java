package common;

/**
 * File path helpers.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** Joins a folder and a file name with exactly one "/" between them. */
    public static String join(String dir, String name) {
        String left = dir;
        // All trailing slashes go, so "a//" with "b" gives "a/b". An empty dir gives "/b".
        while (left.endsWith("/")) {
            left = left.substring(0, left.length() - 1);
        }
        String right = name;
        while (right.startsWith("/")) {
            right = right.substring(1);
        }
        return left + "/" + right;
    }
}
