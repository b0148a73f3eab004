/*
 * Wraps a splash ad so callers use one API whether the ad object is constructed directly or loaded
 * as a plugin class and built reflectively. PluginLoader.isPluginEnabled() decides the path once,
 * in the constructor. Each method prefers plugin. Otherwise, when both pluginClass and
 * pluginInstance are set, it looks up the method on pluginClass and invokes it on pluginInstance.
 * Exceptions from the reflective path are logged and swallowed, and the price getters then return
 * -1001 or "".
 */
package local;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.galbetec.PluginLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UnifiedSplashAdWrapper {

    public UnifiedVivoSplashAdPlugin plugin;
    public final static String TAG = "i";

    public Object pluginInstance;

    public Class pluginClass;

    public UnifiedSplashAdWrapper(Activity activity, UnifiedVivoSplashAdListener adListener, AdParams adParams) {

        if (PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(activity,"com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin");
            try {
                // The splash constructor takes the listener before AdParams, unlike the other
                // wrappers. getConstructor needs this exact order or construction fails and
                // pluginInstance stays null.
                Constructor constructor = pluginClass.getConstructor(Activity.class, UnifiedVivoSplashAdListener.class, AdParams.class); 
                Object instance = constructor.newInstance(activity, adListener, adParams);
                pluginInstance = instance;
                VADLog.d(TAG,"UnifiedVivoSplashAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        }else{
            plugin = new UnifiedVivoSplashAdPlugin(activity,adListener,adParams);
        }
    }

    public void loadAd() {
        if (plugin != null) {
            plugin.loadAd();
        } else if(pluginClass != null && pluginInstance != null){
            try {
                // getDeclaredMethod finds only methods declared directly on the loaded class, not
                // inherited ones.
                Method method = pluginClass.getDeclaredMethod("loadAd");
                method.invoke(pluginInstance);
            } catch (Exception e) {
                VADLog.print(e);
            }

        }
    }

    public void destroy() {

        if (plugin != null) {
            plugin.destroy();
        }else if(pluginClass != null && pluginInstance != null){
            try {
                // A failure in the plugin's destroy is wrapped in InvocationTargetException and
                // only logged, so the caller cannot tell whether cleanup ran.
                Method method = pluginClass.getDeclaredMethod("destroy");
                method.invoke(pluginInstance);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendWin(int ecpm) {
        if (plugin != null) {
            plugin.sendWinNotification(ecpm);
        }else if(pluginClass != null && pluginInstance != null){
            try {
                // getMethod also finds inherited public methods, but parameter types must match
                // exactly: the plugin declares int parameters.
                Method method = pluginClass.getMethod("sendWinNotification",int.class);
                method.invoke(pluginInstance,ecpm);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendLoss(int winEcpm,int lossReason,int adnId,String adnName) {
        if (plugin != null) {
            plugin.sendLossNotification(winEcpm, lossReason, adnId, adnName);
        }else if(pluginClass != null && pluginInstance != null){
            try {
                // The four parameter types must appear in the order of the plugin's signature, and
                // the arguments below must follow the same order.
                Method method = pluginClass.getMethod("sendLossNotification",int.class, int.class, int.class, String.class);
                method.invoke(pluginInstance,winEcpm, lossReason, adnId, adnName);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public int getPrice() {
        if(plugin != null) {
            return plugin.getPrice();
        }else if(pluginClass != null && pluginInstance != null){
            try {
                Method method = pluginClass.getDeclaredMethod("getPrice");
                // The cast to Integer accepts null, but returning it as int unboxes it inside the
                // try. A null result therefore throws NullPointerException, which is caught, and
                // the method returns -1001.
                return (Integer) method.invoke(pluginInstance);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
        // Reached when there is no object, when pluginClass or pluginInstance is missing, or when
        // any reflective step throws.
        return -1001;
    }

    public String getPriceLevel() {
        if (plugin != null) {
            return plugin.getPriceLevel();
        }else if(pluginClass != null && pluginInstance != null){
            try {
                Method method = pluginClass.getDeclaredMethod("getPriceLevel");
                // A null from the plugin is returned as null. The empty string below is used only
                // when there is no object or the call fails.
                return (String) method.invoke(pluginInstance);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
        return "";
    }
}
