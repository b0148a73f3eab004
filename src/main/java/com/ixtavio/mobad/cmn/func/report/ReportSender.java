/*
 * Builds and sends statistic reports for deeplink opens (event tag "lm-dp", with the ad item and
 * material) and home page opens ("lm-ahp", without them). Both go through send, which fills one
 * parameter map through ReportParamBuilder, serializes it to JSON with MapFormatter and hands it
 * to a StatisticReporter. Failures are logged and never thrown to the caller.
 */
package com.ixtavio.mobad.cmn.func.report;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.device.DeviceInfo;
import com.ixtavio.cmn.util.MapFormatter;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.report.param.ReportParamBuilder;
import com.ixtavio.mobad.cmn.util.ParamUtils;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.provider.statistic.StatisticModelIdentify;
import com.ixtavio.mobad.provider.statistic.StatisticReporter;
import com.ixtavio.mobad.service.ServiceLocator;
import com.ixtavio.mobad.service.stat.param.EventTagHelper;
import com.ixtavio.mobad.stat.util.MaterialTypeUtils;

import java.util.Map;

/**
 * Reports the outcome of deeplink and home page opens.
 */
public final class ReportSender {
    private ReportSender() {
    }

    public static void sendDeeplinkReport(AdContext adContext, String posId, String reqId, Map<String, String> params,
                                          AdItemData adItemData, MaterialData materialData) {
        send(adContext, "lm-dp", posId, reqId, params, adItemData, materialData);
    }

    public static void sendHomePageReport(AdContext adContext, String posId, String reqId, Map<String, String> params) {
        send(adContext, "lm-ahp", posId, reqId, params, null, null);
    }

    private static void send(AdContext adContext, String tag, String posId, String reqId, Map<String, String> params,
                             AdItemData adItemData, MaterialData materialData) {
        try {
            Map<String, String> map = ReportParamBuilder.createBaseParams(adContext);
            EventTagHelper.putEventTag(map, tag);
            ParamUtils.put(map, "posId", posId);
            ReportParamBuilder.fillReqId(reqId, map);
            // Caller params are added after the base values, so a caller key such as ts or reqId
            // replaces the one already set.
            if (params != null) {
                map.putAll(params);
            }
            // Runs after the caller params, so the item's posId can replace the given one, while
            // the item's reqId is used only when the map holds no reqId yet.
            ReportParamBuilder.appendAdItemParams(adItemData, materialData, map);
            // Runs last, so os and osVer always hold the platform values even if the caller passed
            // those keys.
            ReportParamBuilder.appendCommonParams(map);
            Context context = adContext != null ? adContext.getContext() : null;
            // The reporter identifies this module as "1" together with the device model and
            // release; the event id is derived from the material, which is null for home page
            // reports.
            new StatisticReporter(ServiceLocator.get(context), new StatisticModelIdentify("" + IdentifyInfo.getId(),
                    DeviceInfo.getIdentifyName(), DeviceInfo.getIdentifyVersion()))
                    .report(MaterialTypeUtils.getEventId(materialData), MapFormatter.format(map));
        } catch (Exception e) {
            // Any exception while building or sending is swallowed here; because the exception is
            // the last argument, LogUtils logs "send() failed" and the tag followed by its stack
            // trace.
            LogUtils.error("ReportSender", "send() failed", tag, e);
        }
    }
}
