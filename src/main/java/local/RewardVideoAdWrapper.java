/*
 * Gives callers one reward video API whether the ad object was constructed directly or loaded as a
 * plugin class and built by reflection. The constructor picks the path once from
 * PluginLoader.isPluginEnabled(). Every later method tries plugin first and otherwise falls back
 * to a reflective call on pluginInstance. When neither object exists, the method does nothing.
 * Reflective failures are logged and swallowed rather than rethrown, so the two price getters
 * return fixed fallback values instead.
 */
package local;

import android.app.Activity;
import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class RewardVideoAdWrapper {

    /**
     * Set only on the direct path. When it is non-null, each method calls it without reflection.
     */
    public UnifiedVivoRewardVideoAdPlugin plugin;
    public final static String TAG = "h";

    /**
     * Set only when reflective construction succeeds. It is held as Object, so every call on it
     * goes through reflection.
     */
    public Object pluginInstance;

    public Class pluginClass;

    public RewardVideoAdWrapper(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener adListener) {

        if (PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(context,"com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin");
            try {
                // The plugin must expose a public constructor taking Context, not Activity, in
                // this parameter order. Otherwise the lookup throws and pluginInstance stays null.
                Constructor constructor = pluginClass.getConstructor(Context.class, AdParams.class, UnifiedVivoRewardVideoAdListener.class);
                Object instance = constructor.newInstance(context, adParams, adListener);
                pluginInstance = instance;
                VADLog.d(TAG,"UnifiedVivoRewardVideoAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        }else{
            plugin = new UnifiedVivoRewardVideoAdPlugin(context,adParams,adListener);
        }
    }

    public void loadAd() {
        if (plugin != null) {
            plugin.loadAd();
        } else if (pluginClass != null && pluginInstance != null) {
            try {
                // getDeclaredMethod looks only at methods declared on the loaded class itself, not
                // inherited ones. An exception thrown inside loadAd arrives wrapped in
                // InvocationTargetException and is caught below.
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
        }else if(pluginInstance != null){
            try {
                ReflectUtils.invokeMethod(pluginInstance,"destroy",null,null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendWin(int ecpm) {
        if (plugin != null) {
            plugin.sendWinNotification(ecpm);
        }else if(pluginInstance != null){
            try {
                // The parameter type is the primitive int.class, and ecpm is boxed into the Object
                // array.
                ReflectUtils.invokeMethod(pluginInstance,"sendWinNotification",new Class[]{int.class},new Object[]{ecpm});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendLoss(int winEcpm,int lossReason,int adnId,String adnName) {
        if (plugin != null) {
            plugin.sendLossNotification(winEcpm, lossReason, adnId, adnName);
        }else if(pluginInstance != null){
            try {
                // The type array and the argument array must stay aligned with the plugin
                // signature in this order: winEcpm, lossReason, adnId, adnName.
                ReflectUtils.invokeMethod(pluginInstance,"sendLossNotification",new Class[]{int.class, int.class, int.class, String.class},new Object[]{winEcpm, lossReason, adnId, adnName});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void showAd(Activity activity) {
        if (plugin != null) {
            plugin.showAd(activity);
        }else if(pluginClass != null && pluginInstance != null){
            try {
                // The lookup needs the exact Activity parameter type declared on the loaded class.
                Method method = pluginClass.getDeclaredMethod("showAd",Activity.class);
                method.invoke(pluginInstance,activity);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        if (plugin != null) {
            plugin.setMediaListener(mediaListener);
        }else if(pluginInstance != null){
            try {
                ReflectUtils.invokeMethod(pluginInstance,"setMediaListener",new Class[]{MediaListener.class},new Object[]{mediaListener});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public int getPrice() {
        if(plugin != null) {
            return plugin.getPrice();
        }else if(pluginInstance != null){
            try {
                // The (int) cast unboxes the returned Object. A null result throws
                // NullPointerException, which is caught, so the method falls through to -1001.
                return (int) ReflectUtils.invokeMethod(pluginInstance,"getPrice",null,null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
        // Returned when there is no object or any reflective step throws. Callers can therefore
        // get -1001 instead of a real price.
        return -1001;
    }

    public String getPriceLevel() {
        if (plugin != null) {
            return plugin.getPriceLevel();
        }else if(pluginInstance != null){
            try {
                // A null returned by the plugin is passed through as null. The empty string is
                // returned only when there is no object or a call throws.
                return (String) ReflectUtils.invokeMethod(pluginInstance,"getPriceLevel",null,null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
        return "";
    }
}
