/*
 * Builds ad event statistics (click, close, expose, feedback, process and render) as string maps
 * and reports them. Each public entry point hands off to a private builder, which first pulls the
 * item and material data out of its event object. The builder then fills one parameter map through
 * ReportParamBuilder in a fixed order, tags it with an event label and passes it to sendStatistic,
 * which formats and sends it. The Async variants run the same path on a ThreadUtils task and only
 * log failures. A render report is built only after a per-position check lets it through.
 */
package com.ixtavio.mobad.cmn.func.report;

import android.content.Context;

import com.ixtavio.cmn.device.DeviceInfo;
import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.an.thread.ThreadUtils;
import com.ixtavio.cmn.util.MapFormatter;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.report.param.ReportParamBuilder;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.entity.data.AdClickData;
import com.ixtavio.mobad.core.data.model.entity.data.AdCloseData;
import com.ixtavio.mobad.core.data.model.entity.data.AdExposeData;
import com.ixtavio.mobad.core.data.model.entity.data.AdFeedBackData;
import com.ixtavio.mobad.core.data.model.entity.data.AdProcessData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;
import com.ixtavio.mobad.stat.util.MaterialTypeUtils;
import com.ixtavio.mobad.stat.util.RenderChecker;
import com.ixtavio.mobad.provider.statistic.StatisticModelIdentify;
import com.ixtavio.mobad.provider.statistic.StatisticReporter;
import com.ixtavio.mobad.service.ServiceLocator;
import com.ixtavio.mobad.service.stat.param.EventTagHelper;

import java.util.Map;

public class EventReporter {

    /**
     * Formats params into one payload string and reports it under eventId. A null or empty map
     * gives an empty payload; the report is still sent. A new StatisticReporter is built on every
     * call from the service found through context and an identity made of the id (turned into a
     * String by concatenation) plus the device identify name and version. Any Exception here is
     * caught and logged, so callers never see a send failure.
     */
    private static void sendStatistic(Context context, String eventId, Map<String, String> params) {
        try {
            String payload = "";
            if (params != null) {
                if (!params.isEmpty()) {
                    payload = MapFormatter.format(params);
                }
            }
            StatisticReporter reporter = new StatisticReporter(ServiceLocator.get(context),
                    new StatisticModelIdentify("" + IdentifyInfo.getId(),
                            DeviceInfo.getIdentifyName(), DeviceInfo.getIdentifyVersion()));
            reporter.report(eventId, payload);
        } catch (Exception e) {
            LogUtils.error("NewSTEventUtils", "report() failed", e);
        }
    }

    /**
     * Synchronous click report on the caller's thread. Exceptions thrown while the map is built
     * reach the caller; send failures do not, because sendStatistic swallows them.
     */
    public static void reportAdClick2(final AdContext adContext, final AdClickData adClickData) throws Exception {
        reportAdClickInner2(adContext, adClickData);
    }

