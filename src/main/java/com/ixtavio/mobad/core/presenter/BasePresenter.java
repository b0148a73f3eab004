/*
 * Base class for ad presenters that react to template events from AdTemplate.Listener. Most hooks
 * are empty or only log. Every interaction callback that counts as an ad click (button,
 * non-button, video, shake, float-layer, motion, light interaction) is funnelled into the abstract
 * handleClick, tagged with a ClickType. Subclasses supply handleClick and override the bind and
 * lifecycle hooks. The volatile fields ad, lastPosition and released are the shared state, and
 * release clears ad and sets released.
 */
package com.ixtavio.mobad.core.presenter;

import android.view.View;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.ad.AdListener;
import com.ixtavio.mobad.cmn.func.report.ClickType;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.utils.AdHelper;
import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.mobad.event.EventMonitor;
import com.ixtavio.mobad.event.EventSource;
import com.ixtavio.mobad.template.AdTemplate;

import java.util.Map;

/**
 * 展示层
 */
public abstract class BasePresenter implements AdTemplate.Listener {
    private static final String TAG = "BasePresenter";

    /**
     * A single listener type that combines ad, event-source and event-monitor callbacks, so one
     * object can receive all three.
     */
    public interface PresenterListener extends AdListener, EventSource.Listener, EventMonitor.Listener {
    }

    ///////////////////////////////////////////////////////
    protected volatile AdContext ad;//渲染广告类
    /**
     * Starts at -1, a value below any real playback position, as a marker for no position recorded
     * yet.
     */
    protected volatile long lastPosition = -1;
    /**
     * Set once by release and never reset in this class; subclasses can check it to ignore
     * callbacks that arrive after release.
     */
    protected volatile boolean released = false;

    /**
     * 初始化资源
     */
    public void onInit() {
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing ad lets the ad context be collected; any code run after this must handle ad
        // being null.
        ad = null;
        released = true;
    }

    /**
     * 获取渲染物料
     */
    public View getView() {
        // The default gives no view; presenters that render something override it.
        return null;
    }

    ///////////////////////////////////////////////////////

    /**
     * 绑定广告ItemData
     *
     * @param adItem
     */
    public void bindAdItem(AdItemData adItem, String cacheKey) {

    }

    /**
     * 绑定MaterialData
     *
     * @param materialData 素材Data
     * @param duration     素材时长
     * @param width        素材宽度
     * @param height       素材高度
     */
    public void bindAdData(AdItemData adItemData, MaterialData materialData, long duration, int width, int height, String cacheKey) {

    }

    /**
     * 绑定混出的数据
     *
     * @param adItemData AdHelper.AdItemHelperData
     */
    public void bindHelperData(AdHelper.AdItemHelperData adItemData, AdTemplate adTemplate, String cacheKey) {

    }

    public void onStateChanged(int state) {
    }

    public void onSoundToggled(boolean isOpen) {
    }

    @Override
    public void onStatusChange(AdTemplate.Status code, Map<String, String> extras) {
        // Only logs here; subclasses override it to react to template status changes.
        LogUtils.debug(TAG, "onStatusChange()", "status=", code, "extras=", extras);
    }

    @Override
    public void onPause(long posistion, long duration) {
        LogUtils.debug(TAG, "onPause()", "posistion=", posistion, "duration=", duration);
    }

    public void onVisibilityChanged(boolean isShow) {
    }

    @Override
    public void onResume(long posistion, long duration) {
        LogUtils.debug(TAG, "onResume()", "posistion=", posistion, "duration=", duration);
    }

    @Override
    public void onShake(int[] interactiveParams) {
        // Shake has no view, so null is passed and handleClick must accept a null view.
        handleClick(null, interactiveParams, ClickType.SHAKE);
    }

    @Override
    public void onFloatLayerShake(int[] interactiveParams) {
        handleClick(null, interactiveParams, ClickType.FLOAT_LAYER_SHAKE);
    }

    @Override
    public void onButtonClick(View view, int[] interactiveParams) {
        handleClick(view, interactiveParams, ClickType.CLICK_BT);
    }

    @Override
    public void onNonButtonClick(View view, int[] interactiveParams) {
        handleClick(view, interactiveParams, ClickType.NON_CLICK_BT);
    }

    @Override
    public void onVideoClick(View view, int[] interactiveParams) {
        handleClick(view, interactiveParams, ClickType.VIDEO);
    }

    @Override
    public void onFloatLayerNonButtonClick(View view, int[] interactiveParams) {
        handleClick(view, interactiveParams, ClickType.FLOAT_LAYER_NON_CLICK_BT);
    }

    @Override
    public void onFloatLayerButtonClick(View view, int[] interactiveParams) {
        handleClick(view, interactiveParams, ClickType.FLOAT_LAYER_CLICK_BT);
    }

    @Override
    public void onVIPClick(View view, int[] interactiveParams) {
        // VIP, feedback and sound clicks only log and do not go through handleClick, so by default
        // they do not count as ad clicks.
        LogUtils.debug(TAG, "onVIPClick()", "view=", view, "ints=", interactiveParams);
    }

    @Override
    public void onFeedBackClick(View view, int[] interactiveParams) {
        LogUtils.debug(TAG, "onFeedBackClick()", "view=", view, "ints=", interactiveParams);
    }

    @Override
    public void onSoundClick(View view, int[] interactiveParams, boolean mute) {
        LogUtils.debug(TAG, "onSoundClick()", "view=", view, "ints=", interactiveParams, "soundOn=", mute);
    }

    @Override
    public void onMotionInteract(int signType, int[] interactiveParams) {
        // signType 0 maps to FORWARD and 1 to TILT; any other value falls back to NON_CLICK_BT.
        ClickType clickType = ClickType.NON_CLICK_BT;
        //转动手机
        if (signType == 0) {
            clickType = ClickType.FORWARD;
        } else if (signType == 1) {
            clickType = ClickType.TILT;
        }
        handleClick(null, interactiveParams, clickType);
    }

    public void onClickLightInteractive(View view) {
        // No touch coordinates exist for this interaction, so interactiveParams is null.
        handleClick(view, null, ClickType.LIGHT_INTERACTIVE);
    }

    ///////////////////////////////////////////////////////
    /**
     * 处理点击事件
     *
     * @param view               点击事件所在view
     * @param interactiveParams  点击时的接触坐标
     * @param clickType          点击类型
     */
    public abstract boolean handleClick(View view, int[] interactiveParams, ClickType clickType);
}
