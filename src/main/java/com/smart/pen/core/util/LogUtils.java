/*
 * Appends timestamped lines to log files on external storage, in a default folder or a named one.
 * Each call opens, writes, flushes and closes its own writer, so calls don't depend on one
 * another.
 */
package com.smart.pen.core.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    private static Writer writer;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static void log(String str) {
        logToDir(str, null);
    }

    public static void logToDir(String str, String dirName) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";

        String dir = dirName == null ? "com.smart.pen.core" : dirName;

        dir = path + dir + "/";

        DirUtils.ensureDirectory(dir);
        Date now = new Date(System.currentTimeMillis());
        String timestamp = dateFormat.format(now);
        // The format gives 14 digits. The first 12 run from year to minute, so each new minute
        // starts a new file.
        String filename = "log_" + timestamp.substring(0, 12) + ".txt";
        try {
            // The true flag opens the file in append mode, so lines add to an existing file.
            writer = new BufferedWriter(new FileWriter(dir + filename, true), 256);
            // Characters 10 to 13 are minutes and seconds and prefix each line.
            writer.write(timestamp.substring(10, 14) + "\t");
            writer.write(str);
            writer.write("\r\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
