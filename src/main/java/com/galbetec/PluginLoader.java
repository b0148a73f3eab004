/*
 * Static helpers that decide whether plugin mode is active and reach plugin-side objects by
 * reflection. createPluginInterface loads the implementation class from the plugin when
 * isPluginEnabled holds. When plugin mode is off or that load returns null, it instantiates the
 * same class name from the host's own class path. Any Throwable yields null. isPluginEnabled needs
 * the enabled switch, PluginSupport and LightApp's plugin mode all to agree.
 */
package com.galbetec;

import android.app.Application;
import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.manager.base.PluginManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

import local.AdSdkInitializer;

public abstract class PluginLoader {
    /**
     * Last update time that triggered a downloader preparation. It starts at -1 so the first due
     * time can fire.
     */
    public static long lastCheckTime = -1;
    public static volatile boolean enabled = true;

    public static Object createPluginInterface(Application application) {
        try {
            Class clz = null;
            if (isPluginEnabled()) {
                clz = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.adinterface.PluginInterfaceImpl");
            }
            // A null class means plugin mode is off or the plugin returned no class, so the copy
            // on the host class path is used instead.
            if (clz == null) {
                return ReflectUtils.newInstance("com.vivo.mobilead.adinterface.PluginInterfaceImpl");
            } else {
                return clz.newInstance();
            }
        } catch (Throwable e) {
            VADLog.print(e);
        }
        return null;
    }

    /**
     * Passes the given context to the plugin's resource singleton through reflection. Does nothing
     * outside plugin mode and swallows any failure.
     */
    public static void registerContext(Application application, PluginApplication context) {
        if (!isPluginEnabled()) {
            return;
        }
        try {
            Class pluginResoureClazz = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.adinterface.PluginResoures");
            if (pluginResoureClazz != null) {
                Object pluginInterfaceImpl = ReflectUtils.invokeStaticMethod(pluginResoureClazz, "getInstance", null, null);
                if (pluginInterfaceImpl != null) {
                    ReflectUtils.invokeMethod(pluginInterfaceImpl, "registerPluginContext", new Class[]{Context.class}, new Object[]{context});
                }
            }
        } catch (Throwable t) {
            VADLog.print(t);
        }
    }

    public synchronized static void updateCheckTime() {
        try {
            long nextUpdateTime = AdSdkInitializer.getInstance().getPluginUpdateTime();
            // Fires once per distinct update time, and only after that time has passed. For
            // example, with nextUpdateTime 5000 and the clock at 6000, lastCheckTime becomes 5000
            // and the downloader is prepared; later calls that still see 5000 do nothing.
            if (lastCheckTime != nextUpdateTime && System.currentTimeMillis() > nextUpdateTime) {
                lastCheckTime = nextUpdateTime;
                AdSdkInitializer.getInstance().prepareDownloader();
            }
        } catch (Exception e) {
            VADLog.print(e);
        }
    }

    public static void checkUpdate(PluginManager callback) {
        LightApp.getInstance().checkRemoteUpdate(callback);
    }

    public static void setEnabled(boolean enabled) {
        PluginLoader.enabled = enabled;
    }

    public static boolean isPluginEnabled() {
        if (!enabled) {
            return false;
        }
        if (!PluginSupport.isSupported()) {
            return false;
        }
        return LightApp.getInstance().isPluginMode();
    }
}
