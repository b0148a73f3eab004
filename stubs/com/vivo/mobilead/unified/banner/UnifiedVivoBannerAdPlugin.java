// Stand-in for the vivo ad SDK (com.vivo.mobilead): banner ad.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAdPlugin extends StubAd {
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAdPlugin(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        super(adParams);
        this.listener = listener;
    }

    /**
     * Answers at once without any request, unlike the SDK, which loads the banner from its server.
     */
    @Override
    public void loadAd() {
        super.loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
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
