// Stand-in for the vivo ad SDK (com.vivo.mobilead.adinterface.PluginInterfaceImpl, created by name): the update query reads the
// update answer from the address in the system property "vivo.plugin.update.url" (a file: or local http: address, no vivo server),
// a download copies the plug-in file (resuming a partial file, checking the MD5), and reports are kept in memory.
package com.vivo.mobilead.adinterface;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginInterfaceImpl implements PluginInterface {
    public static final String UPDATE_URL_PROPERTY = "vivo.plugin.update.url";
    public static final int ERROR_NO_SERVER = -1;
    public static final int ERROR_IO = -2;
    public static final int ERROR_MD5 = -3;

    /** Every report sent, oldest first; "cfrom" holds the event id. */
    public static final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void queryNetWorkUpdate(int reason, int type, OnPluginUpdateListener listener) {
        String url = System.getProperty(UPDATE_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            listener.onFailure("no update server configured", ERROR_NO_SERVER);
            return;
        }
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, null, 0);
            listener.onSuccess(out.toString("UTF-8"));
        } catch (Exception e) {
            listener.onFailure(String.valueOf(e.getMessage()), ERROR_IO);
        }
    }

    @Override
    public File downloadPlugin(Context context, String url, String filePath, String md5, PluginDownloadListener listener) {
        File file = new File(filePath);
        try {
            long start = file.exists() ? file.length() : 0;
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                long skipped = 0;
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0) break;
                    skipped += n;
                }
                listener.onDownloadStart(total, start);
                copy(in, out, listener, total <= 0 ? 0 : total);
            }
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                file.delete();
                listener.onError(ERROR_MD5, "md5 mismatch");
                return null;
            }
            listener.onDownloadComplete(file);
            return file;
        } catch (Exception e) {
            listener.onError(ERROR_IO, String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    public void reportPlugin(String event, Map params) {
        Map<String, Object> report = new HashMap<>(params);
        report.put("cfrom", event);
        reports.add(report);
    }

    @Override
    public void reportPlugin(Map params) {
        reports.add(new HashMap<String, Object>(params));
    }

    private static void copy(InputStream in, OutputStream out, PluginDownloadListener listener, long total) throws Exception {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null && total > 0) {
                listener.onProgressUpdate((int) (done * 100 / total));
            }
        }
    }

    public static String md5Of(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
