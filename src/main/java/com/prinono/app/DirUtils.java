package com.prinono.app;

import android.content.Context;

import java.io.File;

public class DirUtils {

    /**
     * A folder under the external cache, or the internal cache when there is no external storage.
     * It is created when missing.
     */
    public static File getDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null)
            base = context.getCacheDir();
        File dir = new File(base, name);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
