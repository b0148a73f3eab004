/*
 * Creates a native express ad object in one of two ways and forwards loadAd to it. When
 * PluginLoader reports plugins enabled, the class is loaded through LightApp and built by
 * reflection into pluginInstance. Otherwise the class is constructed directly into plugin. At most
 * one of the two ends up set, and loadAd calls whichever one exists.
 */
package local;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginLoader;

import java.lang.reflect.Constructor;

public class NativeExpressAdWrapper {

    public UnifiedVivoNativeExpressAdPlugin plugin;
    public final static String TAG = "g";

    public Object pluginInstance;

    public Class pluginClass;

    public NativeExpressAdWrapper(Activity activity, AdParams adParams, UnifiedVivoNativeExpressAdListener adListener) {

        if (PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(activity,"com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdPlugin");
            try {
                // getConstructor finds only a public constructor with exactly these three
                // parameter types in this order. A failure here or in newInstance, including a
                // null pluginClass, is caught below and leaves pluginInstance null.
                Constructor constructor = pluginClass.getConstructor(Activity.class, AdParams.class, UnifiedVivoNativeExpressAdListener.class);
                Object instance = constructor.newInstance(activity, adParams, adListener);
                pluginInstance = instance;
                VADLog.d(TAG,"UnifiedVivoBannerAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        }else{
            plugin = new UnifiedVivoNativeExpressAdPlugin(activity,adParams,adListener);
        }
    }

    public void loadAd() {
        if (plugin != null) {
            plugin.loadAd();
        }else if(pluginClass != null && pluginInstance != null){
            try {
                // Null parameter-type and argument arrays are passed for the no-argument loadAd.
                // Exceptions are only logged, so the caller gets no sign that the load failed.
                ReflectUtils.invokeMethod(pluginInstance,"loadAd",null,null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

}
