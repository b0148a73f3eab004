// Stand-in for the vivo ad SDK (com.vivo.mobilead): native express (template) ad.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoNativeExpressAdPlugin extends StubAd {
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAdPlugin(Activity context, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        super(adParams);
        this.listener = listener;
    }

    /**
     * Answers at once without any request, unlike the SDK, which loads the ad from its server.
     */
    @Override
    public void loadAd() {
        super.loadAd();
    }

    @Override
    protected void onReady() {
        if (listener != null) listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        if (listener != null) listener.onAdFailed(error);
    }
}
