/*
 * Wraps a floating-icon ad, choosing at construction between a reflectively created plugin object
 * and the bundled SDK class, depending on whether the plugin is on. Each method forwards to
 * whichever object exists, and the direct one is checked first. If neither exists, because
 * construction threw, calls do nothing. Unlike the banner wrapper, no class reference is kept;
 * only the instance is checked before a reflective call.
 */
package local;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

public class FloatIconAdWrapper {

    public static final String TAG = "e";

    public Object pluginObject;

    public UnifiedVivoFloatIconAdPlugin floatIconPlugin;

    public FloatIconAdWrapper(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            Class<?> aClass = LightApp.getInstance().loadPluginClass(activity, "com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdPlugin");
            try {
                // A Throwable from a null or unloadable class is caught here and leaves
                // pluginObject null.
                pluginObject = ReflectUtils.newInstance(aClass, new Class[]{Activity.class, AdParams.class, UnifiedVivoFloatIconAdListener.class}, new Object[]{activity, adParams, listener});
                VADLog.d(TAG, "UnifiedVivoFloatIconAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        } else {
            floatIconPlugin = new UnifiedVivoFloatIconAdPlugin(activity, adParams, listener);
        }
    }

    public void destroyFloatIconAd(){
        if (floatIconPlugin != null){
            floatIconPlugin.destroy();
        }else {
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
     * Reflective dispatch finds the one-argument showAd by its Activity parameter type, which
     * keeps it apart from the three-argument overload.
     */
    public void showFloatIconAd(Activity context) {
        if (floatIconPlugin != null){
            floatIconPlugin.showAd(context);
        }else {
            if (pluginObject != null) {
                try {
                    // Only Exception is caught, so an Error raised inside the plugin propagates to
                    // the caller.
                    ReflectUtils.invokeMethod(pluginObject, "showAd", new Class[]{Activity.class}, new Object[]{context});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

    /**
     * The int arguments are boxed into the Object array, while int.class in the type array selects
     * the primitive overload; for example, offsetHeight 200 and magneticSide 1 reach
     * showAd(Activity, int, int).
     */
    public void showFloatIconAd(Activity context, int offsetHeight, int magneticSide) {
        if (floatIconPlugin != null){
            floatIconPlugin.showAd(context, offsetHeight, magneticSide);
        }else {
            if (pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "showAd", new Class[]{Activity.class, int.class, int.class}, new Object[]{context, offsetHeight, magneticSide});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }
    public void loadFloatIconAd() {
        if (floatIconPlugin != null){
            floatIconPlugin.loadAd();
        }else {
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
