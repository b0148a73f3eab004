/*
 * Fills the string map that statistic reports are built from. createBaseParams starts a map, and
 * the other methods add groups of keys to it in place. Order matters because a later put can
 * replace an earlier key, except reqId, which appendAdItemParams adds only when it is absent.
 * ReportSender calls createBaseParams, fillReqId, appendAdItemParams and appendCommonParams in
 * that order.
 */
package com.ixtavio.mobad.cmn.func.report.param;

import android.content.Context;
import android.os.Build;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.util.ParamUtils;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.entity.data.AdClickData;
import com.ixtavio.mobad.core.data.model.entity.data.AdCloseData;
import com.ixtavio.mobad.core.data.model.entity.data.AdExposeData;
import com.ixtavio.mobad.core.data.model.entity.data.AdFeedBackData;
import com.ixtavio.mobad.core.data.model.entity.data.AdProcessData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps of the statistic reports.
 */
public final class ReportParamBuilder {
    private ReportParamBuilder() {
    }

    /**
     * Returns a new HashMap whose ts is the current epoch milliseconds; appPkg is added only when
     * a context exists, so a null AdContext yields a map with ts alone.
     */
    public static Map<String, String> createBaseParams(AdContext adContext) {
        Map<String, String> map = new HashMap<>();
        Context context = adContext != null ? adContext.getContext() : null;
        if (context != null) {
            map.put("appPkg", context.getPackageName());
        }
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    // Click, close, expose, feedback and process data carry only the ad item and its material,
    // which appendAdItemParams adds.
    public static void appendClickData(AdClickData data, Map<String, String> map) {
    }

    public static void appendCloseData(AdCloseData data, Map<String, String> map) {
    }

    public static void appendExposeData(AdExposeData data, Map<String, String> map) {
    }

    public static void appendFeedBackData(AdFeedBackData data, Map<String, String> map) {
    }

    public static void appendProcessData(AdProcessData data, Map<String, String> map) {
    }

    public static void appendRenderData(AdRenderData data, Map<String, String> map) {
        // Null render data adds nothing; otherwise its posId and reqId are written through the
        // same helpers as appendAdItemParams, so whichever of the two runs later can decide posId.
        if (data != null) {
            ParamUtils.put(map, "posId", data.posId);
            fillReqId(data.reqId, map);
            ParamUtils.put(map, "ret", data.ret);
            ParamUtils.put(map, "rsCode", data.rsCode);
        }
    }

    public static void appendAdItemParams(AdItemData adItemData, MaterialData materialData, Map<String, String> map) {
        if (adItemData != null) {
            ParamUtils.put(map, "adId", adItemData.getAdId());
            ParamUtils.put(map, "posId", adItemData.getPosId());
            // Keeps a reqId that is already present: with reqId "r1" in the map, the item's own
            // reqId is ignored.
            if (!map.containsKey("reqId")) {
                fillReqId(adItemData.getReqId(), map);
            }
        }
        if (materialData != null) {
            ParamUtils.put(map, "materialId", materialData.getMaterialId());
            ParamUtils.put(map, "specId", String.valueOf(materialData.getSpecificationId()));
            ParamUtils.put(map, "traceId", materialData.getTraceId());
        }
    }

    /**
     * Uses plain put rather than ParamUtils.put, so both keys are always set and replace earlier
     * values; osVer is the SDK level as text, for example "29".
     */
    public static void appendCommonParams(Map<String, String> map) {
        map.put("os", "android");
        map.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
    }

    public static void appendExtraParams(Map<String, String> map) {
        ParamUtils.put(map, "brand", Build.BRAND);
        ParamUtils.put(map, "model", Build.MODEL);
    }

    /**
     * Only place the "reqId" key is written, so the containsKey check in appendAdItemParams and
     * every caller rely on this one key name.
     */
    public static void fillReqId(String reqId, Map<String, String> map) {
        ParamUtils.put(map, "reqId", reqId);
    }
}
