package error;

import android.net.Uri;
import android.text.TextUtils;

import extend.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class UrlHelper {

    public static String buildUrl(Map params) {
        // Works on a copy, so the removals below leave the caller's map unchanged.
        Map<String, Object> tempParams = new HashMap<>();
        tempParams.putAll(params);
        // If any of the three parts is missing, the result is an empty string rather than a
        // partial URL.
        if (!tempParams.containsKey("scheme") || !tempParams.containsKey("host") || !tempParams.containsKey("path")) {
            return "";
        }
        StringBuilder url = new StringBuilder();

        // Removing the reserved keys leaves only the query entries in the map. The path is
        // appended right after the host, so host "h" and path "/p" give "h/p".
        url.append(tempParams.remove("scheme"))
                .append("://")
                .append(tempParams.remove("host"))
                .append(tempParams.remove("path"));

        if (tempParams.size() > 0) {
            url.append("?");
            for (String key : tempParams.keySet()) {
                // The first pair follows '?' and later pairs get '&'. Keys are not encoded and
                // their order follows HashMap iteration. For example, q="a b" gives "?q=a+b".
                if (url.charAt(url.length() - 1) != '?') {
                    url.append("&");
                }
                url.append(key)
                    .append("=")
                    .append(encodeValue(tempParams.get(key)));
            }
        }
        return url.toString();
    }

    public static Map parseUrl(String url) {
        Map params = new HashMap();

        // A null or empty URL gives an empty map.
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);

        // All three parts must be non-empty, otherwise the map stays empty.
        if ((uri != null)
                && !TextUtils.isEmpty(uri.getScheme())
                && !TextUtils.isEmpty(uri.getHost())
                && !TextUtils.isEmpty(uri.getPath())) {

            params.put("scheme", uri.getScheme());
            params.put("host", uri.getHost());
            params.put("path", uri.getPath());

            Set<String> queryNames = uri.getQueryParameterNames();
            if ((queryNames != null) && !queryNames.isEmpty()) {
                for (String name : queryNames) {
                    if (!TextUtils.isEmpty(name)) {
                        // For a repeated name, Uri returns only the first value, decoded.
                        params.put(name, uri.getQueryParameter(name));
                    }
                }
            }
        }
        return params;
    }

    public static String encodeValue(Object value) {
        String ret = "";
        // A null value encodes to "". If UTF-8 is unsupported, the raw toString is used.
        if (value != null) {
            try {
                ret = URLEncoder.encode(value.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable("OapsParser", e);
                ret = value.toString();
            }
        }
        return ret;
    }

}
