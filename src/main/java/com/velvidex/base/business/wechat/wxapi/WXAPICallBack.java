package com.velvidex.base.business.wechat.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXAPICallBack {

    default void onReq(BaseReq req) {
    }

    default void onResp(BaseResp resp) {
    }

    default void onSuccess(String code) {
    }

    default void onFailed(Integer code, String msg) {
    }

    default void onCancel() {
    }

    /**
     * Static no-op bodies for each callback method; an implementer can delegate any method it
     * ignores here, passing itself as $this.
     */
    final class DefaultImpls {
        public static void onSuccess(WXAPICallBack $this, String code) {
            // Do nothing default implements
        }

        public static void onFailed(WXAPICallBack $this, Integer code, String msg) {
            // Do nothing default implements
        }

        public static void onCancel(WXAPICallBack $this) {
            // Do nothing default implements
        }

        public static void onReq(WXAPICallBack $this, BaseReq req) {
            // Do nothing default implements
        }

        public static void onResp(WXAPICallBack $this, BaseResp resp) {
            // Do nothing default implements
        }
    }
}
