// Stand-in for the vivo ad SDK (com.vivo.mobilead): reward video ad; a show plays through to the reward and the close.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAdPlugin extends StubAd {
    protected final UnifiedVivoRewardVideoAdListener listener;
    protected MediaListener mediaListener;

    public UnifiedVivoRewardVideoAdPlugin(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        super(adParams);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The video file is fetched after the ad itself is ready.
        if (ready && mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void showAd(Activity activity) {
        show();
    }

    @Override
    public void destroy() {
        super.destroy();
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
        // In this stub, start, completion, reward and close all fire at once inside the show call;
        // with the real SDK, the video plays on screen first, so these callbacks come later and in
        // separate turns.
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoCompletion();
        }
        if (listener != null) {
            listener.onRewardVerify();
            listener.onAdClose();
        }
    }
}
