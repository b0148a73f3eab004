package com.ixtavio.cmn.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Videos cached under cacheDir/video, named by their md5 (or by the url's hash without one).
 */
public final class VideoCache {
    private VideoCache() {
    }

    /**
     * The cached file's path, or "" when the video is not cached.
     */
    public static String getCachedPath(Context context, String url, String md5) {
        if (context == null || TextUtils.isEmpty(url)) {
            return "";
        }
        String name = TextUtils.isEmpty(md5) ? Integer.toHexString(url.hashCode()) : md5;
        File file = new File(new File(context.getCacheDir(), "video"), name);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
