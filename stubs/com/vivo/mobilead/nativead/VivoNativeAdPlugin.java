// Stand-in for the vivo ad SDK (com.vivo.mobilead): native ad of the older API.
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.ad.nativead.NativeAdListener;

public class VivoNativeAdPlugin extends StubAd {
    private final NativeAdListener listener;

    public VivoNativeAdPlugin(Activity context, NativeAdParams adParams, NativeAdListener listener) {
        super(adParams == null ? null : adParams.toAdParams());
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