    /**
     * A null adContext leaves context null, and null adClickData leaves both item and material
     * null. These nulls are passed on as they are to the builders and to getEventId, which picks
     * the event id from the material data.
     */
    private static void reportAdClickInner2(final AdContext adContext, final AdClickData adClickData) throws Exception {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adClickData) {
            adItemData = adClickData.adItemData;
            materialData = adClickData.materialData;
        }
        // All steps write into the same map, in this order: base params, event tag, event-specific
        // fields, item and material fields, common params, extra params. If two steps use the same
        // key, reordering them can change which value is kept.
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        EventTagHelper.putEventTag(map, "lm-click");
        ReportParamBuilder.appendClickData(adClickData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        ReportParamBuilder.appendCommonParams(map);
        ReportParamBuilder.appendExtraParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdClickInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);
    }

    /**
     * Fire-and-forget: the report runs as a ThreadUtils task and any exception is only logged, so
     * the caller gets neither a result nor an error.
     */
    public static void reportAdClickAsync(final AdContext adContext, final AdClickData adClickData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdClick2(adContext, adClickData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdClick() failed", e);
                }
            }
        });
    }

    /**
     * Same flow as the click report, but tagged lm-close and filled with close-specific fields.
     */
    public static void reportAdClose(final AdContext adContext, final AdCloseData adCloseData) throws Exception {
        reportAdCloseInner2(adContext, adCloseData);
    }

    private static void reportAdCloseInner2(final AdContext adContext, final AdCloseData adCloseData) throws Exception {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adCloseData) {
            adItemData = adCloseData.adItemData;
            materialData = adCloseData.materialData;
        }
        // Built in the same order as the click map, including the extra params at the end.
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        EventTagHelper.putEventTag(map, "lm-close");
        ReportParamBuilder.appendCloseData(adCloseData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        ReportParamBuilder.appendCommonParams(map);
        ReportParamBuilder.appendExtraParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdCloseInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);
    }

    /**
     * Runs the close report as a ThreadUtils task; exceptions are logged and not rethrown.
     */
    public static void reportAdCloseAsync(final AdContext adContext, final AdCloseData adCloseData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdClose(adContext, adCloseData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdClick() failed", e);
                }
            }
        });
    }

    /**
     * Unlike the click and close entry points, this one declares no checked exception.
     */
    public static void reportAdExpose2(final AdContext adContext, final AdExposeData adExposeData) {
        reportAdExposeInner2(adContext, adExposeData);
    }

    private static void reportAdExposeInner2(final AdContext adContext, final AdExposeData adExposeData) {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adExposeData) {
            adItemData = adExposeData.adItemData;
            materialData = adExposeData.materialData;
        }
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        EventTagHelper.putEventTag(map, "lm-expose");
        ReportParamBuilder.appendExposeData(adExposeData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        ReportParamBuilder.appendCommonParams(map);
        ReportParamBuilder.appendExtraParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdExposeInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);

    }

    /**
     * Runs the expose report as a ThreadUtils task; exceptions are logged and not rethrown.
     */
    public static void reportAdExposeAsync(final AdContext adContext, final AdExposeData adExposeData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdExpose2(adContext, adExposeData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdExpose() fail", e);
                }
            }
        });
    }

    /**
     * Synchronous feedback report; exceptions from building the map reach the caller.
     */
    public static void reportAdFeedBack2(final AdContext adContext, final AdFeedBackData adFeedBackData) throws Exception {
        reportAdFeedBackInner2(adContext, adFeedBackData);
    }

    private static void reportAdFeedBackInner2(final AdContext adContext, final AdFeedBackData adFeedBackData) throws Exception {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adFeedBackData) {
            adItemData = adFeedBackData.adItemData;
            materialData = adFeedBackData.materialData;
        }
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        EventTagHelper.putEventTag(map, "lm-feedback");
        ReportParamBuilder.appendFeedBackData(adFeedBackData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        // The feedback map ends with the common params. Unlike click, close and expose, no extra
        // params are added.
        ReportParamBuilder.appendCommonParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdFeedBackInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);
    }

    /**
     * Runs the feedback report as a ThreadUtils task; exceptions are logged and not rethrown.
     */
    public static void reportAdFeedBackAsync(final AdContext adContext, final AdFeedBackData adFeedBackData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdFeedBack2(adContext, adFeedBackData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdFeedBack() failed", e);
                }
            }
        });
    }

    public static void reportAdProcess2(final AdContext adContext, final AdProcessData adProcessData) {
        reportAdProcessInner2(adContext, adProcessData);
    }

    private static void reportAdProcessInner2(final AdContext adContext, final AdProcessData adProcessData) {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adProcessData) {
            adItemData = adProcessData.adItemData;
            materialData = adProcessData.materialData;
        }
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        // Process events are sent with the lm-play tag.
        EventTagHelper.putEventTag(map, "lm-play");
        ReportParamBuilder.appendProcessData(adProcessData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        // Process reports also skip the extra params.
        ReportParamBuilder.appendCommonParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdProcessInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);

    }

    /**
     * Runs the process report as a ThreadUtils task; exceptions are logged and not rethrown.
     */
    public static void reportAdProcessAsync(final AdContext adContext, final AdProcessData adProcessData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdProcess2(adContext, adProcessData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdProcess() failed", e);
                }
            }
        });
    }

    public static void reportAdRender2(final AdContext adContext, final AdRenderData adRenderData) throws Exception {
        reportAdRenderInner2(adContext, adRenderData);
    }

    private static void reportAdRenderInner2(final AdContext adContext, final AdRenderData adRenderData) throws Exception {
        Context context = null;
        if (null != adContext) {
            context = adContext.getContext();
        }
        // posId stays an empty string when there is no render data, and that value still goes to
        // the render check.
        String posId = "";
        AdItemData adItemData = null;
        MaterialData materialData = null;
        if (null != adRenderData) {
            posId = adRenderData.posId;
            adItemData = adRenderData.adItemData;
            materialData = adRenderData.materialData;
        }
        // The check runs before any map is built, so a refused render sends no statistic and
        // writes no debug log.
        if(!isRenderAllowed(context, posId)) {
            return;
        }
        Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
        EventTagHelper.putEventTag(map, "lm-show");
        ReportParamBuilder.appendRenderData(adRenderData, map);
        ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
        ReportParamBuilder.appendCommonParams(map);
        LogUtils.debug("NewSTEventUtils", "reportAdRenderInner() map=", map);
        sendStatistic(context, MaterialTypeUtils.getEventId(materialData), map);

    }

    /**
     * Runs the render report as a ThreadUtils task; exceptions are logged and not rethrown.
     */
    public static void reportAdRenderAsync(final AdContext adContext, final AdRenderData adRenderData) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.reportAdRender2(adContext, adRenderData);
                } catch (Exception e) {
                    LogUtils.error("NewSTEventUtils", "reportAdRender() failed", e);
                }
            }
        });
    }

    /**
     * Hands the per-position decision to RenderChecker. context is null here when the AdContext
     * was null.
     */
    private static boolean isRenderAllowed( Context context, String posId) {
        return RenderChecker.isAllowed(context, posId);
    }
}
