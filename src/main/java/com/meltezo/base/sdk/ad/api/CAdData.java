/*
 * Abstract base for an ad result that is rendered and clicked in place. Subclasses wrap a platform
 * ad object of type T and supply rendering into a container, click-view registration, listeners
 * and creative details. This class keeps only the bid model shared through ICAdData: setBidModel
 * stores the value that getBidModel later returns to callers of the interface.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.DislikeListener;

import java.util.List;

public abstract class CAdData<T> implements ICAdData<T> {

    /**
     * Stays 0 until setBidModel is called, and getBidModel reports it unchanged.
     */
    protected int bidModel = 0;

    /**
     * 广告类型 -渲染类型
     */
    public abstract String getSource();

    /**
     * 替换view后，注册clickView
     */
    public abstract void registerClickView(Activity activity, ViewGroup containerView, List<View> clickViewList, List<View> creativeViewList);

    /**
     * 视频组件控件渲染，用于外接view
     */
    public abstract void renderDraw(ViewGroup container);

    public abstract void resume();

    /**
     * 全屏
     */
    public abstract void renderScreen(Activity activity);

    /**
     * -自渲染 渲染类型
     */
    public abstract void renderTemplate(ViewGroup container);

    public abstract void setDislikeListener(DislikeListener listener);

    public abstract void setAdEventListener(AdEventListener listener);

    public abstract int getMaterialType();//=0-普通图片，=1-普通视频

    public abstract InteractionType getInteractionType();

    public abstract String getImageUrl();

    public abstract String getDesc();

    // 交互类型
    public enum InteractionType {
        HTML, DOWNLOAD, MINI_PROGRAM, DIAL, DEEP_LINK, UNKNOWN
    }

    /**
     * 强制关闭广告
     */
    public abstract void closeForce();

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }

    public abstract void setAsRewardVideoAd(boolean asRewardVideoAd);

    /**
     * Fulfils ICAdData.getBidModel from the field above, the same way the video base class does,
     * so callers read the bid model the same way from either kind.
     */
    @Override
    public int getBidModel() {
        return bidModel;
    }
}
