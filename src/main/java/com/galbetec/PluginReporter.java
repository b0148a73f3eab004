/*
 * Sends plugin statistics through a PluginInterface that is created anew for each send. A report
 * goes out immediately or waits in pendingReports until flushPendingReports runs. reportLoad
 * builds a load report from the ready plugin, then sends or queues it. addDownloadReport builds a
 * download report and sends it through reportMap, which takes the application from the SDK
 * initializer. Exceptions in the send paths are caught and dropped, so a failed report never
 * reaches the caller.
 */
package com.galbetec;

import android.app.Application;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.manager.entity.PluginInfo;
import com.vivo.mobilead.bridge.PluginInterface;

import java.util.HashMap;
import java.util.Map;

import local.AdSdkInitializer;

public class PluginReporter {
    public static volatile PluginReporter instance;
    /**
     * Event key to parameter map. A later add with the same event replaces the earlier map, so
     * only the newest queued report per event is kept.
     */
    public HashMap pendingReports = new HashMap();

    /**
     * Double-checked lazy creation; the volatile field makes the instance created by one thread
     * visible to others.
     */
    public static PluginReporter getInstance() {
        if (instance == null) {
            synchronized (PluginReporter.class) {
                if (instance == null) {
                    instance = new PluginReporter();
                }
            }
        }
        return instance;
    }

    public void add(String event, HashMap data) {
        pendingReports.put(event, data);
    }

    public void report(Application application, String event, HashMap data) {
        try {
            final PluginInterface pluginInterface = (PluginInterface) PluginLoader.createPluginInterface(application);
            if (pluginInterface != null) {
                pluginInterface.reportPlugin(event, data);
            }
        } catch (Exception e) {
        }
    }

    public void flushPendingReports(Application application) {
        try {
            // One interface serves the whole flush. If it could not be created, the loop sends
            // nothing but the reports are still cleared.
            if (!pendingReports.isEmpty()) {
                final PluginInterface pluginInterface = (PluginInterface) PluginLoader.createPluginInterface(application);
                for (Object eventObj : pendingReports.keySet()) {
                    String event = (String) eventObj;
                    if (pluginInterface != null) {
                        pluginInterface.reportPlugin(event, (Map) pendingReports.get(event));
                    }
                }
                pendingReports.clear();
            }
        } catch (Exception e) {
        }
    }

    public void reportLoad(Application application, String errorMessage, long loadStartTime, int loadStatus, boolean immediate) {
        HashMap params = new HashMap();
        PluginInfo readyPlugin = LightApp.getInstance().getReadyPlugin();
        // Direct init runs with no plugin ready, and then there is no plugin load to report.
        if (readyPlugin == null) {
            return;
        }
        params.put("pluginSv", String.valueOf(readyPlugin.version));
        params.put("pluginSvN", String.valueOf(readyPlugin.versionName));
        params.put("pluginApiVersion", String.valueOf(readyPlugin.apiVersion));
        // Only a status of -1 carries the error message as reason.
        if (loadStatus == -1) {
            params.put("reason", errorMessage);
        }
        // Elapsed milliseconds since loadStartTime; a start of 1000 with the clock at 1250 gives
        // "250".
        params.put("loadTime", String.valueOf(System.currentTimeMillis() - loadStartTime));
        params.put("pluginLoadStatus", String.valueOf(loadStatus));
        params.put("strategyId", String.valueOf(readyPlugin.strategyId));
        // immediate sends now. Otherwise the report waits for flushPendingReports and replaces any
        // earlier queued report for the same event.
        if (immediate) {
            PluginReporter.getInstance().report(application, "244", params);
        } else {
            PluginReporter.getInstance().add("244", params);
        }
    }

    public void reportMap(Map params) {
        try {
            // With no application context yet, the report is dropped.
            Application application = AdSdkInitializer.getInstance().getAppContext();
            if (application != null) {
                PluginInterface pluginInterface = (PluginInterface) PluginLoader.createPluginInterface(application);
                if (pluginInterface != null) {
                    pluginInterface.reportPlugin(params);
                }
            }
        } catch (Exception e) {
        }
    }

    public void addDownloadReport(String pluginSv, String pluginSvN, String pluginApiVersion, int status, String message, String strategyId, boolean isBreakpointDl) {
        HashMap params = new HashMap();
        params.put("dlPluginSv", pluginSv);
        params.put("dlPluginSvN", pluginSvN);
        params.put("dlPluginApiVersion", pluginApiVersion);
        params.put("cfrom", "242");
        params.put("pluginDlStatus", String.valueOf(status));
        // Only a failed download (status 0) carries a reason. isBreakpointDl is encoded as "1" or
        // "0".
        if (status == 0) {
            params.put("reason", message);
        }
        // String.valueOf turns a null strategyId into the text "null".
        params.put("strategyId", String.valueOf(strategyId));
        params.put("isBreakpointDl", isBreakpointDl ? "1" : "0");
        PluginReporter.getInstance().reportMap(params);
    }
}
