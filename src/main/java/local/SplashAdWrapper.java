/*
 * Wraps a splash ad. Unlike the other wrappers, the underlying object is built in createPlugin
 * rather than in a constructor. loadSplashAd and destroySplashAd do nothing until createPlugin has
 * run and succeeded. Each forwards to the direct SDK object first and otherwise calls the plugin
 * object by reflection, logging and swallowing any Exception.
 */
package local;

import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

public class SplashAdWrapper {

    public static final String TAG = "c";

    public Object pluginObject;
    public ProVivoSplashAdPlugin splashPlugin;

    /**
     * 销毁
     */
    public void destroySplashAd() {
        // If createPlugin ran once in each mode, the direct object from the earlier call still
        // takes precedence here.
        if (splashPlugin != null) {
            splashPlugin.destroy();
        } else {
            if (pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "destroy", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

    /**
     * The mode is read on every call, and the argument order (context, listener, params) differs
     * from the other ad types; the reflective type array must match it.
     */
    public void createPlugin(Context context, ProVivoSplashAdListener splashAdListener, AdParams adParams) {
        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            Class<?> aClass = LightApp.getInstance().loadPluginClass(context, "com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdPlugin");
            try {
                // A Throwable from a null or unloadable class is logged and leaves pluginObject
                // unchanged.
                pluginObject = ReflectUtils.newInstance(aClass, new Class[]{Context.class, ProVivoSplashAdListener.class, AdParams.class}, new Object[]{context, splashAdListener, adParams});
                VADLog.d(TAG, "ProVivoSplashAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        } else {
            splashPlugin = new ProVivoSplashAdPlugin(context, splashAdListener, adParams);
        }
    }

    /**
     * 加载插件广告
     *
     */
    public void loadSplashAd() {
        if (splashPlugin != null) {
            splashPlugin.loadAd();
        } else {
            if (pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "loadAd", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

}
