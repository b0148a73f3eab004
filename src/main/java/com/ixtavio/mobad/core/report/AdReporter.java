/*
 * Sends ad events (click, close, expose, feedback, process, render) to EventReporter, which
 * reports them asynchronously. The instance methods implement AdReportDelegate and pass only the
 * context and data, ignoring AdReportParams. The static helpers take an optional delegate: a
 * non-null delegate gets the full call with params, while a null delegate falls back to the lazily
 * created singleton with null params.
 */
package com.ixtavio.mobad.core.report;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.report.EventReporter;
import com.ixtavio.mobad.core.base.report.AdReportDelegate;
import com.ixtavio.mobad.core.data.model.entity.data.AdClickData;
import com.ixtavio.mobad.core.data.model.entity.data.AdCloseData;
import com.ixtavio.mobad.core.data.model.entity.data.AdExposeData;
import com.ixtavio.mobad.core.data.model.entity.data.AdFeedBackData;
import com.ixtavio.mobad.core.data.model.entity.data.AdProcessData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;
import com.ixtavio.mobad.core.data.model.entity.report.AdReportParams;

/**
 * The default AdReportDelegate, used when a caller supplies none.
 */
public class AdReporter implements AdReportDelegate {
    /**
     * volatile is needed for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private static volatile AdReporter instance = null;

    /**
     * Checks once without a lock for speed, then again under the class lock, so that concurrent
     * first calls create only one instance.
     */
    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AdReporter() {
    }

    @Override
    public void reportClick(AdContext context, AdReportParams adReportParams, AdClickData data) {
        // adReportParams is not passed on; only the context and click data reach EventReporter.
        EventReporter.reportAdClickAsync(context, data);
    }

    @Override
    public void reportClose(AdContext context, AdReportParams adReportParams, AdCloseData data) {
        EventReporter.reportAdCloseAsync(context, data);
    }


    @Override
    public void reportExpose(AdContext context, AdReportParams adReportParams, AdExposeData data) {
        EventReporter.reportAdExposeAsync(context, data);
    }

    @Override
    public void reportFeedBack(AdContext context, AdReportParams adReportParams, AdFeedBackData data) {
        EventReporter.reportAdFeedBackAsync(context, data);
    }

    @Override
    public void reportProcess(AdContext context, AdReportParams adReportParams, AdProcessData data) {
        EventReporter.reportAdProcessAsync(context, data);
    }

    @Override
    public void reportRender(AdContext context, AdReportParams adReportParams, AdRenderData data) {
        EventReporter.reportAdRenderAsync(context, data);
    }

    /**
     * 上报点击
     *
     * @param adReporter   广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adClickData  上报数据
     */
    public static void reportClick(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdClickData adClickData){
        // Prefers the caller's delegate, which receives adReportParams; otherwise the singleton is
        // used and params are dropped by passing null.
        if(adReporter != null){
            adReporter.reportClick(adContext, adReportParams, adClickData);
        } else {
            getInstance().reportClick(adContext, null, adClickData);
        }
    }

    /**
     * 上报关闭
     *
     * @param adReporter  广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adCloseData  上报数据
     */
    public static void reportClose(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdCloseData adCloseData){
        // Same routing as reportClick: the caller's delegate when non-null, else the singleton
        // with null params.
        if(adReporter != null){
            adReporter.reportClose(adContext, adReportParams, adCloseData);
        } else {
            getInstance().reportClose(adContext, null, adCloseData);
        }
    }

    /**
     * 上报曝光
     *
     * @param adReporter   广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adExposeData 上报数据
     */
    public static void reportExpose(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdExposeData adExposeData){
        // Exposure follows the same delegate-or-singleton rule; on the fallback path the params
        // are lost.
        if(adReporter != null){
            adReporter.reportExpose(adContext, adReportParams, adExposeData);
        } else {
            getInstance().reportExpose(adContext, null, adExposeData);
        }
    }

    /**
     * 上报反馈
     *
     * @param adReporter   广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adFeedBackData 上报数据
     */
    public static void reportFeedBack(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdFeedBackData adFeedBackData){
        // The feedback report goes to the given delegate if present; otherwise the singleton sends
        // only the context and data.
        if(adReporter != null){
            adReporter.reportFeedBack(adContext, adReportParams, adFeedBackData);
        } else {
            getInstance().reportFeedBack(adContext, null, adFeedBackData);
        }
    }

    /**
     * 上报过程
     *
     * @param adReporter   广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adProcessData 上报数据
     */
    public static void reportProcess(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdProcessData adProcessData){
        // Process events use the same fallback; a null adReporter never throws here, because
        // getInstance always returns a non-null instance.
        if(adReporter != null){
            adReporter.reportProcess(adContext, adReportParams, adProcessData);
        } else {
            getInstance().reportProcess(adContext, null, adProcessData);
        }
    }

    /**
     * 上报渲染
     *
     * @param adReporter   广告上报的代理
     * @param adContext    广告上下文
     * @param adReportParams  上报参数
     * @param adRenderData 上报数据
     */
    public static void reportRender(AdReportDelegate adReporter,AdContext adContext, AdReportParams adReportParams,AdRenderData adRenderData){
        // Render events end up in EventReporter.reportAdRenderAsync unless a custom delegate
        // handles them.
        if(adReporter != null){
            adReporter.reportRender(adContext, adReportParams, adRenderData);
        } else {
            getInstance().reportRender(adContext, null, adRenderData);
        }
    }
}
