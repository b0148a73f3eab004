/*
 * Opens an advertised app's home page through DeeplinkRouter and reports the outcome. The
 * constructor keeps the material's download package name and token info plus a generated request
 * id. executeHomePage sends these, together with ad item and click data, to openHomePageByMsp and
 * then files a home page report. HomePageMspHandler shares everything and only changes the type
 * code.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.msp.DeeplinkRouter;
import com.ixtavio.cmn.util.IdGenerator;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.report.ReportSender;
import com.ixtavio.mobad.cmn.func.report.param.ReportParamBuilder;
import com.ixtavio.mobad.cmn.util.ParamUtils;
import com.ixtavio.mobad.common.api.data.CommonResultData;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

import java.util.HashMap;
import java.util.Map;

public class HomePageHandler implements ActionParams
{
    public final String pkgName;
    public final String tokenInfo;
    public final String requestId;
    
    
    public static HomePageHandler create(MaterialData materialData)
    {
        return new HomePageHandler(materialData);
    }
    
    public static HomePageMspHandler createMsp(MaterialData materialData)
    {
        return new HomePageMspHandler(materialData);
    }
    
    /**
     * A null material leaves pkgName and tokenInfo empty, so isValid fails.
     */
    public HomePageHandler(MaterialData materialData)
    {
        this.pkgName = materialData != null ? materialData.getDownloadPkgName() : "";
        this.tokenInfo = materialData != null ? materialData.getTokenInfo() : "";
        this.requestId = IdGenerator.generate();
    }
    
    /**
     * Returns true only when hasToken accepts tokenInfo and the router returns a non-null result
     * with success set. When hasToken rejects the token, nothing is opened or reported and false
     * is returned. An exception in the router step is logged, and the report is still sent with
     * ret "2".
     */
    public boolean executeHomePage(AdContext adContext, AdItemData adItemData,MaterialData materialData, String clickTraceId)
    {
        boolean result = false;
        long startTime = System.currentTimeMillis();
        if (DeeplinkRouter.hasToken(this.tokenInfo)) {

            String posId = adItemData != null ? adItemData.getPosId() : "";
            CommonResultData commonResultData = null;
            try {
                Context context = adContext != null ? adContext.getContext() : null;
                String reqId = adItemData != null ? adItemData.getReqId() : "";


                Map<String, String> paramMap = new HashMap<>();
                ParamUtils.put(paramMap,"appPackageName", this.pkgName);
                ParamUtils.put(paramMap,"ahpToken", this.tokenInfo);
                ParamUtils.put(paramMap,"bizTraceId", materialData.getBizTraceId());
                ParamUtils.put(paramMap,"reqId", reqId);
                ParamUtils.put(paramMap,"clickTraceId", clickTraceId);
                // openType carries the simulate refer type, or 0 when there is no ad item.
                ParamUtils.put(paramMap,"openType",String.valueOf(adItemData != null ? adItemData.getSimulateReferType() : 0));
                commonResultData = DeeplinkRouter.getInstance().openHomePageByMsp(context,paramMap);
                if(commonResultData != null && commonResultData.success){
                    result = true;
                }
            } catch (Exception e) {
                LogUtils.e("AdHandler_HomePageData", "executeHomePageByMsp() fail", e);
            }

            Map<String,String> extraParams = new HashMap<>();

            ParamUtils.put(extraParams,"pkgName", this.pkgName);
            ReportParamBuilder.fillReqId(adItemData != null ? adItemData.getReqId() : "", extraParams);
            // rt is the time elapsed since startTime, and ret is "1" on success and "2" otherwise.
            ParamUtils.put(extraParams,"rt", String.valueOf(System.currentTimeMillis() - startTime));
            ParamUtils.put(extraParams,"ret", result ? "1" : "2");
            // On failure, rsCode is the router's code, or -1 when no result came back (as after an
            // exception), and rsMsg is its message or an empty string. For example, a result with
            // code 5 and success false gives ret "2" and rsCode "5".
            if (!result) {
                ParamUtils.put(extraParams,"rsCode", String.valueOf( commonResultData != null ? commonResultData.code : -1));
                ParamUtils.put(extraParams,"rsMsg", String.valueOf( commonResultData != null ? commonResultData.msg : ""));
            }
            ParamUtils.put(extraParams,"tokenInfo", this.tokenInfo);
            // The generated requestId appears only in the report, not in the router params.
            ParamUtils.put(extraParams,"ahpRequestId", this.requestId);
            ParamUtils.put(extraParams,"clickTraceId", clickTraceId);

            ReportSender.sendHomePageReport(adContext, posId, adItemData != null ? adItemData.getReqId() : "", extraParams);
        }
        return result;
    }
    
    @Override
    public int getType()
    {
        return 4;
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.pkgName);
    }
    /**
     * Identical behavior, but reports type 10 instead of 4.
     */
    public static class HomePageMspHandler extends HomePageHandler {

        public HomePageMspHandler(MaterialData materialData)
        {
            super(materialData);
        }

        @Override
        public int getType()
        {
            return 10;
        }
    }
}
