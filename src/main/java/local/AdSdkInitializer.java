/*
 * Initializes the ad SDK once per process, either by loading a plugin class through LightApp and
 * calling its init by reflection, or by calling VivoAdHelper directly. init stores the application
 * and start time, sets up LightApp with an event listener, then wraps the caller's callback so
 * that success sets the shared initialized flag, reports the load and flushes queued reports.
 * Event "243" reports are queued until that flag is set and sent at once afterwards, with both
 * decisions made under this instance's lock. Each plugin-path failure falls back to initGalbeTec,
 * which turns the plugin off and initializes directly.
 */
package local;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.datareporter.b;
import com.vivo.adloadsdk.manager.entity.f;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.vivo.mobilead.utils.SafeVInitCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AdSdkInitializer {

    /**
     * Created lazily by prepareDownloader and null until then, so getPluginUpdateTime returns 0
     * before the first prepareDownloader call.
     */
    public volatile com.galbetec.PluginDownloader pluginDownloader;
    /**
     * Set to true only in the wrapped callback's suceess and cleared in its failed; init reads it
     * to skip repeat work, and the LightApp listener reads it to choose between reporting and
     * queuing.
     */
    public volatile boolean initialized;
    public Application appContext;
    /**
     * Wall-clock milliseconds taken at the start of init and passed to every reportLoad call.
     */
    public long initTime;

    /**
     * The instance is built when this nested class is first initialized, which the JVM does on the
     * first getInstance call.
     */
    public abstract static class SingletonHolder {
        public static final AdSdkInitializer instance = new AdSdkInitializer();

        public static AdSdkInitializer getInstance() {
            return instance;
        }
    }

    public static AdSdkInitializer getInstance() {
        return AdSdkInitializer.SingletonHolder.getInstance();
    }

    public Application getAppContext() {
        return appContext;
    }

    public final void initLightApp(Application application) {
        LightApp.getInstance().setOpenSafetyCheck(true);
        // Every event is logged, but only "243" goes on to the reporter.
        LightApp.getInstance().init(application, new b() {
            @Override
            public void a(String event, HashMap map) {
                VADLog.d("App", event + "  " + map);
                if (TextUtils.equals(event, "243")) {
                    // This lock pairs with the flag write in suceess, so each event is either
                    // queued before the flag turns true (and flushed afterwards) or reported
                    // directly.
                    synchronized (AdSdkInitializer.this) {
                        if (initialized){
                            com.galbetec.PluginReporter.getInstance().report(application, event, map);
                        } else {
                            com.galbetec.PluginReporter.getInstance().add(event, map);
                        }
                    }
                }

            }
        });
        // 如果插件已经准备好，关联插件的Application
        f readyPlugin = LightApp.getInstance().getReadyPlugin();
        // The plugin's Application is registered only when LightApp already has a ready plugin and
        // returns an application for it; otherwise nothing is linked.
        if (readyPlugin != null) {
            PluginApplication pluginApplication = LightApp.getInstance().getApplication(readyPlugin.a);
            if (pluginApplication != null) {
                com.galbetec.PluginLoader.registerContext(application, pluginApplication);
            }
        }
    }

    public final void initGalbeTec(Application application, VAdConfig config, VInitCallback callback,
                            int errorCode, String error) {
        // Turning the plugin off first makes later isPluginEnabled checks, in failed and in the ad
        // wrappers' constructors, take the direct path.
        com.galbetec.PluginLoader.setEnabled(false);
        VivoAdHelper.from().applicationInit(application, config, callback);
        // The caller's errorCode and message go to the reporter; for example, a missing plugin
        // class reports -1 with the "loadPluginClass ... error" text.
        com.galbetec.PluginReporter.getInstance().reportLoad(application, error, initTime, errorCode, true);
    }

    public void init(Application application, VAdConfig config, String connectServer,
                     boolean agreePrivacyStrategy, VInitCallback callback) {
        // A repeat call only signals success, swallowing anything the callback throws; the new
        // config, server and privacy arguments are ignored.
        if (initialized) {
            if (callback != null) {
                try {
                    callback.suceess();
                } catch (Throwable e) {

                }
            }
            return;
        }
        // prepareDownloader builds its downloader from this field, so it must be set before that
        // method runs.
        this.appContext = application;
        initTime = System.currentTimeMillis();
        initLightApp(application);
        SafeVInitCallback proCallback = new SafeVInitCallback(callback) {
            /**
             * 插件模式 插件加载失败也进行初始化回调
             * */
            @Override
            public void failed(VivoAdError galbeTecError) {
                // In plugin mode a plugin failure falls back to direct init instead of reporting
                // failure to the caller; the fallback keeps this wrapper, so its success still
                // marks the instance initialized.
                initialized = false;
                // Fallback example: the plugin's init fails while the plugin is still on, so
                // initGalbeTec turns it off and retries directly with this same wrapper; a second
                // failure then reaches super.failed.
                if (com.galbetec.PluginLoader.isPluginEnabled()) {
                    initGalbeTec(application, config, this, -1, "init plugin error");
                } else {
                    super.failed(galbeTecError);
                }
            }

            @Override
            public void suceess() {
                // The caller's callback runs before the flag is set, so events arriving during it
                // are queued and then flushed two lines below.
                super.suceess();
                synchronized (AdSdkInitializer.this) {
                    initialized = true;
                }
                // A successful load is reported with an empty error, code 1 and the flag's current
                // value.
                com.galbetec.PluginReporter.getInstance().reportLoad(application, "", initTime, 1, initialized);
                com.galbetec.PluginReporter.getInstance().flushPendingReports(application);
            }
        };

        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            try {
                // 1.插件加载
                Class<?> aClass = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.manager.GalbeTecManagerPlugin");
                if (aClass != null) {
                    // 插件加载成功后，直接执行 插件的init方法
                    Method getInstance = aClass.getMethod("getInstance");
                    Object o = getInstance.invoke(null);
                    if (o != null) {
                        // A null or empty connectServer skips the test-server call.
                        if (!TextUtils.isEmpty(connectServer)) {
                            ReflectUtils.invokeMethod(o, "useTestServer", new Class[]{String.class}, new Object[]{connectServer});
                        }
                        ReflectUtils.invokeMethod(o, "setAgreePrivacyStrategy", new Class[]{boolean.class}, new Object[]{agreePrivacyStrategy});
                        // The plugin receives proCallback, so its result flows back through the
                        // same flag-setting and fallback logic.
                        ReflectUtils.invokeMethod(o, "init", new Class[]{Application.class, VAdConfig.class, VInitCallback.class}, new Object[]{application, config, proCallback});
                    } else {
                        VADLog.e("AdInitHelper", "Failed to get plugin instance");
                        initGalbeTec(application, config, proCallback, -1, "Plugin instance is null");
                    }
                } else {
                    com.galbetec.PluginLoader.setEnabled(false);
                    initGalbeTec(application, config, proCallback, -1, "loadPluginClass com.vivo.mobilead.manager.GalbeTecManagerPlugin error");
                }
            } catch (Exception e) {
                VADLog.print(e);
                // The exception message can be null, and it is passed on as the error text
                // unchanged.
                initGalbeTec(application, config, proCallback, -1, e.getMessage());
            }
        } else {
            // The direct path does no reporting here; its load report comes from
            // proCallback.suceess.
            VivoAdHelper.from().applicationInit(application, config, proCallback);
        }
    }

    public long getPluginUpdateTime() {
        if (pluginDownloader != null) {
            return pluginDownloader.getUpdateTime();
        }
        return 0L;
    }

    /**
     * Double-checked lazy creation under this instance's lock. The downloader is handed to
     * PluginLoader.checkUpdate on every call, even when it already existed.
     */
    public void prepareDownloader() {
        if (pluginDownloader == null) {
            synchronized (this) {
                if (pluginDownloader == null) {
                    pluginDownloader = new com.galbetec.PluginDownloader(appContext);
                }
            }
        }
        com.galbetec.PluginLoader.checkUpdate(pluginDownloader);
    }

}
