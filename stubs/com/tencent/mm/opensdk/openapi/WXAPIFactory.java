// Stand-in for the WeChat open SDK (sign-in service, not rebuilt). WeChat is not installed on this
// device: requests are not sent and the supported API level is 0; an answer handed in through an
// Intent's extras (BaseResp.toBundle) is read back and delivered to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                String type = extras == null ? null : extras.getString("wx_resp_type");
                if (type == null) {
                    return false;
                }
                try {
                    BaseResp resp = (BaseResp) Class.forName(type).getDeclaredConstructor().newInstance();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                } catch (ReflectiveOperationException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }
        };
    }
}
