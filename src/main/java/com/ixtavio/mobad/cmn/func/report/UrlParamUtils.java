package com.ixtavio.mobad.cmn.func.report;

import android.net.Uri;

public final class UrlParamUtils {
    private UrlParamUtils() {
    }

    /**
     * The decoded query parameter, or null when the url has none of that name.
     */
    public static String getUrlParam(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
