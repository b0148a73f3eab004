/*
 * Wraps a banner ad so callers use one API whether the ad class comes from the loaded plugin or
 * from the bundled SDK. The constructor picks the mode from PluginLoader.isPluginEnabled at
 * construction time. It sets bannerPlugin, or pluginInstance, or neither if reflective
 * construction throws; in that last case loadBannerAd and destroyBannerAd do nothing. Errors from
 * reflective calls are logged and swallowed.
 */
package local;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdPlugin;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

public class BannerAdWrapper {

    public static final String TAG = "d";

    //反射对象
    public Class pluginClass;
    public Object pluginInstance;

    public UnifiedVivoBannerAdPlugin bannerPlugin;

    public BannerAdWrapper(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(activity, "com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdPlugin");
            try {
                // Any Throwable raised here, including one caused by a null class from
                // loadPluginClass, is logged and leaves pluginInstance null.
                pluginInstance = ReflectUtils.newInstance(pluginClass, new Class[]{Activity.class, AdParams.class, UnifiedVivoBannerAdListener.class}, new Object[]{activity, adParams, listener});
                VADLog.d(TAG, "UnifiedVivoBannerAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        } else {
            bannerPlugin = new UnifiedVivoBannerAdPlugin(activity, adParams, listener);
        }
    }

    public void destroyBannerAd() {
        // The direct object takes precedence; the reflective destroy runs only when both the class
        // and the instance are set.
        if (bannerPlugin != null) {
            bannerPlugin.destroy();
        } else {
            if (pluginClass != null) {
                if (pluginInstance != null) {
                    try {
                        ReflectUtils.invokeMethod(pluginInstance, "destroy", null, null);
                    } catch (Exception e) {
                        VADLog.print(e);
                    }
                }
            }
        }
    }

    /**
     * 加载插件广告
     *
     */
    public void loadBannerAd() {
        if (bannerPlugin != null) {
            bannerPlugin.loadAd();
        } else {
            if (pluginClass != null) {
                if (pluginInstance != null) {
                    try {
                        ReflectUtils.invokeMethod(pluginInstance, "loadAd", null, null);
                    } catch (Exception e) {
                        VADLog.print(e);
                    }
                }
            }
        }
    }
}
