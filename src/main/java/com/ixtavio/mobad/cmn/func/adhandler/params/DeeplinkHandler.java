/*
 * Builds and opens an ad's deeplink. The constructor takes the URL from a product deeplink when
 * the param map holds "productId", and otherwise from the material's extra URL; it also keeps the
 * material's dpToken and tokenInfo and a freshly generated request id. handle2 lets TokenConsumer
 * rewrite the URL, tries the DeeplinkRouter path through executeDeeplink2, falls back to a local
 * intent launch, and reports a result code to the listener. The three nested subclasses share all
 * behavior and differ only in the type code that getType returns.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.msp.DeeplinkRouter;
import com.ixtavio.cmn.util.IdGenerator;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.adhandler.AdDataSource;
import com.ixtavio.mobad.cmn.func.adhandler.AdHandler;
import com.ixtavio.mobad.cmn.func.report.DeeplinkLauncher;
import com.ixtavio.mobad.cmn.func.report.ReportSender;
import com.ixtavio.mobad.cmn.func.report.TokenConsumer;
import com.ixtavio.mobad.cmn.util.ParamUtils;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.product.util.ProductUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class DeeplinkHandler implements ActionParams
{
    public final String deeplinkUrl;
    public final String dpToken;
    public final String tokenInfo;
    /**
     * Not final: it starts as a generated id. On the tokenInfo path, executeDeeplink2 overwrites
     * it with what it reads back from the map. On the dpToken path, the current value is sent to
     * the router.
     */
    public String dpRequestId;
    /**
     * Set true only when the product lookup yields a non-empty URL.
     */
    public boolean fromProductId = false;
    
    public static LocalDeeplinkHandler createLocalDeeplink(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
    {
        return new LocalDeeplinkHandler(adItemData, materialData, map);
    }
    
    public static SdkDeeplinkHandler createSdkDeeplink(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
    {
        return new SdkDeeplinkHandler(adItemData, materialData, map);
    }
    
    public static MspDeeplinkHandler createMspDeeplink(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
    {
        return new MspDeeplinkHandler(adItemData, materialData, map);
    }
    
    public DeeplinkHandler(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
    {
        String deeplinkUrl;

        // When "productId" is present, the extra URL is not consulted even if the product lookup
        // comes back empty; in that case isValid fails.
        if (ParamUtils.contains(map, "productId")) {
            deeplinkUrl = ProductUtils.getProductDeeplink(adItemData, ParamUtils.get(map, "productId"));

            if (!TextUtils.isEmpty(deeplinkUrl)) {
                fromProductId = true;
            }
        } else {
            deeplinkUrl = materialData != null ? materialData.getExtraUrl() : "";
        }
        this.deeplinkUrl = deeplinkUrl;
        // A null material gives an empty dpToken and tokenInfo, so executeDeeplink2 makes neither
        // router call and returns false.
        this.dpToken = materialData != null ? materialData.getDpToken() :"";
        this.tokenInfo = materialData != null ? materialData.getTokenInfo() : "";
        this.dpRequestId = IdGenerator.generate();
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.deeplinkUrl);
    }

    /**
     * The listener gets 1 when the router or the local launch succeeds, -3 when both fail, and -1
     * when the URL is invalid. An exception is only logged, and the listener then receives no
     * result.
     */
    public void handle2(AdContext adContext, AdDataSource adItemData, AdHandler.ResultListener resultListener)
    {
        try
        {
            AdItemData adItemData2 = null;
            if (isValid())
            {
                String clickTraceId = null;
                MaterialData materialData = null;
                String deepUrl = deeplinkUrl;
                // Without a data source, adItemData2, the material and the click trace id stay
                // null, and token consumption is skipped.
                if(adItemData != null){
                    adItemData2 = adItemData.getAdItemData();
                }
                if(adItemData != null){
                    materialData = adItemData.getMaterialData();
                }
                if(adItemData != null) {
                    clickTraceId = adItemData.getClickTraceId();
                }
                if(adItemData2 != null) {
                    // TokenConsumer may hand back a different URL; that rewritten URL is the one
                    // used by both the router attempt and the local fallback.
                    String finalDeeplinkUrl = TokenConsumer.consumeToken(
                            deepUrl,
                            adItemData2,
                            adContext,
                            materialData,
                            "sdk",
                            adItemData);
                    if(!TextUtils.equals(deepUrl,finalDeeplinkUrl)){
                        LogUtils.i("AdHandler_DeeplinkData","handle() quick app token consumed, type=", getType()," finalUrl=",finalDeeplinkUrl);
                    }
                    deepUrl = finalDeeplinkUrl;
                }

                // MSP first, local launch as fallback
                if(tryMspDeeplink(adContext, adItemData2, materialData, clickTraceId,deepUrl)){
                    notifyResult(resultListener,1);
                    LogUtils.i("AdHandler_DeeplinkData", "handleDeepLink ", "type = ", getType(), " open deeplink by msp success. deepLinkUrl=", deepUrl);
                } else {
                    // The local launch runs only after the router step returned false, which
                    // includes the case where neither token is present.
                    if (openLocalDeeplink(adContext, deepUrl, clickTraceId)) {
                        notifyResult(resultListener,1);
                        LogUtils.i("AdHandler_DeeplinkData", "handleDeepLink ", "type = ", getType(), " open deeplink local success. deepLinkUrl=", deepUrl);
                    } else {
                        notifyResult(resultListener, -3);
                        LogUtils.i("AdHandler_DeeplinkData", "handleDeepLink ", "type = ", getType(), " fail because jump result is false. deepLinkUrl=", deepUrl);
                    }
                }
            } else {
                notifyResult(resultListener, -1);
                LogUtils.i("AdHandler_DeeplinkData", "handleDeepLink ", "type = ", getType(), " open deeplink fail.open homepage. deepLinkUrl=", deeplinkUrl);
            }
        } catch (Exception e) {
            LogUtils.e("AdHandler_DeeplinkData", "handle() failed, deeplinkUrl=" + deeplinkUrl, e);
        }
    }

    /**
     * Pairs the subclass type code with the result code; a null listener is ignored.
     */
    private void notifyResult(AdHandler.ResultListener resultListener,int resultCode)
    {
        if (resultListener != null)
        {
            resultListener.onResult(new AdHandler.Result(getType(), resultCode));
        }
    }
    
    /**
     * Public and non-final, so a subclass can override this router step; here it only delegates.
     */
    public boolean tryMspDeeplink(AdContext adContext, AdItemData adItemData,MaterialData materialData,String clickTraceId,String deepUrl){
        return executeDeeplink2(adContext, adItemData, materialData, clickTraceId,deepUrl);
    }
    /**
     * Fills the param map, then calls openByToken when tokenInfo is non-empty, otherwise
     * openByDpToken when dpToken is non-empty, and otherwise leaves result false. For example,
     * with an empty tokenInfo and dpToken "abc", appPackageName and dpRequestId are added and
     * openByDpToken decides the result. The deeplink report is sent afterwards even when the try
     * block threw.
     */
    public boolean executeDeeplink2(AdContext adContext, AdItemData adItemData,MaterialData materialData,String clickTraceId,String deepUrl)
    {
        Context context = adContext != null ? adContext.getContext() : null ;
        String posId = adItemData != null ? adItemData.getPosId() : "";
        String reqId = adItemData != null ? adItemData.getRespId() : "";
        String pkgName = materialData != null ? materialData.getDownloadPkgName() : "";
        Map<String, String> map = new HashMap<>();
        boolean result = false;
        try {

            // packageName is the host app's own package; it is omitted when no context is
            // available.
            if (context != null) {
                map.put("packageName", context.getPackageName());
            }

            ParamUtils.put(map, "dpUrl", deepUrl);
            ParamUtils.put(map, "dpToken", this.dpToken);
            ParamUtils.put(map, "tokenInfo", this.tokenInfo);
            ParamUtils.put(map, "reqId", reqId);
            ParamUtils.put(map, "clickTraceId", clickTraceId);
            ParamUtils.put(map, "includeMobAeDp", String.valueOf(true));
            long start = System.currentTimeMillis();
            // tokenInfo takes precedence over dpToken
            if (!TextUtils.isEmpty(this.tokenInfo)) {

                result = DeeplinkRouter.getInstance().openByToken(context, map);
                // The field takes whatever ParamUtils.get finds under "dpRequestId" once the
                // router call has returned.
                this.dpRequestId = ParamUtils.get(map, "dpRequestId");
            } else if (!TextUtils.isEmpty(this.dpToken)) {
                ParamUtils.put(map, "appPackageName", pkgName);
                ParamUtils.put(map, "dpRequestId", this.dpRequestId);
                result = DeeplinkRouter.getInstance().openByDpToken(context, map);
            }
            // If the router call throws, control jumps past dpResult and costTime, so the report
            // goes out without them.
            ParamUtils.put(map, "dpResult", String.valueOf(result));
            ParamUtils.put(map, "costTime", String.valueOf(System.currentTimeMillis() - start));

        } catch (Throwable e) {

            LogUtils.w("AdHandler_DeeplinkData", "executeDeeplink() fail", e);
        }
        ReportSender.sendDeeplinkReport(adContext, posId, reqId, map, adItemData, materialData);
        return result;
    }

    /**
     * Builds a launch intent from the application context, the ad config and the click trace id,
     * then passes it with the URL to DeeplinkLauncher, whose boolean becomes the fallback result.
     */
    private boolean openLocalDeeplink(AdContext adContext, String deeplinkUrl, String clickTraceId)
    {
        Context context = adContext.getContext().getApplicationContext();
        return DeeplinkLauncher.launch(context, deeplinkUrl,
                DeeplinkLauncher.buildLaunchIntent(context, adContext.getAdConfig(), clickTraceId, 0));
    }
    
    /**
     * Each nested subclass reuses all base behavior; only the type code, which notifyResult and
     * the logs carry, differs.
     */
    public static class SdkDeeplinkHandler extends DeeplinkHandler
    {
        public SdkDeeplinkHandler(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
        {
            super(adItemData, materialData, map);
        }
        
        @Override
        public int getType()
        {
            return 9;
        }
    }
    
    public static class LocalDeeplinkHandler extends DeeplinkHandler
    {
        public LocalDeeplinkHandler(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
        {
            super(adItemData, materialData, map);
        }
        
        @Override
        public int getType()
        {
            return 5;
        }
    }
    public static class MspDeeplinkHandler extends DeeplinkHandler
    {
        public MspDeeplinkHandler(AdItemData adItemData, MaterialData materialData, Map<String, String> map)
        {
            super(adItemData, materialData, map);
        }

        @Override
        public int getType()
        {
            return 11;
        }
    }
}
