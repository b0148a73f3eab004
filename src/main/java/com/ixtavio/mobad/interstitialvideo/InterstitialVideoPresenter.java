/*
 * Checks an interstitial video ad, hands it to a video player to show, and passes playback, click
 * and web-page events on to two listeners. requestShow stores the show listener and runs checkAd.
 * If checkAd fails, it reports a render result with ret "4" and calls the listener's onError. If
 * checkAd passes, it prepares and binds the item through the AdHandler, then calls
 * videoPlayer.show with the ShowCallback and WebCallback made in the constructor. Those callbacks
 * read the volatile destroyed flag that release sets, so most events are dropped after release.
 * The Listener given at construction gets click, start and complete events, while the show
 * listener gets errors and closes.
 */
package com.ixtavio.mobad.interstitialvideo;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.an.net.state.NetStateUtils;
import com.ixtavio.cmn.cache.VideoCache;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.activity.webview.callback.WebViewListener;
import com.ixtavio.mobad.ad.AdError;
import com.ixtavio.mobad.ad.DownloadClickListener;
import com.ixtavio.mobad.cmn.func.AdListener;
import com.ixtavio.mobad.cmn.func.adhandler.AdHandler;
import com.ixtavio.mobad.cmn.func.video.VideoAd;
import com.ixtavio.mobad.core.data.model.callback.IAdShowCallback;
import com.ixtavio.mobad.core.data.model.callback.IShowInvoker;
import com.ixtavio.mobad.core.data.model.data.PosData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;
import com.ixtavio.mobad.core.data.model.entity.data.ResultData;
import com.ixtavio.mobad.core.data.model.entity.ext.OnClickExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnCloseExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnRenderExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnRewardExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnShowExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnVideoPlayExt;
import com.ixtavio.mobad.core.data.model.utils.AdHelper;
import com.ixtavio.mobad.core.report.AdReporter;
import com.ixtavio.mobad.service.TaskExecutor;
import com.ixtavio.mobad.video.player.VideoPlayer;

import java.util.Map;

public class InterstitialVideoPresenter implements VideoAd.Presenter {

    /**
     * Written by release and read from callback threads; volatile so that a release on one thread
     * is seen by callbacks running on another.
     */
    private volatile boolean destroyed = false;

    /**
     * Set at the start of each requestShow call, before validation, so a later request replaces
     * the listener that callbacks from an earlier request report to.
     */
    private VideoAd.ShowListener listener;
    private AdHelper.AdHelperData adHelperData;
    private AdContext ad;
    private ShowCallback showCallback;
    private WebCallback webViewCallback;
    /**
     * Construction-time listener for click, start and complete events; release sets it to null, so
     * callbacks copy it to a local before the null check and a release between check and call
     * cannot cause a null call.
     */
    private Listener callback;
    private VideoPlayer videoPlayer;
    private String posId;
    private AdHandler adHandler;

    public interface Listener{
        void onClick();
        void onStart();
        void onComplete();
    }

    /**
     * The checks run in a fixed order and the first failure decides the code: specification id,
     * then play mode, then a cached file (mode 1 only), then network, then expiry; 10000 means
     * every check passed. For example, mode 2 with no network returns 10403 without looking at the
     * cache.
     */
    private int checkAd(AdHelper.AdHelperData adHelperData) {
        final int type = adHelperData.materialData.getSpecificationId();
        if(type != 60 && type !=62 && type != 63 && type !=80 && type != 81){
            LogUtils.i( "InterstitialVideoPresenter", "illegal type");
            return 10409;
        }
        if (1 != adHelperData.adItemData.getPlayMode() && 2 != adHelperData.adItemData.getPlayMode()) {
            LogUtils.i( "InterstitialVideoPresenter", "illegal mode");
            return 10407;
        }
        // Only play mode 1 needs the video already cached, looked up by its URL and MD5; an empty
        // path fails the check.
        if (adHelperData.adItemData.getPlayMode() == 1 ) {
            String cacheVideoUrl = VideoCache.getCachedPath(ad.getContext(), adHelperData.materialFileData.getUrl(), adHelperData.materialFileData.getMd5());
            if(TextUtils.isEmpty(cacheVideoUrl)){
                LogUtils.i( "InterstitialVideoPresenter", "illegal cache url");
                return 10408;
            }
        }
        if(!NetStateUtils.isAvailable(ad.getContext())){
            LogUtils.i( "InterstitialVideoPresenter", "no net");
            return 10403;
        }
        // Expiry is compared in epoch milliseconds; a current time exactly equal to getExpTime
        // still passes.
        if (System.currentTimeMillis() > adHelperData.adItemData.getExpTime()) {
            LogUtils.i( "InterstitialVideoPresenter", "exp time");
            return 10404;
        }
        return 10000;
    }


    public InterstitialVideoPresenter(AdContext ad, String posId, AdListener adListener, VideoPlayer videoPlayer, Listener callback) {
        // One AdHandler is built per presenter from the position id and reused for every request.
        PosData posData = new PosData(7,posId);
        this.ad = ad;
        this.posId = posId;
        this.callback = callback;
        this.adHandler = new AdHandler(ad, posData, adListener,null);
        showCallback = new ShowCallback();
        this.webViewCallback = new WebCallback();
        this.videoPlayer = videoPlayer;
    }

