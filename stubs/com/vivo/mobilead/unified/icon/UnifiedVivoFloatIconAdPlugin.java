// Stand-in for the vivo ad SDK (com.vivo.mobilead): floating icon ad; the last show's offset and side are kept.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAdPlugin extends StubAd {
    private final UnifiedVivoFloatIconAdListener listener;
    public int offsetHeight;
    public int magneticSide;

    public UnifiedVivoFloatIconAdPlugin(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        super(adParams);
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        super.loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Draws no icon, unlike the SDK, which floats one over the given activity; the offset and side
     * are only stored.
     */
    public void showAd(Activity activity) {
        show();
    }

    public void showAd(Activity activity, int offsetHeight, int magneticSide) {
        this.offsetHeight = offsetHeight;
        this.magneticSide = magneticSide;
        show();
    }

    @Override
    protected void onReady() {
        if (listener != null) listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        if (listener != null) listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        if (listener != null) listener.onAdShow();
    }
}
