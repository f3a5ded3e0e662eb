/*
 * Creates a path with any missing parents and reports whether it now exists as a directory.
 */
package com.smart.pen.core.util;

import java.io.File;

public class DirUtils {
    public static boolean ensureDirectory(String path) {
        File f = new File(path);
        f.mkdirs();
        return f.isDirectory();
    }
}
