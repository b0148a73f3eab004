/*
 * Declares how ad events are reported. Click, close, exposure, feedback, process and render each
 * take the ad context, the shared report parameters and an event object that carries that event's
 * ad item and material.
 */
package com.ixtavio.mobad.core.base.report;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.core.data.model.entity.data.AdClickData;
import com.ixtavio.mobad.core.data.model.entity.data.AdCloseData;
import com.ixtavio.mobad.core.data.model.entity.data.AdExposeData;
import com.ixtavio.mobad.core.data.model.entity.data.AdFeedBackData;
import com.ixtavio.mobad.core.data.model.entity.data.AdProcessData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;
import com.ixtavio.mobad.core.data.model.entity.report.AdReportParams;

public interface AdReportDelegate {
    void reportClick(AdContext context, AdReportParams adReportParams, AdClickData data);

    void reportClose(AdContext context, AdReportParams adReportParams, AdCloseData data);

    void reportExpose(AdContext context, AdReportParams adReportParams, AdExposeData data);

    void reportFeedBack(AdContext context, AdReportParams adReportParams, AdFeedBackData data);

    void reportProcess(AdContext context, AdReportParams adReportParams, AdProcessData data);

    /**
     * Unlike the other events, the render data also carries the position id, request id, ret and
     * rsCode of the render.
     */
    void reportRender(AdContext context, AdReportParams adReportParams, AdRenderData data);
}