    /**
     * 插屏视频展示请求
     */
    public boolean requestShow(AdHelper.AdHelperData adHelperData,int showStyle, VideoAd.ShowListener callback,String reqId){
        try {
            this.listener = callback;
            // A null ad is reported with code 10402 and no ad data attached.
            if (null == adHelperData) {
                failRequest(reqId);
                return false;
            }
            int code = checkAd(adHelperData);
            if(10000 != code){
                handleFailure(code,adHelperData,reqId);
                return false;
            }
            // Prepare and then bind run before the data is stored and the player is shown; the
            // method returns true once show has been called, not once the video actually plays.
            adHandler.prepareAdItem(adHelperData.adItemData);
            adHandler.bindAdItem(adHelperData.adItemData);
            this.adHelperData = adHelperData;
            videoPlayer.show(ad.getContext(),this.adHelperData,false,showStyle,this.showCallback,this.webViewCallback,3);
            return true;
        } catch (Exception e) {
            LogUtils.d( "InterstitialVideoPresenter", "", e);
            return false;
        }
    }

    private void failRequest(String reqId) {
        handleFailure(10402,null,reqId);
    }

    private void handleFailure(int code,AdHelper.AdHelperData adHelperData,String reqId) {
        // After release, failures are neither reported nor passed to the listener.
        if (destroyed){
            return;
        }
        reportRenderResult(code,adHelperData,reqId);
        notifyError(code);
    }

    /**
     * 上报失败信息
     */
    private void reportRenderResult(int code, AdHelper.AdHelperData adHelperData,String reqId) {
        AdRenderData adRenderData = new AdRenderData();
        adRenderData.setAdHelperData(adHelperData);
        adRenderData.setPosId(this.posId);
        adRenderData.setReqId(reqId);
        adRenderData.rsCode = String.valueOf(code);
        adRenderData.setRet("4");
        AdReporter.getInstance().reportRender(ad,null,adRenderData);
    }

    /**
     * 错误回调
     */
    private void notifyError(int code) {
        if(null != listener) {
            listener.onError(code, AdError.transform(code));
        }
    }

    /**
     * 插屏视频展示之后回调
     */
    public class ShowCallback extends IAdShowCallback.Stub{

        private ShowCallback() {
        }

        @Override
        public void onAdShow(OnShowExt info, IShowInvoker invoker) throws RemoteException {

        }

        @Override
        public void onAdRender(OnRenderExt renderExt, ResultData resultData) throws RemoteException {

        }

        @Override
        public void onAdClick(OnClickExt clickExtra) throws RemoteException {
            // Click, start and complete events are dropped once release has run.
            if (destroyed){
                return;
            }
            Listener clickCallback = callback;
            if(null != clickCallback){
                clickCallback.onClick();
            }
        }

        @Override
        public void onAdClose(OnCloseExt closeExtra) throws RemoteException {

        }

        @Override
        public void onAdReward(OnRewardExt rewardExtra) throws RemoteException {

        }

        @Override
        public void onProcessStart(OnVideoPlayExt videoPlayExtra) throws RemoteException {
            if (destroyed){
                return;
            }
            Listener startCallback = callback;
            if (null != startCallback){
                startCallback.onStart();
            }
        }

        @Override
        public void onProcessError(OnVideoPlayExt videoPlayExtra, ResultData resultData) throws RemoteException {
            if (destroyed){
                return;
            }
            listener.onError(-1, resultData.msg);
        }

        @Override
        public void onProcessComplete(OnVideoPlayExt videoPlayExtra) throws RemoteException {
            if (destroyed){
                return;
            }
            Listener completeCallback = callback;
            if (null != completeCallback){
                completeCallback.onComplete();
            }
        }

        @Override
        public void onProcessClose(OnVideoPlayExt videoPlayExtra) throws RemoteException {
            if (destroyed){
                return;
            }
            // onClose is sent only when the close event marks playback as ended; an early close is
            // not forwarded here.
            if (videoPlayExtra.isEnd()){
                listener.onClose();
            }
        }

        /**
         * Download clicks are forwarded only when the construction-time Listener also implements
         * DownloadClickListener; after release that field is null, so nothing is forwarded.
         */
        @Override
        public void onDlClick(Map map) throws RemoteException {
            Listener dlCallback = callback;
            if(dlCallback instanceof DownloadClickListener){
                ((DownloadClickListener)dlCallback).onDownloadClick(map);
            }
        }

        @Override
        public void onShowFailed(OnShowExt info, ResultData failData) throws RemoteException {

        }

        @Override
        public void onInstantExit() throws RemoteException {

        }
    }

    /**
     *插屏视频跳转页面回调
     */
    public class WebCallback implements WebViewListener {

        private WebCallback() {
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
            if (destroyed){
                return;
            }
            // The close from the landing page is posted through TaskExecutor instead of running on
            // the calling thread; the listener null check runs inside the task.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onClose();
                    }
                }
            });
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // The flag is set before the listener is cleared, so callbacks stop passing events on; the
        // player, handler and show listener stay referenced.
        destroyed = true;
        this.callback = null;
    }
}
