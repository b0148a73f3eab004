package com.ixtavio.mobad.cmn.func.report;

import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.adhandler.AdDataSource;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

/**
 * Quick app links ("hap" scheme) carry the deeplink token of the click: it is added to the link as
 * the query parameter "token", with the click's source and trace id.
 */
public final class TokenConsumer {
    private TokenConsumer() {
    }

    public static String consumeToken(String url, AdItemData adItemData, AdContext adContext,
                                      MaterialData materialData, String source, AdDataSource dataSource) {
        if (TextUtils.isEmpty(url) || materialData == null || TextUtils.isEmpty(materialData.getDpToken())) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!"hap".equals(uri.getScheme()) || uri.getQueryParameter("token") != null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon()
                .appendQueryParameter("token", materialData.getDpToken())
                .appendQueryParameter("source", source);
        if (dataSource != null && dataSource.getClickTraceId() != null) {
            builder.appendQueryParameter("clickTraceId", dataSource.getClickTraceId());
        }
        return builder.build().toString();
    }
}
