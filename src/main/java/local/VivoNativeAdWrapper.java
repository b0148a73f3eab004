/*
 * Wraps the ad SDK's native ad plugin so that callers create and load it the same way whether the
 * plugin class is loaded at run time or linked directly. PluginLoader.isPluginEnabled() decides
 * which way the constructor goes. The constructor fills at most one of plugin and pluginInstance,
 * and loadAd dispatches on whichever is set.
 */
package local;

import android.app.Activity;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginLoader;

/**
 * 原生广告位
 *
 */
public class VivoNativeAdWrapper {

    /**
     * Set only on the linked path, and loadAd checks it before pluginInstance.
     */
    public VivoNativeAdPlugin plugin;

    public final static String TAG = "j";

    public Object pluginInstance;

    /**
     * The loaded class is not kept, so only pluginInstance decides whether loadAd can go through
     * reflection.
     */
    public VivoNativeAdWrapper(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener){

        if (PluginLoader.isPluginEnabled()) {
            Class loadPluginClass = LightApp.getInstance().loadPluginClass(activity,"com.vivo.mobilead.nativead.VivoNativeAdPlugin");
            try {
                // Picks the constructor by these three parameter types. Any Throwable is logged
                // and leaves pluginInstance null, so loadAd then does nothing and no error reaches
                // the caller.
                Object instance = ReflectUtils.newInstance(loadPluginClass,new Class[]{Activity.class, NativeAdParams.class, NativeAdListener.class},new Object[]{activity, nativeAdParams, adListener});
                pluginInstance = instance;
                VADLog.d(TAG,"UnifiedVivoFloatIconAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        }else{
            plugin = new VivoNativeAdPlugin(activity,nativeAdParams,adListener);
        }
    }

    public void loadAd() {
        if(plugin != null) {
            plugin.loadAd();
        }else if(pluginInstance != null){
            try {
                // Calls the no-argument loadAd by name; a failure is logged, not rethrown.
                ReflectUtils.invokeMethod(pluginInstance,"loadAd",null,null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }

    }

}
