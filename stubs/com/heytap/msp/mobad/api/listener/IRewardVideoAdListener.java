// Stand-in for the OPPO (HeyTap) ad SDK (com.heytap.msp.mobad): reward video events.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    void onAdClick(long clickTime);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... args);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String message);

    void onVideoPlayClose(long playTime);
}
