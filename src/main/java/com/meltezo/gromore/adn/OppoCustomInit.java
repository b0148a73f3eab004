/*
 * Starts the OPPO ad SDK for the GroMore mediation layer and reports back when it is ready.
 * initializeADN returns at once and does the work on a named background thread. That thread checks
 * the app id, builds init parameters with the shared debug flag, and calls the SDK's init with a
 * listener. Only the listener's success path signals the base class.
 */
package com.meltezo.gromore.adn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import data.AdConfig;

import java.util.Map;

@Keep
public class OppoCustomInit extends MediationCustomInitLoader {
    private static final String TAG = "[Oppo]CustomInit";

    @Override
    public String getNetworkSdkVersion() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> extraMap) {
        // Returns without starting a thread once the base class reports initialization as done.
        if (isInit()) return;
        new Thread(() -> {
            String appId = config == null ? null : config.getAppId();
            // A null config is handled like a missing app id and ends in the skip branch.
            if (context != null && !TextUtils.isEmpty(appId)) {
                try {
                    InitParams initParams = new InitParams.Builder()
                            .setDebug(AdConfig.debug)
                            .build();
                    // Passes the application context rather than the caller's, so the SDK gets a
                    // context tied to the app, not to one screen.
                    MobAdManager.getInstance().init(
                            context.getApplicationContext(),
                            appId,
                            initParams,
                            new IInitListener() {
                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "OPPO SDK initialized");
                                    callInitSuccess();
                                }

                                @Override
                                public void onFailed(String reason) {
                                    // The failure is only logged; no failure callback reaches the
                                    // mediation layer.
                                    Log.e(TAG, "OPPO SDK initialization failed: " + reason);
                                }
                            }
                    );
                } catch (Throwable t) {
                    // Catching Throwable means an Error thrown by the SDK also ends as a log line
                    // instead of escaping the worker thread.
                    Log.e(TAG, "OPPO SDK initialization failed", t);
                }
            } else {
                Log.e(TAG, "OPPO SDK initialization skipped: context or appId is empty");
            }
        }, TAG + "-init").start();
    }
}
