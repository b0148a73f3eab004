/*
 * Wraps an interstitial ad, using either a plugin class instance made through its public
 * constructor or the bundled SDK class, as chosen by PluginLoader.isPluginEnabled at construction.
 * Each method prefers the direct object and otherwise forwards by reflection only when both
 * pluginClass and pluginObject are set. Methods without a result log and swallow Exceptions.
 * getPrice returns -1001 when nothing can answer, and getPriceLevel returns an empty string.
 */
package local;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

import java.lang.reflect.Constructor;

public class InterstitialAdWrapper {

    public static final String TAG = "f";

    //反射对象
    public Class pluginClass;
    public Object pluginObject;

    public UnifiedVivoInterstitialAdPlugin interstitialPlugin;

    public InterstitialAdWrapper(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        if (com.galbetec.PluginLoader.isPluginEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(activity, "com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin");
            try {
                // getConstructor finds public constructors only, and a null pluginClass throws
                // NullPointerException here, which the Throwable catch absorbs.
                Constructor declaredConstructor = pluginClass.getConstructor(new Class[]{Activity.class, AdParams.class, UnifiedVivoInterstitialAdListener.class});
                pluginObject = declaredConstructor.newInstance(activity, adParams, listener);
                VADLog.d(TAG, "UnifiedVivoBannerAdPlugin create finish");
            } catch (Throwable e) {
                VADLog.print(e);
            }
        } else {
            interstitialPlugin = new UnifiedVivoInterstitialAdPlugin(activity, adParams, listener);
        }
    }

    /**
     * If the plugin returns null, unboxing the Integer throws NullPointerException, which the
     * Throwable catch turns into -1001 as well.
     */
    public int getPrice() {
        if (interstitialPlugin != null) {
            return interstitialPlugin.getPrice();
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    return (Integer) ReflectUtils.invokeMethod(pluginObject, "getPrice", null, null);
                } catch (Throwable e) {
                    VADLog.print(e);
                    return -1001;
                }
            }
        }
        // This is reached when no object was created, so callers must treat -1001 as "no price".
        return -1001;
    }

    public void sendWinNotification(int secondPrice) {
        if (interstitialPlugin != null) {
            interstitialPlugin.sendWinNotification(secondPrice);
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    // secondPrice is boxed into the argument array and matched against int.class.
                    ReflectUtils.invokeMethod(pluginObject, "sendWinNotification", new Class[]{int.class}, new Object[]{secondPrice});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

    public void sendLossNotification(int price, int winPrice, int lossReason, String adSource) {
        if (interstitialPlugin != null) {
            interstitialPlugin.sendLossNotification(price, winPrice, lossReason, adSource);
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    // The four argument types must match the plugin method's signature exactly, in
                    // this order, for the reflective lookup to succeed.
                    ReflectUtils.invokeMethod(pluginObject, "sendLossNotification", new Class[]{int.class, int.class, int.class, String.class}, new Object[]{price, winPrice, lossReason, adSource});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }


    public void showVideoAd(Activity activity) {
        if (interstitialPlugin != null) {
            interstitialPlugin.showVideoAd(activity);
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "showVideoAd", new Class[]{Activity.class}, new Object[]{activity});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

    /**
     * 广告交互视频回调
     */
    public void setMediaListener(MediaListener listener) {
        // The listener object is passed as is; in plugin mode it must be usable as MediaListener
        // on the plugin's side for the call to succeed.
        if (interstitialPlugin != null) {
            interstitialPlugin.setMediaListener(listener);
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "setMediaListener", new Class[]{MediaListener.class}, new Object[]{listener});
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }


    /**
     * 获取广告价格等级
     */
    public String getPriceLevel() {
        if (interstitialPlugin != null) {
            return interstitialPlugin.getPriceLevel();
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    // A null returned by the plugin passes through as null; the empty-string
                    // default applies only when there is no object or the call throws.
                    return (String) ReflectUtils.invokeMethod(pluginObject, "getPriceLevel", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
        return "";
    }


    /**
     * 加载广告
     */
    public void loadAd() {
        if (interstitialPlugin != null) {
            interstitialPlugin.loadAd();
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


    /**
     * 加载视频广告
     */
    public void loadVideoAd() {
        if (interstitialPlugin != null) {
            interstitialPlugin.loadVideoAd();
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "loadVideoAd", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }

    public void showAd() {
        if (interstitialPlugin != null) {
            interstitialPlugin.showAd();
        } else {
            if (pluginClass != null && pluginObject != null) {
                try {
                    ReflectUtils.invokeMethod(pluginObject, "showAd", null, null);
                } catch (Exception e) {
                    VADLog.print(e);
                }
            }
        }
    }
}
