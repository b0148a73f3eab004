/*
 * Starts the vivo ad SDK for the GroMore mediation layer on a named background thread. It needs a
 * media id from the config and an application context that is an Application. It builds an SDK
 * config carrying that id, the shared debug flag and a custom controller. Success reaches the base
 * class through callInitSuccess; failures and skipped starts are only logged.
 */
package com.meltezo.gromore.adn;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;

import data.AdConfig;

import java.util.Map;

@Keep
public class VivoCustomInit extends MediationCustomInitLoader {
    private static final String TAG = "VivoCustomInit";

    @Override
    public String getNetworkSdkVersion() {
        // Reports a fixed string rather than a value read from the SDK.
        return "6.2.7.4";
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> extraMap) {
        // Returns without starting a thread once the base class reports initialization as done.
        if (isInit()) return;
        new Thread(() -> {
            String mediaId = config == null ? null : config.getAppId();
            // A null context leads here to a null application context and so to the skip branch.
            Context applicationContext = context == null ? null : context.getApplicationContext();
            // The instanceof check guards the cast to Application needed by the SDK's init. A
            // non-Application context skips initialization instead of throwing.
            if (applicationContext instanceof Application && !TextUtils.isEmpty(mediaId)) {
                try {
                    // Deny the SDK access to phone state and location.
                    VCustomController controller = new VCustomController() {
                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }
                    };
                    VAdConfig vAdConfig = new VAdConfig.Builder()
                            .setMediaId(mediaId)
                            .setDebug(AdConfig.debug)
                            .setCustomController(controller)
                            .build();
                    // The callback method name is spelled as the SDK interface declares it.
                    VivoAdManager.getInstance().init((Application) applicationContext, vAdConfig, new VInitCallback() {
                        @Override
                        public void suceess() {
                            Log.i(TAG, "vivo SDK initialized");
                            callInitSuccess();
                        }

                        @Override
                        public void failed(@NonNull VivoAdError reason) {
                            // Only logged; the base class gets no failure signal, so nothing in
                            // this class marks initialization as complete.
                            Log.e(TAG, "vivo SDK initialization failed: " + reason);
                        }
                    });
                } catch (Throwable t) {
                    // Catching Throwable keeps an error from the SDK or the config builder on the
                    // worker thread as a log line.
                    Log.e(TAG, "vivo SDK initialization failed", t);
                }
            } else {
                // Covers a null config, an empty media id, a null context and a non-Application
                // context alike.
                Log.e(TAG, "vivo SDK initialization skipped: application or mediaId is empty");
            }
        }, TAG + "-init").start();
    }
}
