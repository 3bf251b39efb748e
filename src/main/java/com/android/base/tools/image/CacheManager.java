package com.android.base.tools.image;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache (internal and external cache folders, Glide's disk cache among them): its size
 * for the settings screen, and clearing it.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Size in megabytes with up to two decimals, e.g. "12.5M"; an empty cache gives "0M". */
    public String getCacheSize(Context context) {
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return new DecimalFormat("0.##").format(bytes / (1024.0 * 1024.0)) + "M";
    }

    /** Empties both cache folders and Glide's memory cache; call on the main thread. */
    public void clearCache(Context context) {
        Glide.get(context).clearMemory();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
