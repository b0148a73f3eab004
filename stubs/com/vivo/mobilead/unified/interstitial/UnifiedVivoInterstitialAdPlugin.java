// Stand-in for the vivo ad SDK (com.vivo.mobilead): interstitial ad, picture or video.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAdPlugin extends StubAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private boolean video;

    public UnifiedVivoInterstitialAdPlugin(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(adParams);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void loadAd() {
        video = false;
        super.loadAd();
    }

    public void loadVideoAd() {
        video = true;
        super.loadAd();
        if (ready && mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void showAd() {
        show();
    }

    public void showVideoAd(Activity activity) {
        show();
    }

    @Override
    public int getPrice() {
        return super.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return super.getPriceLevel();
    }

    @Override
    public void sendWinNotification(int price) {
        super.sendWinNotification(price);
    }

    @Override
    public void sendLossNotification(int price, int reason, int adnId, String adnName) {
        super.sendLossNotification(price, reason, adnId, adnName);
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
        // In this stub, a video show fires start and completion back to back inside the same call,
        // with no playback between them and no play or pause callbacks; the real SDK plays the
        // video on screen first, so completion comes later.
        if (video && mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoCompletion();
        }
    }
}
