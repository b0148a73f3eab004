/*
 * Wraps a native ad, creating either a plugin class instance by reflection, when the plugin is on
 * at construction, or the bundled SDK class. loadNativeAd forwards to whichever exists and prefers
 * the direct object. The reflective call runs only when both the class and the instance are set,
 * and it logs and swallows any Exception. If construction threw, no object exists and loading does
 * nothing.
 */
package local;

import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.vnative.ProVivoNativeAdListener;
import com.vivo.mobilead.unified.vnative.ProVivoNativeAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

import java.lang.reflect.Constructor;

public class NativeAdWrapper {

    public static final String TAG = "b";

    //反射对象
    public Class pluginClass;
    public Object pluginObject;
    public ProVivoNativeAdPlugin nativePlugin;

    public NativeAdWrapper(Context context, AdParams adParams, ProVivoNativeAdListener listener) {
        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(context, "com.vivo.mobilead.unified.vnative.ProVivoNativeAdPlugin");
            try {
                // Unlike the activity-based wrappers, this constructor takes a Context; a null
                // class or missing public constructor is caught below and leaves pluginObject
                // null.
                Constructor declaredConstructor = pluginClass.getConstructor(new Class[]{Context.class, AdParams.class, ProVivoNativeAdListener.class});
                pluginObject = declaredConstructor.newInstance(context, adParams, listener);
                VADLog.d(TAG, "ProVivoNativeAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        } else {
            nativePlugin = new ProVivoNativeAdPlugin(context, adParams, listener);
        }
    }

    /**
     * 加载插件广告
     */
    public void loadNativeAd() {
        if (nativePlugin != null) {
            nativePlugin.loadAd();
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "loadAd", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }
}
