// Stand-in for the vivo ad SDK (com.vivo.mobilead): shared load/show logic of the stand-in ad objects (no ad server here).
package com.vivo.mobilead.unified.base;

import android.text.TextUtils;

/**
 * A load without a slot id fails with the SDK's error callback; otherwise the ad is ready at
 * once. Without a bidding server no price is known, so the price is 0 and the level empty.
 */
public abstract class StubAd {
    public static final int ERROR_NO_POSITION = 402113;

    protected final AdParams adParams;
    protected boolean ready;
    protected boolean destroyed;
    public int winPrice = -1;
    public int lossReason = -1;

    protected StubAd(AdParams adParams) {
        this.adParams = adParams;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (adParams == null || TextUtils.isEmpty(adParams.getPositionId())) {
            ready = false;
            onFailed(new VivoAdError(ERROR_NO_POSITION, "positionId is empty"));
            return;
        }
        ready = true;
        onReady();
    }

    /** Shows a loaded ad once; an ad that is not loaded reports an error instead. */
    protected final boolean show() {
        if (!ready || destroyed) {
            onFailed(new VivoAdError(402114, "ad not ready"));
            return false;
        }
        ready = false;
        onShown();
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public int getPrice() {
        return ready ? 0 : -1;
    }

    public String getPriceLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, int adnId, String adnName) {
        winPrice = price;
        lossReason = reason;
    }

    protected abstract void onReady();

    protected abstract void onFailed(VivoAdError error);

    protected void onShown() {
    }
}
