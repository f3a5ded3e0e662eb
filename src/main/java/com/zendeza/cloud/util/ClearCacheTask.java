package com.zendeza.cloud.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/** Deletes, in the background, the files of a folder whose names start with a prefix. */
public class ClearCacheTask extends AsyncTask<Object, Void, Integer> {

    private final Context context;

    public ClearCacheTask(Context context) {
        this.context = context;
    }

    public AsyncTask<Object, Void, Integer> execute(File dir, String prefix) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, dir, prefix);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        File dir = (File) params[0];
        String prefix = params.length > 1 && params[1] != null ? String.valueOf(params[1]) : "";
        File[] files = dir == null ? null : dir.listFiles();
        int n = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prefix) && f.delete()) {
                    n++;
                }
            }
        }
        return n;
    }
}
